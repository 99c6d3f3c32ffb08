/*
 * Stand-in for nabinbhandari Android Permissions (com.nabinbhandari.android.permissions), which
 * is not served: asks the platform for permissions and calls the handler once all are granted.
 * The request runs through a small fragment without a view added to the calling activity, so no
 * manifest entry is needed.
 */
package com.nabinbhandari.android.permissions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Permissions {

    private static final String TAG = "Permissions";

    /**
     * Calls handler.onGranted() at once when every permission is already granted; otherwise asks
     * for the missing ones (first explaining why with the rationale when the user has refused
     * before) and calls it when the user grants them all.
     */
    public static void check(Context context, String[] permissions, String rationale,
                             Options options, PermissionHandler handler) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        // In this stub any other Context ends here with a log line and the handler is never
        // called. The library instead starts its own permission activity, which it can do from any
        // Context.
        if (!(context instanceof FragmentActivity)) {
            Log.w(TAG, "permissions can be asked for from a FragmentActivity only");
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.rationale = rationale;
        fragment.options = options != null ? options : new Options();
        fragment.handler = handler;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG).commitAllowingStateLoss();
    }

    /**
     * Only the two dialog titles can be set in this stub; the library's Options has further
     * settings, such as the settings dialog's text.
     */
    public static class Options {
        String rationaleDialogTitle = "Permissions Required";
        String settingsDialogTitle = "Permissions Required";

        /** Title of the dialog that explains why the permissions are needed. */
        public Options setRationaleDialogTitle(String title) {
            this.rationaleDialogTitle = title;
            return this;
        }

        /** Title of the dialog that offers the app settings after a permanent refusal. */
        public Options setSettingsDialogTitle(String title) {
            this.settingsDialogTitle = title;
            return this;
        }
    }

    /** Asks for the permissions once it is added, reports the answer, then removes itself. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        String rationale;
        Options options;
        PermissionHandler handler;

        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (handler == null) {
                // Re-created by the system after the request was lost: nobody waits for it.
                finish();
            } else if (rationale != null && shouldExplain()) {
                new AlertDialog.Builder(requireActivity())
                        .setTitle(options.rationaleDialogTitle)
                        .setMessage(rationale)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, (d, w) -> launcher.launch(permissions))
                        .setNegativeButton(android.R.string.cancel, (d, w) -> finish())
                        .show();
            } else {
                launcher.launch(permissions);
            }
        }

        private boolean shouldExplain() {
            for (String permission : permissions) {
                if (shouldShowRequestPermissionRationale(permission)) {
                    return true;
                }
            }
            return false;
        }

        private void onResult(Map<String, Boolean> results) {
            if (handler == null) {
                return;
            }
            boolean allGranted = true;
            boolean blocked = false;
            for (String permission : permissions) {
                if (!Boolean.TRUE.equals(results.get(permission))) {
                    allGranted = false;
                    // Refused and the platform will not ask again: only the settings can grant it.
                    blocked |= !shouldShowRequestPermissionRationale(permission);
                }
            }
            // In this stub a refusal never reaches the handler, which has no method for it.
            if (allGranted) {
                handler.onGranted();
            } else if (blocked) {
                showSettingsDialog();
            }
            finish();
        }

        private void showSettingsDialog() {
            final Context context = requireActivity();
            // In this stub the message is fixed, while the library lets Options set it.
            new AlertDialog.Builder(context)
                    .setTitle(options.settingsDialogTitle)
                    .setMessage("Some permissions were refused for good. Allow them in the app settings.")
                    .setPositiveButton("Settings", (d, w) -> context.startActivity(
                            new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", context.getPackageName(), null))))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }

        private void finish() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
