/*
 * Collects a mobile number on the login screen. A press of the button trims the field and refuses
 * an empty value with an inline error. Otherwise it saves the number in CommonPrefs under "number"
 * and replaces this screen with EnterUserDetails.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

/**
 * Takes the mobile number, stores it as "number" and goes on to EnterUserDetails.
 */
public class LoginActivity extends AppCompatActivity {

    Activity activity;
    EditText mobileField;
    TextView loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = LoginActivity.this;
        // Only the header title is set here; setScreenName leaves the balance view alone.
        CommonPrefs.setScreenName(activity, getResources().getString(R.string.login));

        mobileField = (EditText) findViewById(R.id.etMobile);
        loginButton = (TextView) findViewById(R.id.btnLogin);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonPrefs.animateClick(loginButton);
                // Trimming means an entry of only spaces counts as empty and never reaches the
                // preferences.
                String number = mobileField.getText().toString().trim();
                if (TextUtils.isEmpty(number)) {
                    mobileField.setError("Please enter mobile number");
                    mobileField.requestFocus();
                    // Returning keeps the user on this screen, with focus in the field, until a
                    // number is given.
                    return;
                }
                CommonPrefs.putString("number", number);
                startActivity(new Intent(activity, EnterUserDetails.class));
                // Finishing removes login from the back stack, so Back from EnterUserDetails does
                // not return here.
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
    }
}
