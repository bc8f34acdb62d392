/*
 * Draws one bitmap through a Matrix and changes that matrix from touches. On a down, corners()
 * maps the bitmap's corners and centre through the matrix so the delete handle (top left) and the
 * scale-rotate handle (bottom right) can be hit-tested in view coordinates. onImage instead maps
 * the touch back through the inverse and tests it against the bitmap's bounds. The mode chosen on
 * the down decides what later moves do, until up or cancel. The listener is called without a null
 * check, so it must be set before a touch lands on the image or a handle.
 */
package views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker image on the editor's canvas. A touch on the image moves it; while in edit, the
 * top-left handle deletes it and the bottom-right handle scales and rotates it around its centre.
 * Touches outside the image and handles go on to the views below.
 */
public class StickerView extends View {
    public interface OperationListener {
        void onStickerFocused(StickerView stickerView);

        void onStickerDeleted();

        void onStickerTouched(StickerView stickerView);
    }

    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int SCALE_ROTATE = 2;
    private final Matrix matrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of the drawn handles, 12dp in pixels; a touch within 1.5 times this of a corner
     * counts as on that handle.
     */
    private final float handleRadius;
    private Bitmap bitmap;
    private boolean inEdit;
    private OperationListener operationListener;
    private int mode = NONE;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap starts untransformed. Centring happens only in onSizeChanged at first
        // sizing, so a bitmap set after layout sits at the top left.
        matrix.reset();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** A new sticker starts in the middle of the view. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first sizing centres, and only if a bitmap is already set: a 100x100 bitmap in
        // a 400x400 view moves by 150,150.
        if (oldw == 0 && oldh == 0 && bitmap != null) {
            matrix.postTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
        }
    }

    /** The image's corners on the view, clockwise from its top left, and its centre. */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // Stored as x,y pairs: 0-1 top left, 2-3 top right, 4-5 bottom right, 6-7 bottom left, 8-9
        // centre. near() takes a pair index, so 0 is the delete handle and 2 the scale-rotate one.
        float[] points = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(points);
        return points;
    }

    private boolean onImage(float x, float y) {
        Matrix inverse = new Matrix();
        // Testing in bitmap coordinates makes the hit area follow any rotation or scale of the
        // sticker.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private boolean near(float[] points, int corner, float x, float y) {
        return Math.hypot(points[corner * 2] - x, points[corner * 2 + 1] - y) <= handleRadius * 1.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] p = corners();
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(p[i * 2], p[i * 2 + 1], p[j * 2], p[j * 2 + 1], borderPaint);
            }
            // Red marks the delete handle and blue the scale-rotate handle.
            handlePaint.setColor(Color.RED);
            canvas.drawCircle(p[0], p[1], handleRadius, handlePaint);
            handlePaint.setColor(Color.BLUE);
            canvas.drawCircle(p[4], p[5], handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // Without a bitmap, every touch goes on to the views below.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                // The delete handle is checked before the image, so a touch on both deletes. The
                // view does not remove itself; that is left to the listener.
                if (inEdit && near(p, 0, x, y)) {
                    operationListener.onStickerDeleted();
                    return true;
                }
                if (inEdit && near(p, 2, x, y)) {
                    mode = SCALE_ROTATE;
                } else if (onImage(x, y)) {
                    mode = MOVE;
                    // Focus is reported only when the sticker is not already in edit, but every
                    // down on the image is reported as a touch.
                    if (!inEdit) {
                        operationListener.onStickerFocused(this);
                    }
                    operationListener.onStickerTouched(this);
                } else {
                    // Returning false on the down keeps the gesture's later events from this view,
                    // so the mode stays unchanged.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    float[] c = corners();
                    float cx = c[8], cy = c[9];
                    // Scale and angle compare the finger's distance and bearing from the centre
                    // now with those at the last event: going from 50 px to 100 px away doubles
                    // the size. Both transforms pivot on the centre, so the centre stays put.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate(degrees, cx, cy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel clears the mode, so moves that follow without a new down change
                // nothing.
                mode = NONE;
                break;
        }
        // Updated after every handled event, so each move step is relative to the one before.
        lastX = x;
        lastY = y;
        return true;
    }
}
