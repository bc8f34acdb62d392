/*
 * Lets the user mark a rectangle of a bitmap to crop. resetFrame fits and centres the image in the
 * view and places the frame on it. It reruns whenever the bitmap, the ratio or the view size
 * changes, and does nothing until there is both a bitmap and a non-zero size. Touches then move or
 * resize the frame in view coordinates, clamped to the image's rectangle, and getCroppedBitmap
 * maps the frame back to bitmap pixels.
 */
package views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an image fitted to the view with a crop frame on it. Dragging inside the frame moves it,
 * dragging its bottom-right corner resizes it; with a ratio set, the frame keeps that ratio.
 */
public class CropView extends View {
    private final Paint framePaint = new Paint();
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    /**
     * Touch radius of the resize corner, 24dp in pixels; it is also the smallest width and height
     * a resize leaves the frame.
     */
    private final float handle;
    private Bitmap bitmap;
    /** Width over height of the frame; NaN leaves it free. */
    private float ratio = Float.NaN;
    private boolean resizing;
    private float lastX, lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handle = 24 * getResources().getDisplayMetrics().density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetFrame();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        resetFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetFrame();
    }

    /** The image fitted and centred; the frame the largest of the ratio centred on it. */
    private void resetFrame() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fit scale example: a 400x200 bitmap in a 200x300 view gets min(0.5, 1.5) = 0.5, so the
        // image fills 200x100 with its top at 100.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        float fw = w, fh = h;
        if (!Float.isNaN(ratio)) {
            // The frame is as wide as the image allows without its height passing the image: a
            // 200x100 image at 16/9 gives fw = min(200, 177.8) = 177.8 and fh = 100.
            fw = Math.min(w, h * ratio);
            fh = fw / ratio;
        }
        frame.set(imageRect.centerX() - fw / 2, imageRect.centerY() - fh / 2,
                imageRect.centerX() + fw / 2, imageRect.centerY() + fh / 2);
        invalidate();
    }

    /** The part of the image under the frame, in image pixels. */
    public Bitmap getCroppedBitmap() {
        // Image and frame share this view scale, so dividing frame offsets by it gives bitmap
        // pixels. The clamps keep the region inside the bitmap and at least 1x1, which
        // createBitmap requires. Call only after a bitmap is set and the view has been laid out.
        float scale = imageRect.width() / bitmap.getWidth();
        int x = Math.max(0, Math.round((frame.left - imageRect.left) / scale));
        int y = Math.max(0, Math.round((frame.top - imageRect.top) / scale));
        int w = Math.min(bitmap.getWidth() - x, Math.round(frame.width() / scale));
        int h = Math.min(bitmap.getHeight() - y, Math.round(frame.height() / scale));
        return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, imageRect, null);
            canvas.drawRect(frame, framePaint);
            // The resize corner is marked by a small square, half the touch radius wide, just
            // inside the frame's bottom-right corner.
            canvas.drawRect(frame.right - handle / 2, frame.bottom - handle / 2, frame.right, frame.bottom, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A down within the handle radius of the bottom-right corner starts a resize, and a
            // down elsewhere inside the frame starts a move. Any other down returns false, so the
            // rest of that gesture never reaches this view.
            resizing = Math.hypot(x - frame.right, y - frame.bottom) <= handle;
            if (!resizing && !frame.contains(x, y)) {
                return false;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (resizing) {
                // Only the right and bottom edges move. The corner is clamped to the image's right
                // and bottom and the size to at least the handle. With a ratio the smaller side
                // wins, so the frame shrinks to fit rather than leave the image.
                float w = Math.max(handle, Math.min(imageRect.right, frame.right + x - lastX) - frame.left);
                float h = Math.max(handle, Math.min(imageRect.bottom, frame.bottom + y - lastY) - frame.top);
                if (!Float.isNaN(ratio)) {
                    w = Math.min(w, h * ratio);
                    h = w / ratio;
                }
                frame.right = frame.left + w;
                frame.bottom = frame.top + h;
            } else {
                // Each step is clamped between the gaps to the image's edges, so a move can never
                // push the frame off the image.
                float dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, x - lastX));
                float dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, y - lastY));
                frame.offset(dx, dy);
            }
            invalidate();
        }
        // Stored on every event, including the down, so each move is measured from the previous
        // event.
        lastX = x;
        lastY = y;
        return true;
    }
}
