/*
 * Robolectric tests of the crop screen and of CropView's frame arithmetic. The images are red on
 * their left half and blue on their right, so the pixels on either side of a cut's middle column
 * show exactly where it falls. The first test drives the activity through a ratio button and the
 * done menu, then reads the result from the application's bitmap cache. The second drives the view
 * directly with touch events.
 */
package com.raltetec.tatoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.raltetec.boyshairstylephotoeditor.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import views.CropView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    /** Red left half, blue right half. */
    private static Bitmap halves(int width, int height) {
        Bitmap image = Ui.solid(width, height, Color.RED);
        // Columns from width / 2 on are blue, so at width 200, column 99 is red and column 100 is
        // blue.
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setPixel(x, y, Color.BLUE);
            }
        }
        return image;
    }

    private static PhotoCropActivity open(Uri uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoCropActivity.class).putExtra("imageUri", uri);
        return Robolectric.buildActivity(PhotoCropActivity.class, intent).setup().get();
    }

    @Test
    public void doneStoresTheFramedPartAndCancelsAnUnreadableImage() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            halves(200, 100).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoCropActivity crop = open(Uri.fromFile(file));
        Ui.idle();
        ((ViewGroup) crop.findViewById(R.id.ll_ratios)).getChildAt(1).performClick();
        // The second ratio button must be square: on the 200x100 photo the frame becomes the
        // centred 100x100 at columns 50 to 149. Cut pixel 49 is therefore photo column 99 and
        // pixel 50 is column 100.
        shadowOf(crop).clickMenuItem(R.id.done);
        Bitmap cut = BoyHairApplication.getInstance().getBitmap("cutcrop");
        assertEquals(100, cut.getWidth());
        assertEquals(100, cut.getHeight());
        assertEquals(Color.RED, cut.getPixel(49, 50));
        assertEquals(Color.BLUE, cut.getPixel(50, 50));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());

        // An image file that does not exist must make the activity cancel, finish and show a toast
        // rather than crash.
        PhotoCropActivity broken = open(Uri.fromFile(new File(file.getParent(), "missing.png")));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(broken).getResultCode());
        assertTrue(broken.isFinishing());
        assertEquals(broken.getString(R.string.image_not_readable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void frameMapsToImagePixelsAndKeepsItsRatio() {
        CropView view = new CropView(RuntimeEnvironment.getApplication(), null);
        view.setImageBitmap(halves(400, 200));
        // Layout fits 400x200 at scale 0.5 as 200x100, spanning y 100 to 200; at 16/9 the frame is
        // 177.8x100, spanning x 11.1 to 188.9.
        view.layout(0, 0, 200, 300);
        view.setRatio(16 / 9f);
        // The down at the frame's centre is far from its corner, so it drags; the 50 px move is
        // clamped to the 11.1 px gap on the right, leaving the frame at x 22.2 to 200.
        Ui.touch(view, MotionEvent.ACTION_DOWN, 100, 150);
        Ui.touch(view, MotionEvent.ACTION_MOVE, 150, 150);
        Ui.touch(view, MotionEvent.ACTION_UP, 150, 150);
        // In bitmap pixels the frame starts at round(22.2 / 0.5) = 44 and is 356 wide by 200 high,
        // so cut column 155 is bitmap column 199, the last red one, and 156 is the first blue one.
        Bitmap cut = view.getCroppedBitmap();
        assertEquals(356, cut.getWidth());
        assertEquals(200, cut.getHeight());
        assertEquals(Color.RED, cut.getPixel(155, 0));
        assertEquals(Color.BLUE, cut.getPixel(156, 0));

        // The corner now sits at 200,200, so this down resizes. Pulling left by 50 gives a width
        // of 127.8 and the ratio gives a height of 71.9, which map to 256x144 bitmap pixels.
        Ui.touch(view, MotionEvent.ACTION_DOWN, 200, 200);
        Ui.touch(view, MotionEvent.ACTION_MOVE, 150, 200);
        cut = view.getCroppedBitmap();
        assertEquals(256, cut.getWidth());
        assertEquals(144, cut.getHeight());
    }
}
