/*
 * Collects the profile that other screens read from CommonPrefs: gender, name, birth date, mobile
 * number and a photo. onCreate fills the mobile field from prefs and, when
 * AppController.needsRefresh is set, also preloads the stored profile for editing. A photo reaches
 * photoBitmap by camera or gallery, then the crop screen, and onActivityResult decodes the cropped
 * result. photoBitmap is the state that the photo picker, the Remove choice and the submit check
 * share. Submitting validates the fields, writes the prefs, and then either goes back (edit mode)
 * or opens Dashboard (first entry).
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.Activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImage;
import com.jaltenor.scratchmoney.spinmoney.earnnew.AdManager;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.AppController;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import es.dmoral.toasty.Toasty;
import ru.whalemare.sheetmenu.SheetMenu;

/**
 * One onClick serves both the photo-picker icon and the submit button, and it chooses the action
 * by view id.
 */
public class EnterUserDetails extends AppCompatActivity implements View.OnClickListener {
    EditText nameField, birthDateField, mobileField;
    ImageView selectPhotoView;
    ImageView photoView;
    TextView previewText;
    TextView submitButton;
    RadioButton maleRadio, femaleRadio;
    Activity activity;
    /**
     * The date the picker opens on. It starts as now and is replaced by every date the user picks,
     * even one later rejected as under 18.
     */
    Calendar calendar;
    Intent intent;
    /**
     * The image to crop: the camera output file or the gallery pick, turned into a file URI when a
     * path is known. It is set before each activity-for-result starts and is read by startCrop.
     */
    Uri photoUri;
    /**
     * Null until a crop succeeds or a stored photo is loaded. Submit refuses to continue while it
     * is null, and the Remove choice sets it back to null.
     */
    Bitmap photoBitmap = null;

    @Override
    protected void onResume() {
        // Runs on every return to this screen, not just on creation, so the recorded screen name
        // again matches the visible activity after another screen has set its own.
        CommonPrefs.setScreenName(activity,getResources().getString(R.string.userDetails));
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_user_details);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = EnterUserDetails.this;

        CommonPrefs.setScreenName(activity,getResources().getString(R.string.userDetails));
        LinearLayout layout = (LinearLayout) findViewById(R.id.ad_view);

        // First.adManager is a static that several activities share. If this screen is reached
        // while it is null, it is created here and an interstitial is preloaded for the back
        // press.
        if (First.adManager != null) {
            First.adManager.showBanner(this, layout);
        } else {
            First.adManager = new AdManager(this);
            First.adManager.showBanner(this, layout);
            First.adManager.loadInterstitial();
        }

        maleRadio = (RadioButton) findViewById(R.id.rdoMale);
        femaleRadio = (RadioButton) findViewById(R.id.rdoFemale);
        nameField = (EditText) findViewById(R.id.etName);
        birthDateField = (EditText) findViewById(R.id.etBirthDate);
        mobileField = (EditText) findViewById(R.id.etMobile);
        photoView = (ImageView) findViewById(R.id.imgPhoto);
        selectPhotoView = (ImageView) findViewById(R.id.imgSelectPhoto);
        previewText = (TextView) findViewById(R.id.tvPreview);
        submitButton = (TextView) findViewById(R.id.btnSubmit);

        // The number is filled on every entry, not only in edit mode. First routes here only once
        // the "number" pref exists.
        mobileField.setText(CommonPrefs.getNumber());
        // Edit mode restores the saved profile, and any stored gender other than "Male" checks the
        // female button. The stored photo becomes photoBitmap, so resubmitting without a new photo
        // still passes the photo check.
        if (AppController.needsRefresh) {
            if (CommonPrefs.getGender().equals("Male")) {
                maleRadio.setChecked(true);
            } else {
                femaleRadio.setChecked(true);
            }

            nameField.setText(CommonPrefs.getName());
            birthDateField.setText(CommonPrefs.getBirthDate());

            previewText.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            photoBitmap = CommonPrefs.getPhoto();
            // The loading animation is shown as a thumbnail until Glide finishes loading the
            // bitmap.
            Glide.with(activity).load(photoBitmap).thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif)).into(photoView);

        }


        calendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The shared calendar is replaced before the age check, so a rejected date still
                // becomes the picker's starting date next time. DatePicker months are zero-based,
                // which matches GregorianCalendar.
                calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                // The cutoff is now minus 18 years, keeping the current time of day. A picked date
                // has midnight as its time, so a birthday exactly 18 years back falls just before
                // the cutoff and is accepted. One day later falls after it and is rejected, and
                // the field is left unchanged.
                Calendar calendar18Age = new GregorianCalendar();
                calendar18Age.add(Calendar.YEAR, -18);
                if (calendar18Age.before(calendar)) {
                    Toasty.warning(activity,"Only 18+ user allowed!", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                // Only accepted dates reach the field. For example, day 5 of month index 2 in year
                // Y is written as 05/03/Y.
                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                birthDateField.setText(sdf.format(calendar.getTime()));
            }
        };

        birthDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on the last picked date, or on today before any pick.
                new DatePickerDialog(activity,
                        dateListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        selectPhotoView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSubmit) {
            // Checks run in the order name, birth date, photo, and stop at the first failure. The
            // mobile number has no check and is saved even when empty.
            String name = nameField.getText().toString().trim();
            String birthDate = birthDateField.getText().toString().trim();
            String mobileNumber = mobileField.getText().toString().trim();

            if (TextUtils.isEmpty(name)) {
                nameField.setError("Please enter name");
                nameField.requestFocus();
                return;
            } else if (TextUtils.isEmpty(birthDate)) {
                birthDateField.setError("Please enter birth date");
                birthDateField.requestFocus();
                return;
            } else if (photoBitmap == null) {
                Toasty.error(activity, "Please upload photo to continue." , Toast.LENGTH_SHORT, true).show();
                return;
            }

            // "Male" is saved only when the male button is checked. In every other case, including
            // neither button checked, "Female" is saved.
            CommonPrefs.putString("gender", maleRadio.isChecked() ? "Male" : "Female");
            CommonPrefs.putString("name", name);
            CommonPrefs.putString("birthDate", birthDate);
            CommonPrefs.putString("number", mobileNumber);
            // The photo is written last, as a Base64 JPEG string under the "photo" key.
            savePhotoAsBase64(photoBitmap);

            // In edit mode the overridden onBackPressed runs, which can show an interstitial and
            // plays the return animation. Otherwise Dashboard opens and this screen is finished,
            // so it is removed from the back stack.
            if (AppController.needsRefresh) {
                onBackPressed();
                finish();
            } else {
                intent = new Intent(activity, Dashboard.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        } else if (id == R.id.imgSelectPhoto) {
            // A bottom-sheet menu offers camera, gallery or remove. The listener returns true for
            // every item to mark the click as consumed.
            SheetMenu.with(activity)
                    .setTitle("Profile Photo")
                    .setMenu(R.menu.menu_file)
                    .setClick(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int itemId = item.getItemId();
                            if (itemId == R.id.camera) {
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes to a new file in the external storage root,
                                // named "file" plus the current time in milliseconds plus ".jpg".
                                File storageDir = Environment.getExternalStorageDirectory();
                                String imageName = String.valueOf(System.currentTimeMillis());
                                photoUri = Uri.fromFile(new File(storageDir, "file" + imageName + ".jpg")); // where the file is created
                                // Below API 24 the plain file URI goes to the camera. From API 24
                                // on, the same file is exposed through the FileProvider authority
                                // instead. photoUri stays the file URI in both cases, and that is
                                // what the crop step reads.
                                if (Build.VERSION.SDK_INT < 24) {
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                } else {
                                    File newfile = new File(photoUri.getPath());
                                    Uri outUri = FileProvider.getUriForFile(getApplicationContext(), "earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.fileprovider", newfile);
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
                                }
                                // Lets the camera app read the output URI. Request code 0 routes
                                // the result to startCrop.
                                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivityForResult(cameraIntent, 0);
                            } else if (itemId == R.id.gallery) {
                                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                // Request code 2 sends the picked item to onActivityResult for
                                // path lookup and cropping.
                                startActivityForResult(Intent.createChooser(galleryIntent, "Select Image From Gallery"), 2);
                            } else if (itemId == R.id.remove) {
                                try {
                                    // With photoBitmap cleared, submit fails the photo check until
                                    // a new photo is cropped.
                                    photoView.setImageBitmap(null);
                                    photoBitmap = null;
                                    previewText.setVisibility(View.VISIBLE);
                                    photoView.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return true;
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0: camera capture, 2: gallery pick
        if (requestCode == 0 && resultCode == RESULT_OK) {
            try {
                // The camera result carries nothing to read: the image was written to photoUri,
                // and startCrop crops that.
                startCrop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2) {
            if (data != null) {
                photoUri = data.getData();
                // Without a file path (common for pickers on recent Android) the content URI is
                // cropped as it is.
                String path = getPathFromUri(data.getData());
                if (!TextUtils.isEmpty(path))
                    photoUri = Uri.fromFile(new File(path));
                startCrop();
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Crop results arrive under the library's own request code, and the result is read
            // before resultCode is tested. A cancelled crop matches neither branch and keeps the
            // previous photo.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // decodeBitmap returns null on an IOException, which leaves photoBitmap null, so
                // submit still asks for a photo.
                photoBitmap = decodeBitmap(result.getUri());
                Glide.with(activity).load(photoBitmap).thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif)).into(photoView);
                previewText.setVisibility(View.GONE);
                photoView.setVisibility(View.VISIBLE);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toasty.error(activity, "Photo could not be cropped.", Toast.LENGTH_SHORT, true).show();
            }
        }
    }

    /**
     * Opens the crop screen on the current photoUri with the library defaults. The cropped image
     * comes back through onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void startCrop() {
        try {
            CropImage.activity(photoUri)
                    .start(EnterUserDetails.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the URI's own path when the query yields no cursor. Otherwise it reads the DATA
     * column of the first row, or returns null when there is no row or no such column.
     */
    public String getPathFromUri(Uri contentUri) {
        Cursor cursor = activity.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            // The row count guards the read, because the result of moveToFirst is ignored. A
            // missing column gives index -1 and a null path, and onActivityResult then crops the
            // content URI unchanged.
            String path = index >= 0 && cursor.getCount() > 0 ? cursor.getString(index) : null;
            cursor.close();
            return path;
        }
    }

    /**
     * Opens the URI read-only through the content resolver and decodes the full-size bitmap with
     * no sampling, closing the descriptor afterwards. It returns null if opening throws
     * IOException, and also when the decoder cannot read the data.
     */
    private Bitmap decodeBitmap(Uri selectedImage) {
        Bitmap bm = null;
        try {
            ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(selectedImage, "r");
            FileDescriptor fd = pfd.getFileDescriptor();
            bm = BitmapFactory.decodeFileDescriptor(fd);
            pfd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Compresses at JPEG quality 100 into memory and stores the bytes as one Base64 string; the
     * DEFAULT flag adds line breaks to the text. Any exception, such as from a null bitmap, is
     * printed and the write is skipped.
     */
    public void savePhotoAsBase64(Bitmap bmp) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] byteArrayImage = baos.toByteArray();
            CommonPrefs.putString("photo", Base64.encodeToString(byteArrayImage, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the shared ad manager only if it already exists, and asks for the interstitial
        // before super finishes the activity.
        if (First.adManager != null)
            First.adManager.showInterstitial(this);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
