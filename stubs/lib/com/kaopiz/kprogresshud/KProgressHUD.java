/*
 * Stand-in for KProgressHUD (com.kaopiz:kprogresshud), which is not served: a modal progress
 * dialog with a spinner and optional labels. Only the members the app calls.
 */
package com.kaopiz.kprogresshud;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context context;
    private Dialog dialog;
    private SpinView spinView;
    private TextView labelView;
    private TextView detailsView;

    private Style style = Style.SPIN_INDETERMINATE;
    private float dimAmount = 0f;
    private float cornerRadius = 10f;
    private boolean cancellable;
    private int animationSpeed = 1;
    private String label;
    private String detailsLabel;
    private int maxProgress = 100;
    private int progress;
    private boolean autoDismiss = true;

    public KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * In this stub the style is stored but buildDialog never reads it, so every HUD draws the
     * spinner, unlike the library, whose other styles show determinate progress as a pie, an
     * annulus or a bar.
     */
    public KProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    /** How much the screen behind the HUD is darkened, 0 (not at all) to 1 (black). */
    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    /** Corner radius of the HUD's box, in dp. */
    public KProgressHUD setCornerRadius(float radius) {
        this.cornerRadius = radius;
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        if (dialog != null) {
            dialog.setCancelable(cancellable);
        }
        return this;
    }

    /** Spinner speed: 1 is one turn a second, 2 twice as fast. */
    public KProgressHUD setAnimationSpeed(int speed) {
        this.animationSpeed = Math.max(1, speed);
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        updateText(labelView, label);
        return this;
    }

    public KProgressHUD setDetailsLabel(String detailsLabel) {
        this.detailsLabel = detailsLabel;
        updateText(detailsView, detailsLabel);
        return this;
    }

    public KProgressHUD setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        return this;
    }

    /** Whether the HUD closes by itself once the progress reaches the maximum. */
    public KProgressHUD setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /**
     * In this stub progress is only stored and compared with the maximum; nothing draws it,
     * whereas the library passes it on to the view of a determinate style.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (autoDismiss && progress >= maxProgress) {
            dismiss();
        }
    }

    public KProgressHUD show() {
        if (dialog == null) {
            dialog = buildDialog();
        }
        if (!dialog.isShowing()) {
            dialog.show();
            spinView.start();
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            spinView.stop();
            dialog.dismiss();
        }
    }

    private Dialog buildDialog() {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(cornerRadius * density);
        box.setBackground(background);

        // SPIN_INDETERMINATE is the only style the app asks for.
        spinView = new SpinView(context, animationSpeed);
        int size = (int) (40 * density);
        box.addView(spinView, new LinearLayout.LayoutParams(size, size));

        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setPadding(0, (int) (8 * density), 0, 0);
        box.addView(labelView);
        updateText(labelView, label);

        detailsView = new TextView(context);
        detailsView.setTextColor(Color.LTGRAY);
        box.addView(detailsView);
        updateText(detailsView, detailsLabel);

        Dialog hud = new Dialog(context);
        hud.requestWindowFeature(Window.FEATURE_NO_TITLE);
        hud.setContentView(box);
        hud.setCancelable(cancellable);
        hud.setOnDismissListener(d -> spinView.stop());
        Window window = hud.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(dimAmount);
            window.setGravity(Gravity.CENTER);
        }
        return hud;
    }

    private static void updateText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /** A turning white arc. */
    private static class SpinView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bounds = new RectF();
        private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
        private float angle;

        SpinView(Context context, int speed) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            animator.setDuration(1000 / speed);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                angle = (float) a.getAnimatedValue();
                invalidate();
            });
        }

        void start() {
            if (!animator.isStarted()) {
                animator.start();
            }
        }

        void stop() {
            animator.cancel();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float stroke = getWidth() / 10f;
            paint.setStrokeWidth(stroke);
            bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
            canvas.drawArc(bounds, angle, 270f, false, paint);
        }
    }
}
