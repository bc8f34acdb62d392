/*
 * Robolectric tests of the editor activity and of the view and filter classes it uses, run with
 * native graphics so drawn pixels can be read back. Before every test, the editor opens on a
 * 200x100 blue image put into the application's bitmap cache under "cutcrop", the key the crop
 * screen fills; some tests then reopen it on another image. The tests press buttons and list
 * items, then check the canvas image, the main layout's children, the saved file and exact pixel
 * values from the filters.
 */
package com.raltetec.tatoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;

import com.raltetec.boyshairstylephotoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import filters.FilterBuilder;
import helpers.ImageUtils;
import views.StickerView;
import views.TextStickerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private BlendEditorActivity editor;
    private ImageView canvas;
    private RelativeLayout rlMain;

    @Before
    public void openEditor() {
        // Registers Picasso's provider, which Robolectric does not start on its own, so Picasso
        // can set itself up as it would on a device.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        BoyHairApplication.getInstance().setBitmap("cutcrop", Ui.solid(200, 100, Color.BLUE));
        editor = Robolectric.buildActivity(BlendEditorActivity.class).setup().get();
        Ui.idle();
        canvas = editor.findViewById(R.id.ivFrame);
        rlMain = editor.findViewById(R.id.rlMain);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        Ui.idle();
    }

    @Test
    public void opensTheCropFittedToTheCanvasAboveTheBanner() {
        // A 200x100 crop fitted to the full screen width keeps its 2:1 aspect, so it is expected
        // at half the screen width in height.
        Bitmap shown = Ui.shown(canvas);
        int width = editor.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, shown.getWidth());
        assertEquals(width / 2, shown.getHeight());
        assertEquals(width, rlMain.getWidth());
        View banner = editor.findViewById(R.id.ll_adView);
        assertTrue(rlMain.getHeight() > 0 && banner.getHeight() > 0);

        // With the cache empty, the editor must open showing no image, and flip must not throw.
        BoyHairApplication.getInstance().clearBitmapCache();
        BlendEditorActivity empty = Robolectric.buildActivity(BlendEditorActivity.class).setup().get();
        assertNull(Ui.shown(empty.findViewById(R.id.ivFrame)));
        empty.findViewById(R.id.ivFlip).performClick();
    }

    @Test
    public void flipMirrorsThePreviewAndTheOriginal() {
        // Green is painted only on the shown bitmap's first pixel. It must appear at the far right
        // after the flip, and still be there after choosing no effect.
        BoyHairApplication.getInstance().setBitmap("cutcrop", Ui.solid(2, 1, Color.RED));
        editor = Robolectric.buildActivity(BlendEditorActivity.class).setup().get();
        canvas = editor.findViewById(R.id.ivFrame);
        Bitmap shown = Ui.shown(canvas);
        shown.setPixel(0, 0, Color.GREEN);
        click(R.id.ivFlip);
        assertEquals(Color.GREEN, Ui.shown(canvas).getPixel(shown.getWidth() - 1, 0));
        click(R.id.effect_none);
        assertEquals(Color.GREEN, Ui.shown(canvas).getPixel(shown.getWidth() - 1, 0));
    }

    @Test
    public void backAndUpCloseOnePanelThenLeave() {
        // Opening the sticker panel hides the effects panel. Home then closes the open panel
        // without finishing, and only the next back finishes.
        click(R.id.ivEffects);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.scrollEffects).getVisibility());
        click(R.id.ivSticker);
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.scrollEffects).getVisibility());
        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.ll_bottomview).getVisibility());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveWritesThePngAndOpensTheShareScreen() throws Exception {
        shadowOf(editor).clickMenuItem(R.id.save);
        // The share intent is read only once one has been recorded, since it need not have started
        // by the time the menu click returns.
        Ui.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ViewCreatedImage.class.getName(), share.getComponent().getClassName());
        Uri saved = share.getParcelableExtra("imageUri");
        // The PNG is as wide as the main layout and blue in its middle, so the layout with the
        // image is what gets written.
        Bitmap png = BitmapFactory.decodeStream(editor.getContentResolver().openInputStream(saved));
        assertEquals(rlMain.getWidth(), png.getWidth());
        assertEquals(Color.BLUE, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        // MediaStore columns: the entry must lie under Pictures plus the save folder and be typed
        // image/png.
        try (android.database.Cursor row = editor.getContentResolver().query(saved,
                new String[]{"relative_path", "mime_type"}, null, null, null)) {
            row.moveToFirst();
            assertTrue(row.getString(0).startsWith("Pictures" + ImageUtils.SAVE_FOLDER));
            assertEquals("image/png", row.getString(1));
        }
    }

    @Test
    public void fitBitmapKeepsTheAspectInsideTheBox() {
        // 400x100 into 200x200 scales by min(0.5, 2) = 0.5, giving 200x50; 10x20 into 100x100
        // scales by min(10, 5) = 5, giving 50x100.
        Bitmap wide = ImageUtils.fitBitmap(Ui.solid(400, 100, Color.RED), 200, 200);
        assertEquals(200, wide.getWidth());
        assertEquals(50, wide.getHeight());
        Bitmap tall = ImageUtils.fitBitmap(Ui.solid(10, 20, Color.RED), 100, 100);
        assertEquals(50, tall.getWidth());
        assertEquals(100, tall.getHeight());
    }

    @Test
    public void effectsFilterTheOriginalAndNoneRestoresIt() {
        click(R.id.ivEffects);
        // Pure blue through sepia gives this exact colour. Choosing no effect must bring back pure
        // blue, not just undo the last filter.
        click(R.id.e_sepia);
        int sepia = Ui.shown(canvas).getPixel(5, 5);
        assertEquals(Color.rgb(48, 43, 33), sepia);
        click(R.id.e_monochrome);
        assertNotEquals(sepia, Ui.shown(canvas).getPixel(5, 5));
        click(R.id.effect_none);
        assertEquals(Color.BLUE, Ui.shown(canvas).getPixel(5, 5));
    }

    @Test
    public void overlayShowsTheAssetWithTheBarsOpacityAndMoves() {
        click(R.id.ivOverlay);
        RecyclerView list = editor.findViewById(R.id.mRecycleview);
        // Item 1 picks an overlay asset and item 0 clears it. The overlay starts at alpha 96, and
        // a bar progress of 50 must give alpha 127.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ImageView overlay = editor.findViewById(R.id.bgOverlay);
        assertEquals(256, Ui.shown(overlay).getWidth());
        assertEquals(96, overlay.getImageAlpha());
        ((SeekBar) editor.findViewById(R.id.overlaySeekbar)).setProgress(50);
        assertEquals(127, overlay.getImageAlpha());
        // A drag from 10,10 to 40,30 must leave the overlay's matrix translated by exactly 30,20.
        Ui.touch(overlay, MotionEvent.ACTION_DOWN, 10, 10);
        Ui.touch(overlay, MotionEvent.ACTION_MOVE, 40, 30);
        float[] values = new float[9];
        overlay.getImageMatrix().getValues(values);
        assertEquals(30, values[Matrix.MTRANS_X], 0.01);
        assertEquals(20, values[Matrix.MTRANS_Y], 0.01);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(overlay.getDrawable());
        // Clearing the overlay also hides its opacity controls.
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.customScroll).getVisibility());
    }

    private StickerView addSticker() {
        RecyclerView grid = editor.findViewById(R.id.rv_categorySticker);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Ui.idle();
        // The sticker added last is the main layout's last child.
        return (StickerView) rlMain.getChildAt(rlMain.getChildCount() - 1);
    }

    /** The delete handle, drawn only in edit, sits on the transparent corner of the round image. */
    private static int deleteCorner(StickerView sticker) {
        Bitmap drawn = Ui.solid(sticker.getWidth(), sticker.getHeight(), Color.TRANSPARENT);
        sticker.draw(new android.graphics.Canvas(drawn));
        // The pixel just inside the top-left corner of a 128x128 image centred in the sticker
        // view: red when the delete handle is drawn, transparent otherwise.
        return drawn.getPixel((sticker.getWidth() - 128) / 2 + 1, (sticker.getHeight() - 128) / 2 + 1);
    }

    @Test
    public void stickerPanelAddsSelectsAndDeletesStickers() {
        click(R.id.ivSticker);
        RecyclerView categories = editor.findViewById(R.id.rv_sticker);
        // Two categories are expected from the bundled assets; tapping one opens the full-view
        // sticker grid.
        assertEquals(2, categories.getAdapter().getItemCount());
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        Ui.idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_fullview).getVisibility());
        StickerView first = addSticker();
        assertEquals(Color.RED, deleteCorner(first));
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        Ui.idle();
        StickerView second = addSticker();
        // Adding a second sticker takes the first out of edit, so its delete handle is no longer
        // drawn.
        assertEquals(0, Color.alpha(deleteCorner(first)));
        assertEquals(Color.RED, deleteCorner(second));
        int children = rlMain.getChildCount();
        // A down on the second sticker's top-left corner hits its delete handle and must remove
        // one view from the layout.
        Ui.touch(second, MotionEvent.ACTION_DOWN, (second.getWidth() - 128) / 2f, (second.getHeight() - 128) / 2f);
        assertEquals(children - 1, rlMain.getChildCount());

        // An asset path that cannot be opened must show the try-another toast.
        editor.addStickerFromAsset("tatoos/missing.png", "missing");
        assertEquals(editor.getString(R.string.try_another_sticker), ShadowToast.getTextOfLatestToast());
    }

    private static Bitmap filter(FilterFactory.FilterType type, Bitmap source) {
        FilterBuilder builder = new FilterBuilder(null);
        builder.setImage(source);
        builder.setFilter(FilterFactory.createFilter(null, type));
        return builder.getFilteredBitmap();
    }

    @Test
    public void filterRules() {
        Bitmap grey = Ui.solid(3, 3, Color.rgb(64, 128, 192));
        Bitmap contrast = filter(FilterFactory.FilterType.CONTRAST, grey);
        // Contrast here stretches each channel by 1.5 about 128: 64 becomes 128 - 96 = 32, 192
        // becomes 128 + 96 = 224, and the source bitmap stays unchanged.
        assertEquals(Color.rgb(32, 128, 224), contrast.getPixel(1, 1));
        assertEquals(Color.rgb(64, 128, 192), grey.getPixel(1, 1));

        Bitmap spot = Ui.solid(3, 3, Color.rgb(80, 80, 80));
        spot.setPixel(1, 1, Color.rgb(100, 100, 100));
        Bitmap sharp = filter(FilterFactory.FilterType.SHARPEN, spot);
        // The expected values are five times the pixel minus its four side neighbours, with edge
        // pixels repeated: 500 - 320 = 180 at the spot, 400 - 340 = 60 beside it, and the diagonal
        // corner stays at 80.
        assertEquals(Color.rgb(180, 180, 180), sharp.getPixel(1, 1));
        assertEquals(Color.rgb(60, 60, 60), sharp.getPixel(0, 1));
        assertEquals(Color.rgb(80, 80, 80), sharp.getPixel(0, 0));

        Bitmap edge = Ui.solid(8, 8, Color.WHITE);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 4; x++) {
                edge.setPixel(x, y, Color.BLACK);
            }
        }
        // Kuwahara must keep a hard black-white edge: the columns on either side of it stay pure.
        Bitmap smooth = filter(FilterFactory.FilterType.KUWAHARA, edge);
        assertEquals(Color.BLACK, smooth.getPixel(3, 4));
        assertEquals(Color.WHITE, smooth.getPixel(4, 4));
    }

    @Test
    public void stickerMovesOnItsImageAndScalesFromItsCorner() {
        // A one-element array, so the anonymous listener can change the count.
        int[] touched = new int[1];
        StickerView sticker = new StickerView(editor);
        sticker.setBitmap(Ui.solid(100, 100, Color.RED));
        sticker.setOperationListener(new StickerView.OperationListener() {
            public void onStickerFocused(StickerView stickerView) {
            }

            public void onStickerDeleted() {
            }

            public void onStickerTouched(StickerView stickerView) {
                touched[0]++;
            }
        });
        // Layout centres the 100x100 bitmap at 150 to 250 on both axes, so a down at x 140 misses
        // and returns false.
        sticker.layout(0, 0, 400, 400);
        assertFalse(Ui.touch(sticker, MotionEvent.ACTION_DOWN, 140, 200));
        Ui.touch(sticker, MotionEvent.ACTION_DOWN, 200, 200);
        // The 50 px drag moves the image to x 200 to 300, so 190 now misses and 290 hits. Only the
        // first down has been counted as a touch so far.
        Ui.touch(sticker, MotionEvent.ACTION_MOVE, 250, 200);
        Ui.touch(sticker, MotionEvent.ACTION_UP, 250, 200);
        assertEquals(1, touched[0]);
        assertFalse(Ui.touch(sticker, MotionEvent.ACTION_DOWN, 190, 200));
        assertTrue(Ui.touch(sticker, MotionEvent.ACTION_DOWN, 290, 200));
        Ui.touch(sticker, MotionEvent.ACTION_UP, 290, 200);

        sticker.setInEdit(true);
        // In edit, 340,120 is still outside the image and both handles.
        assertFalse(Ui.touch(sticker, MotionEvent.ACTION_DOWN, 340, 120));
        // This down is on the scale-rotate corner. Moving from 300,250 to 350,300 doubles the
        // distance from the centre 250,200 at the same angle, so the image grows to span 150 to
        // 350 by 100 to 300 and then covers 340,120.
        Ui.touch(sticker, MotionEvent.ACTION_DOWN, 300, 250);
        Ui.touch(sticker, MotionEvent.ACTION_MOVE, 350, 300);
        Ui.touch(sticker, MotionEvent.ACTION_UP, 350, 300);
        assertTrue(Ui.touch(sticker, MotionEvent.ACTION_DOWN, 340, 120));
    }

    private static void tap(View view, long time) {
        // A down and an up 30 ms apart make one tap; two taps 100 ms apart fall within the
        // platform's double-tap timeout.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void textEditorAddsEditsAndRemovesText() {
        click(R.id.ivText);
        ((EditText) editor.findViewById(R.id.et_text)).setText("Hi");
        ((ViewGroup) editor.findViewById(R.id.ll_textcolors)).getChildAt(2).performClick();
        ((ViewGroup) editor.findViewById(R.id.ll_backcolors)).getChildAt(3).performClick();
        // Text colour child 2 and back colour child 3 are expected to be red and yellow; done must
        // close the input, removing its field from the tree.
        click(R.id.btn_done);
        assertNull(editor.findViewById(R.id.et_text));
        TextStickerView text = (TextStickerView) rlMain.getChildAt(rlMain.getChildCount() - 1);
        assertEquals("Hi", text.getText());
        assertEquals(Color.RED, text.getTextColor());
        assertEquals(Color.YELLOW, text.getBackTextColor());

        long now = SystemClock.uptimeMillis();
        // The double tap must reopen the input filled with the current text, and done must change
        // this same sticker and leave it showing its selection border.
        tap(text, now);
        tap(text, now + 100);
        Ui.idle();
        EditText input = editor.findViewById(R.id.et_text);
        assertEquals("Hi", input.getText().toString());
        input.setText("Bye");
        click(R.id.btn_done);
        assertEquals("Bye", text.getText());
        assertNotNull(text.getBackground());

        // A down with no up, held for a second, becomes a long press and must detach the sticker
        // from its parent.
        Ui.touch(text, MotionEvent.ACTION_DOWN, 5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(text.getParent());

        // Done with no text typed must add nothing.
        click(R.id.ivText);
        int children = rlMain.getChildCount();
        click(R.id.btn_done);
        assertEquals(children, rlMain.getChildCount());

        click(R.id.ivText);
        ((EditText) editor.findViewById(R.id.et_text)).setText("Hi");
        click(R.id.btn_done);
        // Recreating the activity must clear the static current sticker, so nothing keeps a view
        // from the old activity.
        editor.recreate();
        Ui.idle();
        assertNull(BlendEditorActivity.currentTextSticker);
    }
}
