package helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class ImageUtils {
    /** Joined to Environment.DIRECTORY_PICTURES, so it begins with a separator. */
    public static final String SAVE_FOLDER = File.separator + "BoysHairStyle";
    public static final String ASSET_BASE_URL = "file:///android_asset/";
    /** Sticker category thumbnails: a category's thumbnail path is relative to this. */
    public static final String CATEGORY_BASE_URL = ASSET_BASE_URL + "tatoos/";

    /** Scales the bitmap to fit inside width x height, keeping its aspect. */
    public static Bitmap fitBitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** The decoded asset, or null when it can't be read. */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The file names in assets tatoos/<category>. */
    public static ArrayList<String> listStickers(String category, Context context) {
        try {
            return new ArrayList<>(Arrays.asList(context.getAssets().list("tatoos/" + category)));
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    public static File getImageDirectory() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), SAVE_FOLDER);
    }

    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
