/*
 * Runs a three-reel slot machine. A spin starts only when the static time label reads exactly
 * "Time Left : 00" and slots are left; it scrolls all three wheels, and when the third wheel
 * stops, the landed indexes are compared. Three equal indexes pay 10 points and any pair pays 5;
 * both cases start AppController's slot timer, while no match pays nothing. Every finished spin,
 * won or lost, lowers the stored slot-left count by one and raises the slot count by one. With no
 * slots left, a dialog offers a video ad that resets the count to CommonPrefs.slotLimit.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltenor.scratchmoney.spinmoney.earnnew.AdManager;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.AppController;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.WheelView;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.WheelChangeListener;
import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.WheelScrollListener;
import com.jaltenor.scratchmoney.spinmoney.earnnew.wheel.WheelViewAdapter;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class SlotMachine extends AppCompatActivity {

    /**
     * Disabled while the reels turn and enabled again when the third wheel stops.
     */
    public Button spinButton;
    /**
     * Public static, so code outside this class can write into it. The spin button reads its text
     * to decide whether a spin is allowed, and onDestroy clears it.
     */
    public static TextView timeLeftText;
    /**
     * True from the third wheel's scroll start to its finish. Only onBackPressed reads it.
     */
    private boolean spinning = false;
    public Activity activity;
    private TextView slotLeftText;

    @Override
    protected void onResume() {
        CommonPrefs.refreshHeader(activity, getResources().getString(R.string.slotMachine));
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot_machine);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = SlotMachine.this;

        CommonPrefs.refreshHeader(activity, getResources().getString(R.string.slotMachine));

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_view);
        // Reuses the ad manager held in First. If none exists yet, one is made here and an
        // interstitial is preloaded.
        if (First.adManager != null) {
            First.adManager.showBanner(SlotMachine.this, adLayout);
        } else {
            First.adManager = new AdManager(SlotMachine.this);
            First.adManager.showBanner(SlotMachine.this, adLayout);
            First.adManager.loadInterstitial();
        }

        slotLeftText = (TextView) findViewById(R.id.tvSlotLeft);
        timeLeftText = (TextView) findViewById(R.id.tvTimeLeft);

        spinButton = (Button) findViewById(R.id.btnSpin);

        slotLeftText.setText("Slot Left : " + CommonPrefs.getSlotLeft());
        timeLeftText.setText("Time Left : " + "00");

        // Zero is tested against the stored string "0". Red with white text marks an empty count,
        // light gray with black any other value.
        if (CommonPrefs.getSlotLeft().equals("0")) {
            slotLeftText.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            slotLeftText.setTextColor(getResources().getColor(R.color.white));
        } else {
            slotLeftText.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
            slotLeftText.setTextColor(getResources().getColor(R.color.black));
        }

        // Every wheel gets its own adapter and a random start. Only the third wheel gets the
        // scroll listener, so each spin is scored once, when that wheel stops.
        setupWheel(R.id.wheelView1);
        setupWheel(R.id.wheelView2);
        setupWheel(R.id.wheelView3);

        spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pattern holds no special characters, so this is an exact whole-text compare.
                // Any other text, such as a running countdown, refuses the spin.
                if (!timeLeftText.getText().toString().matches("Time Left : 00")) {
                    CommonPrefs.showMessage(activity, "Wait", "Please wait until 30 seconds to finish.");
                } else if (CommonPrefs.getSlotLeft().equals("0")) {
                    LayoutInflater layoutInflater = LayoutInflater.from(activity);
                    View view = layoutInflater.inflate(R.layout.layout_dialog_out_of_spin, (ViewGroup) activity.findViewById(android.R.id.content), false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PopupDialog);
                    builder.setView(view);
                    final AlertDialog dialog = builder.create();
                    dialog.setCancelable(false);
                    dialog.show();

                    Button btnWatch = (Button) view.findViewById(R.id.btnWatch);
                    // btnClose is found by the btnLetter id and only dismisses the dialog, leaving
                    // the count at zero.
                    Button btnClose = (Button) view.findViewById(R.id.btnLetter);


                    btnWatch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The video ad is shown over the screen and the refill is made beneath
                            // it; with no ad loaded the refill comes at once, as on the app's other
                            // no-ad paths.
                            if (First.adManager != null) {
                                First.adManager.showInterstitial(SlotMachine.this);
                            }
                            // The count is set straight to the limit. The colors below are set to
                            // light gray and black without checking the new value.
                            CommonPrefs.setPref("slot", CommonPrefs.slotLimit);
                            slotLeftText.setText("Slot Left : " + CommonPrefs.getSlotLeft());
                            slotLeftText.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
                            slotLeftText.setTextColor(getResources().getColor(R.color.black));
                            dialog.dismiss();
                        }
                    });

                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Disabled before the scrolls start, so another tap cannot begin a second spin
                    // on top of this one.
                    spinButton.setEnabled(false);
                    spinWheel(R.id.wheelView1);
                    spinWheel(R.id.wheelView2);
                    spinWheel(R.id.wheelView3);
                }
            }
        });
    }

    /**
     * Builds a dialog that only its OK button can close, showing the title and message. OK
     * dismisses it and then offers an interstitial. Any exception while building it is printed and
     * the dialog is skipped.
     */
    public void showDialog(final Activity activity, String title, String message) {
        try {
            CommonPrefs.playSound(R.raw.dialog);

            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.layout_dialog_common, (ViewGroup) activity.findViewById(android.R.id.content), false);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(view);

            LinearLayout adLayout = (LinearLayout) view.findViewById(R.id.ad_view);
            // When no manager exists yet, the dialog gets no banner on this call; a manager is
            // only created and an interstitial preloaded.
            if (First.adManager != null) {
                First.adManager.showLargeBanner(SlotMachine.this, adLayout, 400);
            } else {
                First.adManager = new AdManager(SlotMachine.this);
                First.adManager.loadInterstitial();
            }

            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();

            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            TextView btnOk = (TextView) view.findViewById(R.id.btnOk);

            tvTitle.setText(title);
            tvDescription.setText(message);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonPrefs.animateClick(btnOk);
                    dialog.dismiss();
                    if (First.adManager != null) {
                        First.adManager.showInterstitial(SlotMachine.this);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares one reel: it gets an image adapter, a starting index drawn from 0 to 9, the change
     * listener, and cyclic scrolling with five items visible.
     */
    private void setupWheel(int id) {
        WheelView wheel = findWheel(id);
        wheel.setViewAdapter(new SlotImageAdapter(this));
        wheel.setCurrentItem((int) (Math.random() * 10));

        wheel.addChangingListener(wheelChangeListener);

        if (id == R.id.wheelView3)
            wheel.addScrollingListener(wheelScrollListener);

        wheel.setCyclic(true);
        // The wheels are moved only by the scroll calls in spinWheel.
        wheel.setEnabled(false);
        wheel.setVisibleItems(5); // Number of items visible in wheel
    }

    private WheelView findWheel(int id) {
        return (WheelView) findViewById(id);
    }

    /**
     * Scrolls by -350 plus a draw from 0 to 49, so the distance is -350 to -301 over 7000 ms. For
     * example, a draw of 20 gives -330. Each wheel draws its own offset, so the three can stop on
     * different items.
     */
    private void spinWheel(int id) {
        WheelView wheel = findWheel(id);
        int rand = (int) (Math.random() * 50);
        wheel.scroll((-350) + rand, 7000);
    }


    /**
     Wheel scrolled listener
     */
    WheelScrollListener wheelScrollListener = new WheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            // Set when the third wheel starts moving, which locks the back button until scoring is
            // done.
            spinning = true;
            CommonPrefs.playSound(R.raw.slot_machine);
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Scoring hangs on the third wheel alone. The three scrolls were started together with
            // the same 7000 ms length.
            spinning = false;
            spinButton.setEnabled(true);
            int firstIndex = findWheel(R.id.wheelView1).getCurrentItem();
            int secondIndex = findWheel(R.id.wheelView2).getCurrentItem();
            int thirdIndex = findWheel(R.id.wheelView3).getCurrentItem();

            // The triple test comes first, so three equal indexes pay 10 once rather than falling
            // into a pair branch. For example, indexes 2,2,4 pay 5 through the first pair check,
            // 2,4,2 through the second, 4,2,2 through the third, and 1,2,3 pay nothing.
            if ((firstIndex == secondIndex) && (firstIndex == thirdIndex)) {
                CommonPrefs.addPoints(10);
                AppController.createSlotTimer().start();
                showDialog(activity, "Congratulations", "You got 10 points!");
            } else if (firstIndex == secondIndex) {
                CommonPrefs.addPoints(5);
                AppController.createSlotTimer().start();
                showDialog(activity, "Congratulations", "You got 5 points!");
            } else if (firstIndex == thirdIndex) {
                CommonPrefs.addPoints(5);
                AppController.createSlotTimer().start();
                showDialog(activity, "Congratulations", "You got 5 points!");
            } else if (secondIndex == thirdIndex) {
                CommonPrefs.addPoints(5);
                AppController.createSlotTimer().start();
                showDialog(activity, "Congratulations", "You got 5 points!");
            } else {
                // A miss starts no timer, so the next spin is allowed at once while slots remain.
                CommonPrefs.showMessage(activity, "Ooops", "Better luck next time!");
            }

            // Both counters change after every spin, win or lose. For example, left "3" becomes
            // "2" and count "7" becomes "8". A stored value that is not a whole number throws
            // NumberFormatException here, after the result has already been paid.
            int count = Integer.parseInt(CommonPrefs.getSlotCount()) + 1;

            CommonPrefs.setPref("slot", String.valueOf(Integer.parseInt(CommonPrefs.getSlotLeft()) - 1));
            CommonPrefs.setPref("slotCount", String.valueOf(count));

            slotLeftText.setText("Slot Left : " + CommonPrefs.getSlotLeft());
            CommonPrefs.refreshHeader(activity, getResources().getString(R.string.slotMachine));

            // Only the drop to zero is recolored; other values keep the colors they already have.
            if (CommonPrefs.getSlotLeft().equals("0")) {
                slotLeftText.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                slotLeftText.setTextColor(getResources().getColor(R.color.white));
            }

        }
    };

    /**
     * Added to each wheel but ignores every change; results are read only when scrolling finishes.
     */
    public WheelChangeListener wheelChangeListener = new WheelChangeListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // do nothing
        }
    };

    /**
     * Supplies the wheel items as 130 by 130 pixel images of the five layer drawables. The bitmaps
     * are held through soft references, so the system may reclaim them under memory pressure;
     * getItem decodes again any that were cleared.
     */
    private class SlotImageAdapter extends WheelViewAdapter {
        /**
         * The wheel indexes compared in scoring are positions in this array, so two reels match
         * when they stop on the same drawable.
         */
        private final int[] layerIds = new int[]{R.drawable.ic_layer1, R.drawable.ic_layer2, R.drawable.ic_layer3, R.drawable.ic_layer4, R.drawable.ic_layer5};
        private Context context;
        final int width = 130;
        final int height = 130;
        private List<SoftReference<Bitmap>> bitmapCache;
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

        public SlotImageAdapter(Context context) {
            this.context = context;
            // All five bitmaps are decoded up front, one cache slot per drawable, in the same
            // order as layerIds.
            bitmapCache = new ArrayList<SoftReference<Bitmap>>(layerIds.length);
            for (int id : layerIds) {
                bitmapCache.add(new SoftReference<Bitmap>(loadBitmap(id)));
            }
        }

        /**
         * Decodes the drawable and returns a bitmap scaled with filtering to exactly width by
         * height, whatever the source size.
         */
        private Bitmap loadBitmap(int id) {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), id);
            Bitmap resizedBmp = Bitmap.createScaledBitmap(bmp, width, height, true);
            bmp.recycle();
            return resizedBmp;
        }

        @Override
        public int getItemsCount() {
            return layerIds.length;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // One LayoutParams object is shared by every item view this adapter hands out.
            layoutParams.gravity = Gravity.CENTER;
            ImageView img;
            // Reuses the view the wheel passes back for recycling and creates a new ImageView only
            // when there is none.
            if (cachedView != null) {
                img = (ImageView) cachedView;
            } else {
                img = new ImageView(context);
            }
            img.setLayoutParams(layoutParams);
            // get() returns null once the collector has cleared the bitmap. It is then decoded
            // again and a fresh reference is stored at the same index.
            Bitmap bmp = bitmapCache.get(index).get();
            if (bmp == null) {
                bmp = loadBitmap(layerIds[index]);
                bitmapCache.set(index, new SoftReference<Bitmap>(bmp));
            }
            img.setImageBitmap(bmp);

            return img;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while spinning, so the result is still scored and counted on this
        // screen.
        if (!spinning) {
            if (First.adManager != null) {
                First.adManager.showInterstitial(SlotMachine.this);
            }
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onDestroy() {
        // The static label is let go with its screen, so it does not keep the closed screen alive.
        if (timeLeftText == findViewById(R.id.tvTimeLeft)) {
            timeLeftText = null;
        }
        super.onDestroy();
    }
}
