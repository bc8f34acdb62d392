/*
 * Robolectric tests that drive the splash and home screens with clicks, injected activity results
 * and main-looper time, then check which activity or dialog each step starts. home(granted) builds
 * a resumed PhotoPickerActivity, granting READ_MEDIA_IMAGES first when asked. cropAndEdit checks
 * the steps both portrait tests end with: the crop screen gets the picked Uri, a cancelled crop
 * starts nothing, and an OK crop starts the blend editor. Native graphics mode lets the gallery
 * test encode a real PNG for the picker to copy.
 */
package com.raltetec.tatoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.raltetec.boyshairstylephotoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /**
     * The grant is made on the application's shadow before the activity is built, so it is already
     * held when setup() runs create, start and resume; with false nothing is granted.
     */
    private static PhotoPickerActivity home(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        }
        return Robolectric.buildActivity(PhotoPickerActivity.class).setup().get();
    }

    @Test
    public void splashOpensHomeAfterItsDelayAndWaitsWhilePaused() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause();
        // With the splash paused, four seconds of the main looper's delayed work run and no
        // activity may start; only the resume below is expected to start the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.resume();
        assertEquals(PhotoPickerActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // A second pause and resume after the splash has finished must not start the home screen
        // again.
        splash.pause().resume();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /** The crop screen returns OK: through the interstitial helper the editor opens. */
    private static void cropAndEdit(PhotoPickerActivity home, Uri picked) {
        // getNextStartedActivity removes the crop intent from the queue, so the editor intent is
        // the next one read at the end.
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked, crop.getParcelableExtra("imageUri"));
        // Clearing the queue means the null check below sees only what the cancelled result
        // starts.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(BlendEditorActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void portraitUsesTheAlbumPickerWhenNoGalleryCanLaunch() {
        // No activity answers ACTION_PICK in this test, so the album picker is expected instead,
        // started for result with request code 50.
        PhotoPickerActivity home = home(true);
        home.findViewById(R.id.imgpotrait).performClick();
        ShadowActivity.IntentForResult album = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(50, album.requestCode);
        ArrayList<Uri> paths = new ArrayList<>();
        paths.add(Uri.parse("content://media/external/images/media/7"));
        // The picked list comes back under "intent_path", the key the album picker stub also uses,
        // and its first entry must reach the crop screen.
        shadowOf(home).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("intent_path", paths));
        cropAndEdit(home, paths.get(0));
    }

    @Test
    public void portraitUsesTheGalleryPickerAndCropsACopyOfThePick() throws Exception {
        ComponentName gallery = new ComponentName("com.example.gallery", "Pick");
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addDataType("image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, filter);
        PhotoPickerActivity home = home(true);
        home.findViewById(R.id.imgpotrait).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(home.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Ui.solid(4, 4, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Peeking leaves the crop intent queued, so cropAndEdit can still take it with
        // getNextStartedActivity.
        ShadowActivity.IntentForResult crop = shadowOf(home).peekNextStartedActivityForResult();
        // The crop screen must get a copy rather than the picked file, and equal lengths show that
        // every byte was copied.
        File copy = new File(((Uri) crop.intent.getParcelableExtra("imageUri")).getPath());
        assertEquals(photo.length(), copy.length());
        cropAndEdit(home, Uri.fromFile(copy));
    }

    @Test
    public void deniedPermissionClosesHome() {
        PhotoPickerActivity home = home(false);
        home.findViewById(R.id.mycreation).performClick();
        // Clicking My Creations without the permission must not close the screen by itself; the
        // denial is then delivered by hand with request code 1 and must finish it.
        assertFalse(home.isFinishing());
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(home.isFinishing());
    }

    @Test
    public void myCreationsOpensWithThePermission() {
        PhotoPickerActivity home = home(true);
        home.findViewById(R.id.mycreation).performClick();
        assertEquals(MyCreationActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareAndMoreAppsSendTheirIntentsOrToast() {
        // Share and more apps are expected to work without the media permission.
        PhotoPickerActivity home = home(false);
        home.findViewById(R.id.imgshareapp).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + home.getPackageName()));
        home.findViewById(R.id.imgmoreapp).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        // From here on, Robolectric throws ActivityNotFoundException for intents that no installed
        // activity takes, so the same click must show the "Activity not found" toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.imgmoreapp).performClick();
        assertEquals("Activity not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensTheExitSheetAndExitClosesTheApp() {
        PhotoPickerActivity home = home(false);
        // Back must open a dialog rather than finish; its tvExit view is expected to dismiss the
        // dialog and finish the home screen.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvExit).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(home.isFinishing());
    }
}
