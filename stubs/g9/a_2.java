// Stand-in for the gallery picker library: asks the system's image picker for one image and hands
// it back as a file copied into the cache dir.
package g9;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ua.b_2;
import ua.i_2;
import ua.j_2;

public class a_2 {
    private static final int REQUEST_PICK = 9001;
    private final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 c(Context context) {
        return new a_2(context);
    }

    /** True when the media read permission for this SDK level is held. */
    public boolean a() {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Starts the system image picker; false when no app takes it. */
    public boolean j(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivityForResult(intent, REQUEST_PICK);
        return true;
    }

    public void d(int requestCode, int resultCode, Intent data, Activity activity, b_2 callbacks) {
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            callbacks.a(j_2.GALLERY);
            return;
        }
        File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot open " + data.getData());
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            callbacks.b(e, j_2.GALLERY);
            return;
        }
        callbacks.c(new i_2[]{new i_2(file)}, j_2.GALLERY);
    }
}
