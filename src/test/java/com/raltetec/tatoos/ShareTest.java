/*
 * Robolectric tests for the saved-image list and the share screen, run against Robolectric's
 * in-memory MediaStore. save inserts an image row under a given relative folder, writes an 8×8
 * green PNG through the content resolver and returns the row's Uri. share opens ViewCreatedImage
 * on a Uri and polls the looper until the image is shown or a toast appears. The tests then click
 * views and menu items and check the intents, toasts and application bitmap store that result.
 */
package com.raltetec.tatoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltetec.boyshairstylephotoeditor.R;

import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import helpers.ImageUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    private static Uri save(String folder) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "saved.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            Ui.solid(8, 8, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    private static ViewCreatedImage share(Uri uri) throws Exception {
        ViewCreatedImage screen = Robolectric.buildActivity(ViewCreatedImage.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewCreatedImage.class).putExtra("imageUri", uri)).setup().get();
        // Stopping on either outcome lets the bad-Uri test return too; Ui.waitFor gives up without
        // failing after 400 polls of 25 ms, about 10 seconds.
        Ui.waitFor(() -> ((ImageView) screen.findViewById(R.id.iv_dis)).getDrawable() != null || ShadowToast.shownToastCount() > 0);
        return screen;
    }

    @Test
    public void myCreationsListsTheSavedImagesNewestFirst() throws Exception {
        // Two rows go into the app's save folder and one elsewhere, so the list must count only
        // the two and put the last one saved first.
        String folder = "Pictures" + ImageUtils.SAVE_FOLDER;
        save(folder);
        save("Pictures/Elsewhere");
        Uri newest = save(folder);
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // Runs the main looper's pending work so that the grid's adapter is filled before it is
        // read.
        Ui.idle();
        RecyclerView grid = creations.findViewById(R.id.rv_creations);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(creations).getNextStartedActivity();
        assertEquals(ViewCreatedImage.class.getName(), opened.getComponent().getClassName());
        assertEquals(newest, opened.getParcelableExtra("imageUri"));
        assertEquals("Yes", opened.getStringExtra("isfrom_gallery"));
    }

    @Test
    public void shareScreenShowsTheImageAndSharesIt() throws Exception {
        ViewCreatedImage screen = share(save("Pictures" + ImageUtils.SAVE_FOLDER));
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_dis)).getDrawable());
        int[] buttons = {R.id.iv_whatsapp, R.id.iv_facebook, R.id.iv_insta};
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android"};
        // Button i must send ACTION_SEND aimed at package i of the parallel array.
        for (int i = 0; i < 3; i++) {
            screen.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
        }
        screen.findViewById(R.id.iv_shae).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        // Once unresolved intents throw, the WhatsApp share is expected to show "No App Found"
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.iv_whatsapp).performClick();
        assertEquals("No App Found", ShadowToast.getTextOfLatestToast());

        // android.R.id.home is the action bar's up item, and clicking it must finish the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void homeClearsTheCacheAndRestartsThePickerAndABadUriToasts() throws Exception {
        // No row was inserted for this Uri, so the image cannot load and a "File Not Found" toast
        // is expected.
        ViewCreatedImage screen = share(Uri.parse("content://media/external/images/media/404"));
        assertEquals("File Not Found", ShadowToast.getTextOfLatestToast());
        // A bitmap stored under "cutcrop" lets the test see the homepage item clear the
        // application's bitmap store.
        BoyHairApplication.getInstance().setBitmap("cutcrop", Ui.solid(1, 1, Color.RED));
        shadowOf(screen).clickMenuItem(R.id.homepage);
        assertNull(BoyHairApplication.getInstance().getBitmap("cutcrop"));
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), home.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK, so the picker starts in a fresh task
        // with the old back stack cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }
}
