/*
 * Robolectric tests for First's start button, its agreement dialog and LoginActivity, driven
 * through CoreRoutes. tapStart returns the started intent, or null when a dialog blocks the start.
 * First chooses its target from stored values in a fixed order: with the agreement taken and
 * nothing else stored it opens the login, a stored number moves it to EnterUserDetails, and a
 * stored name moves it to Dashboard. Each test begins with CoreRoutes.reset, so stored preferences
 * from other tests do not change that routing.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of First (start button, agreement) and LoginActivity, run from Splash. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Before
    public void setUp() {
        CoreRoutes.reset();
    }

    @Test
    public void agreementNeedsTickThenOpensLogin() throws Exception {
        First first = CoreRoutes.openFirst();
        // On a first open the agreement dialog appears instead of a new screen, so tapStart
        // returns null.
        assertNull(CoreRoutes.tapStart(first));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Without the tick: a toast appears, the dialog stays open, nothing starts, and the
        // first-open flag stays true.
        dialog.findViewById(R.id.btnAgree).performClick();
        assertEquals("Agree Terms & Condition to continue.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(first).getNextStartedActivity());
        assertTrue(CommonPrefs.isAppOpenFirstTime());

        ((CheckBox) dialog.findViewById(R.id.chkAgree)).setChecked(true);
        // With the tick: the flag is cleared, First finishes, and the login is the started screen.
        dialog.findViewById(R.id.btnAgree).performClick();
        assertFalse(CommonPrefs.isAppOpenFirstTime());
        assertTrue(first.isFinishing());
        CoreRoutes.open(LoginActivity.class, shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void agreementDeclineClosesFirst() throws Exception {
        First first = CoreRoutes.openFirst();
        CoreRoutes.tapStart(first);
        // Declining closes First without starting anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDecline).performClick();
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void firstRoutesByPermissionsNetworkAndStoredProfile() throws Exception {
        // Without the permissions the start button stays hidden.
        First denied = Robolectric.buildActivity(First.class).setup().get();
        assertEquals(View.GONE, denied.findViewById(R.id.btnGetStart).getVisibility());
        // Missing permissions make First request them and keep the start button hidden. A new
        // First is built after they are granted.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(denied).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        First first = Robolectric.buildActivity(First.class).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.btnGetStart).getVisibility());

        // No network: the no-internet dialog, nothing started.
        ConnectivityManager cm = (ConnectivityManager) first.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The current network is saved first, so it can be put back once the no-internet path has
        // been checked.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(CoreRoutes.tapStart(first));
        AlertDialog noNet = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Internet", ((TextView) noNet.findViewById(R.id.tvTitle)).getText().toString());
        noNet.findViewById(R.id.btnOk).performClick();
        assertFalse(noNet.isShowing());
        // Putting the network back lets the later taps reach their screens.
        shadowOf(cm).setActiveNetworkInfo(network);

        CommonPrefs.putBoolean("isAppOpenFirstTime", false);
        // Each line adds one stored value and taps again, one First for all three: the login, then
        // the form once a number is stored, then Dashboard once a name is too.
        CoreRoutes.open(LoginActivity.class, CoreRoutes.tapStart(first));
        CommonPrefs.putString("number", "9876543210");
        CoreRoutes.open(EnterUserDetails.class, CoreRoutes.tapStart(first));
        CommonPrefs.putString("name", "Asha");
        CoreRoutes.open(Dashboard.class, CoreRoutes.tapStart(first));
    }

    @Test
    public void loginRefusesEmptyNumberThenStoresIt() throws Exception {
        CommonPrefs.putBoolean("isAppOpenFirstTime", false);
        LoginActivity login = CoreRoutes.open(LoginActivity.class, CoreRoutes.tapStart(CoreRoutes.openFirst()));
        EditText mobile = login.findViewById(R.id.etMobile);

        // An empty number sets a field error, stores nothing and starts nothing.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter mobile number", mobile.getError().toString());
        assertFalse(CommonPrefs.getPreferences().contains("number"));
        assertNull(shadowOf(login).getNextStartedActivity());

        mobile.setText("9876543210");
        login.findViewById(R.id.btnLogin).performClick();
        // Runs work posted by the login click before the stored number is read.
        ShadowLooper.idleMainLooper();
        assertEquals("9876543210", CommonPrefs.getNumber());
        CoreRoutes.open(EnterUserDetails.class, shadowOf(login).getNextStartedActivity());
    }
}
