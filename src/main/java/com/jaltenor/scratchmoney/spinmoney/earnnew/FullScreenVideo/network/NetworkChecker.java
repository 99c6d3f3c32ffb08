/*
 * Reports whether a Wi-Fi or mobile network is both connected and available, by scanning every
 * NetworkInfo the ConnectivityManager lists. The context passed to the constructor is kept and
 * reused on each check. For mobile entries it also logs some subtypes, and this logging never
 * affects the result.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenVideo.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

public class NetworkChecker {
    private Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = getConnectivityManager(context);
        // Null means no qualifying network of that type was seen, and 1 marks that one was.
        // Example: Wi-Fi connected with mobile off gives wifi 1 and mobile null, so the result is
        // true.
        Integer wifi = null;
        Integer mobile = null;

        NetworkInfo[] networkInfoList = cm.getAllNetworkInfo();

        // A null or empty array leaves both flags null, so the method returns false.
        if (networkInfoList != null) {
            for (NetworkInfo networkInfo : networkInfoList) {
                if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                    if (networkInfo.isConnected() && networkInfo.isAvailable()) {
                        wifi = 1;
                    }
                }

                // The subtype checks below run even for a disconnected mobile entry. They only log
                // the entry under the tag SPEED and never change a flag.
                if( networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                    if (networkInfo.isConnected() && networkInfo.isAvailable()) {
                        mobile = 1;
                    }

//                    if connected to 2G
                    if(networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS)
                    {
                        Log.e("SPEED", String.valueOf(networkInfo));
                    }
                    else if(networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE)
                    {
                        Log.e("SPEED", String.valueOf(networkInfo));
                    }
                    else if(networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0)
                    {
                        Log.e("SPEED", String.valueOf(networkInfo));
                    }
                    else if(networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A)
                    {
                        Log.e("SPEED", String.valueOf(networkInfo));
                    }
                    else if(networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA)
                    {
                        Log.e("SPEED", String.valueOf(networkInfo));
                    }
                    else if(networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_1xRTT)
                    {
                        Log.e("SPEED", String.valueOf(networkInfo));
                    }
//                    if connected to 4G
                    else if(networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE)
                    {
                        Log.e("SPEED", String.valueOf(networkInfo));
                    }
                }
            }
        }

        return (mobile != null || wifi != null);
    }

    private ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
