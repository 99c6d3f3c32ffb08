/*
 * Stand-in for AndroidScratchCard's ScratchCard (in.myinnos.androidscratchcard), which is not
 * served: a view laid over some content and covered with the scratch drawable. Touches scratch the
 * cover off; at the end of each stroke the listener gets the share of the card scratched free,
 * 0 (untouched) to 1 (all of it).
 */
package in.myinnos.androidscratchcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScratchCard extends View {

    public interface OnScratchListener {
        void onScratch(ScratchCard scratchCard, float visiblePercent);
    }

    /** The card is split into GRID x GRID cells to measure how much is scratched. */
    private static final int GRID = 20;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean[][] scratched = new boolean[GRID][GRID];
    private final float brushRadius;
    private Drawable scratchDrawable;
    private Bitmap cover;
    private Canvas coverCanvas;
    private OnScratchListener listener;
    private float lastX;
    private float lastY;

    public ScratchCard(Context context) {
        this(context, null);
    }

    public ScratchCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        brushRadius = 20 * getResources().getDisplayMetrics().density;
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(2 * brushRadius);
    }

    public void setScratchDrawable(Drawable drawable) {
        scratchDrawable = drawable;
        paintCover();
    }

    public void setOnScratchListener(OnScratchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paintCover();
    }

    /** Covers the whole card again (with the drawable, or grey without one). */
    private void paintCover() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        cover = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(cover);
        if (scratchDrawable != null) {
            scratchDrawable.setBounds(0, 0, getWidth(), getHeight());
            scratchDrawable.draw(coverCanvas);
        } else {
            coverCanvas.drawColor(Color.GRAY);
        }
        for (boolean[] row : scratched) {
            java.util.Arrays.fill(row, false);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cover != null) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cover == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                scratch(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                scratch(lastX, lastY, x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scratch(lastX, lastY, x, y);
                if (listener != null) {
                    listener.onScratch(this, scratchedShare());
                }
                break;
            default:
                return false;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Erases the cover along the line from (x1, y1) to (x2, y2) and marks the cells it crosses. */
    private void scratch(float x1, float y1, float x2, float y2) {
        coverCanvas.drawLine(x1, y1, x2, y2, erasePaint);
        float length = (float) Math.hypot(x2 - x1, y2 - y1);
        int steps = Math.max(1, (int) (length / (brushRadius / 2)));
        for (int i = 0; i <= steps; i++) {
            markCells(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
        }
        invalidate();
    }

    /** Marks every cell whose centre lies under the brush at (x, y). */
    private void markCells(float x, float y) {
        float cellWidth = getWidth() / (float) GRID;
        float cellHeight = getHeight() / (float) GRID;
        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                float cx = (col + 0.5f) * cellWidth;
                float cy = (row + 0.5f) * cellHeight;
                if (Math.hypot(cx - x, cy - y) <= brushRadius) {
                    scratched[row][col] = true;
                }
            }
        }
    }

    private float scratchedShare() {
        int count = 0;
        for (boolean[] row : scratched) {
            for (boolean cell : row) {
                if (cell) {
                    count++;
                }
            }
        }
        return count / (float) (GRID * GRID);
    }
}
