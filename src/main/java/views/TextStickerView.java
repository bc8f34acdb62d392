/*
 * Wraps a padded TextView in a FrameLayout and handles its own gestures as an OnTouchListener,
 * acting only on events passed to onTouch. Each event goes first to a GestureDetector for taps,
 * double taps and long presses, and any move then shifts the view by the raw pointer delta.
 * Selection is shared through the activity's static currentTextSticker, and the activity draws the
 * border and does the editing and removal. For that reason the context must be that activity.
 */
package views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltetec.tatoos.BlendEditorActivity;

/**
 * A text on the editor's canvas. Its own background is the selection border; the text's
 * background is the chosen back colour. A drag moves it, a tap selects it, a double tap edits it
 * and a long press removes it.
 */
public class TextStickerView extends FrameLayout implements View.OnTouchListener {
    private final TextView textView;
    private final GestureDetector gestureDetector;
    /**
     * Kept beside the TextView so the getters return exactly what was set; the back colour, for
     * one, lives in the TextView only as a background drawable.
     */
    private int textColor;
    private int backTextColor;
    private Typeface typeface;
    private float lastX, lastY;

    public TextStickerView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(28);
        // 8dp of padding in pixels, so the back colour shows as a box larger than the glyphs.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        addView(textView);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // On a double tap this also fires on the first up, so the view is selected twice
                // before editing; reselecting the current view still leaves it selected.
                select();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                select();
                editor().editSelectedText();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                select();
                // Selecting first makes this view the current sticker when removeText runs.
                editor().removeText();
            }
        });
    }

    private BlendEditorActivity editor() {
        // The context is cast, so this view works only when it is created with the editor activity
        // as its context; any other context throws ClassCastException.
        return (BlendEditorActivity) getContext();
    }

    private void select() {
        // The previous selection, which may be this very view, loses its border before this view
        // becomes current.
        if (BlendEditorActivity.currentTextSticker != null) {
            BlendEditorActivity.currentTextSticker.deselect(BlendEditorActivity.currentTextSticker);
        }
        BlendEditorActivity.currentTextSticker = this;
        editor().setSelectedBorder(true, this);
    }

    public void deselect(TextStickerView view) {
        editor().setSelectedBorder(false, view);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees every event, moves included, so a drag past the touch slop stops the
        // gesture from also counting as a tap.
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Raw screen coordinates are used because getX and getY are relative to this view,
            // which moves under the finger, so local deltas would shrink as the view follows.
            setX(getX() + event.getRawX() - lastX);
            setY(getY() + event.getRawY() - lastY);
        }
        // Also stored on the down, so a drag starts from where the finger first landed.
        lastX = event.getRawX();
        lastY = event.getRawY();
        // The event is always consumed, so views below never see touches on the text.
        return true;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setTextColor(int color) {
        textColor = color;
        textView.setTextColor(color);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setBackTextColor(int color) {
        backTextColor = color;
        textView.setBackgroundColor(color);
    }

    public int getBackTextColor() {
        return backTextColor;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        textView.setTypeface(typeface);
    }

    public Typeface getTypeFace() {
        return typeface;
    }
}
