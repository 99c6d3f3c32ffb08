/*
 * Robolectric tests that reach EnterUserDetails the way a user does. One path goes Splash's First,
 * the login number, then the form. The other stores a profile and enters through Dashboard's
 * photo, which opens the form in edit mode. Photo menu items are picked by index: 0 starts the
 * camera, 1 a gallery chooser, 2 removes the photo. Crop results come from really running
 * CropImageActivity and passing its result code and intent back to the form. Each test starts from
 * CoreRoutes.reset and TestDevice.forgetFileProviderRoots, both called in setUp before any
 * activity is built.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.AppController;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;
import com.jaltenor.scratchmoney.spinmoney.earnnew.TestDevice;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** EnterUserDetails: the photo menu, the birth date rule, the submit checks and both submit ends. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Before
    public void setUp() throws Exception {
        CoreRoutes.reset();
        TestDevice.forgetFileProviderRoots();
    }

    /** From Splash with the agreement taken, First opens the login, whose number opens the form. */
    private EnterUserDetails openForm() throws Exception {
        // With the first-open flag false and no number stored, tapStart skips the agreement and
        // opens the login, as StartJobsTest shows.
        CommonPrefs.putBoolean("isAppOpenFirstTime", false);
        LoginActivity login = CoreRoutes.open(LoginActivity.class, CoreRoutes.tapStart(CoreRoutes.openFirst()));
        ((EditText) login.findViewById(R.id.etMobile)).setText("9123456780");
        // A non-empty number is stored and the login starts the form. That started intent is what
        // gets opened next.
        login.findViewById(R.id.btnLogin).performClick();
        return CoreRoutes.open(EnterUserDetails.class, shadowOf(login).getNextStartedActivity());
    }

    /**
     * Opens the photo menu and clicks a list row on the AlertDialog. The index order is 0 camera,
     * 1 gallery, 2 remove. The idle runs whatever the click posted.
     */
    private static void pickMenuItem(EnterUserDetails form, int index) {
        form.findViewById(R.id.imgSelectPhoto).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
        ShadowLooper.idleMainLooper();
    }

    private static void pickBirthDate(EnterUserDetails form, Calendar date) {
        form.findViewById(R.id.etBirthDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, the same as DatePickerDialog, so the fields pass
        // straight through. Pressing the positive button fires the form's date listener, which
        // applies the age rule.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void galleryPhotoThroughCropThenSubmitOpensDashboard() throws Exception {
        EnterUserDetails form = openForm();
        // A real 60x40 PNG in the cache directory, so the crop screen has a file it can decode.
        File picture = new File(form.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        pickMenuItem(form, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        // A file: Uri passed back as the gallery result makes the form start the crop screen,
        // which is checked next.
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Walks the crop screen's own layout by position: content's first child, then its second
        // child, then that child's second child is the Crop button. If the library's layout
        // changes, these indexes break.
        ViewGroup screen = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) ((ViewGroup) screen.getChildAt(1)).getChildAt(1)).performClick(); // "Crop"
        // Hands the cropper's result code and intent to the form, as the system would on return.
        shadowOf(form).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, form.findViewById(R.id.imgPhoto).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.tvPreview).getVisibility());

        ((EditText) form.findViewById(R.id.etName)).setText("Asha Rao");
        Calendar birth = Calendar.getInstance();
        // 14 March 1995 must be stored as "14/03/1995", that is day/month/year with zero padding.
        birth.set(1995, Calendar.MARCH, 14);
        pickBirthDate(form, birth);
        form.findViewById(R.id.rdoFemale).performClick();
        form.findViewById(R.id.btnSubmit).performClick();

        assertEquals("Asha Rao", CommonPrefs.getName());
        assertEquals("14/03/1995", CommonPrefs.getBirthDate());
        assertEquals("Female", CommonPrefs.getGender());
        assertNotNull(CommonPrefs.getPhoto());
        Dashboard dashboard = CoreRoutes.open(Dashboard.class, shadowOf(form).getNextStartedActivity());
        // The number typed at login reaches Dashboard through the stored preferences.
        assertEquals("9123456780", ((TextView) dashboard.findViewById(R.id.tvNumber)).getText().toString());
    }

    /** A picker's provider as on recent Android: its rows have no file path column. */
    public static class PickerProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The only column is the display name, so no file path can be read from this row.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {"picked.png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void galleryContentWithoutFilePathGoesToCropAsItIs() throws Exception {
        EnterUserDetails form = openForm();
        Robolectric.setupContentProvider(PickerProvider.class, "picker.test");
        Uri picked = Uri.parse("content://picker.test/images/7");
        pickMenuItem(form, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        // Because no path could be found, the crop intent carries the picked content Uri
        // unchanged.
        assertEquals(picked, crop.intent.getData());
    }

    @Test
    public void cameraGoesToCropAndRemoveClearsPhoto() throws Exception {
        // Edit mode already holds a stored photo, so imgPhoto starts visible.
        EnterUserDetails form = openFilledFromDashboard();
        pickMenuItem(form, 0);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to EXTRA_OUTPUT, so a null result intent is enough. The crop then
        // reads form.photoUri.
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(form.photoUri, crop.intent.getData());

        assertEquals(View.VISIBLE, form.findViewById(R.id.imgPhoto).getVisibility());
        // Item 2 removes the photo: the image hides, the preview text returns, and submit is
        // refused again.
        pickMenuItem(form, 2);
        assertEquals(View.GONE, form.findViewById(R.id.imgPhoto).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.tvPreview).getVisibility());
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please upload photo to continue.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitChecksNameThenBirthDateThenPhotoAndPickerRefusesUnder18() throws Exception {
        EnterUserDetails form = openForm();
        EditText name = form.findViewById(R.id.etName);
        EditText birthDate = form.findViewById(R.id.etBirthDate);

        // Checks run in order name, birth date, photo, and stop at the first failure. That is why
        // only the name has an error here.
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter name", name.getError().toString());
        assertNull(birthDate.getError());

        name.setText("Asha");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter birth date", birthDate.getError().toString());

        Calendar young = Calendar.getInstance();
        // Today minus 17 years is under 18, so the pick is refused with a toast and the field is
        // cleared.
        young.add(Calendar.YEAR, -17);
        pickBirthDate(form, young);
        assertEquals("Only 18+ user allowed!", ShadowToast.getTextOfLatestToast());
        assertEquals("", birthDate.getText().toString());

        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -30);
        pickBirthDate(form, adult);
        assertFalse(birthDate.getText().toString().isEmpty());
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please upload photo to continue.", ShadowToast.getTextOfLatestToast());

        // None of the failed submits stored a name or started a screen.
        assertFalse(CommonPrefs.getPreferences().contains("name"));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** A stored profile, then Dashboard's photo: the form opens in edit mode. */
    private EnterUserDetails openFilledFromDashboard() throws Exception {
        CommonPrefs.putBoolean("isAppOpenFirstTime", false);
        // A stored number and name make tapStart route to Dashboard rather than the login or the
        // form.
        CommonPrefs.putString("number", "9876543210");
        CommonPrefs.putString("name", "Asha");
        CommonPrefs.putString("gender", "Male");
        CommonPrefs.putString("birthDate", "14/03/1995");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A 20x20 JPEG saved as Base64 stands for an already uploaded photo.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        CommonPrefs.putString("photo", Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        Dashboard dashboard = CoreRoutes.open(Dashboard.class, CoreRoutes.tapStart(CoreRoutes.openFirst()));

        dashboard.findViewById(R.id.imgPhoto).performClick();
        // Tapping Dashboard's photo sets needsRefresh before it opens the form.
        assertTrue(AppController.needsRefresh);
        return CoreRoutes.open(EnterUserDetails.class, shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void fromDashboardTheFormOpensFilledAndSubmitGoesBack() throws Exception {
        EnterUserDetails form = openFilledFromDashboard();
        assertEquals("Asha", ((EditText) form.findViewById(R.id.etName)).getText().toString());
        assertEquals("14/03/1995", ((EditText) form.findViewById(R.id.etBirthDate)).getText().toString());
        assertEquals("9876543210", ((EditText) form.findViewById(R.id.etMobile)).getText().toString());
        // The stored gender "Male" checks rdoMale.
        assertTrue(((RadioButton) form.findViewById(R.id.rdoMale)).isChecked());

        ((EditText) form.findViewById(R.id.etName)).setText("Asha K");
        form.findViewById(R.id.btnSubmit).performClick();
        // In edit mode a good submit saves and finishes the form instead of starting Dashboard.
        assertTrue(form.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals("Asha K", CommonPrefs.getName());
    }
}
