// Stand-in for the album picker's screen: asks the system for one image and returns it as the
// one-element "intent_path" list.
package f8;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public class PickerActivity extends Activity {
    private static final int REQUEST_CONTENT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CONTENT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            ArrayList<Uri> paths = new ArrayList<>();
            paths.add(data.getData());
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path", paths));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
