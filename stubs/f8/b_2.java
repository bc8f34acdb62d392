// Stand-in for the album picker library: the builder keeps its settings and p(requestCode) opens
// PickerActivity, which asks the system for one image.
package f8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class b_2 {
    private final Activity activity;
    private final Bundle settings = new Bundle();

    private b_2(Activity activity) {
        this.activity = activity;
    }

    public static b_2 e(Activity activity) {
        return new b_2(activity);
    }

    public b_2 d(h8.a_2 adapter) {
        return this;
    }

    public b_2 k(boolean camera) {
        settings.putBoolean("camera", camera);
        return this;
    }

    public b_2 l(int maxCount) {
        settings.putInt("maxCount", maxCount);
        return this;
    }

    public b_2 m(int minCount) {
        settings.putInt("minCount", minCount);
        return this;
    }

    public b_2 n(int columns) {
        settings.putInt("columns", columns);
        return this;
    }

    public b_2 d(int actionBarColor, int statusBarColor, boolean lightStatusBar) {
        settings.putIntArray("barColors", new int[]{actionBarColor, statusBarColor});
        settings.putBoolean("lightStatusBar", lightStatusBar);
        return this;
    }

    public b_2 f(int titleColor) {
        settings.putInt("titleColor", titleColor);
        return this;
    }

    public b_2 g(int albumPortraitColumns, int albumLandscapeColumns) {
        settings.putIntArray("albumColumns", new int[]{albumPortraitColumns, albumLandscapeColumns});
        return this;
    }

    public b_2 i(boolean selectAll) {
        settings.putBoolean("selectAll", selectAll);
        return this;
    }

    public b_2 o(boolean startInAllView) {
        settings.putBoolean("startInAllView", startInAllView);
        return this;
    }

    public b_2 h(String allAlbumTitle) {
        settings.putString("allAlbumTitle", allAlbumTitle);
        return this;
    }

    public b_2 e(String albumTitle) {
        settings.putString("albumTitle", albumTitle);
        return this;
    }

    public b_2 q(String tooManyMessage) {
        settings.putString("tooManyMessage", tooManyMessage);
        return this;
    }

    public b_2 r(String nothingSelectedMessage) {
        settings.putString("nothingSelectedMessage", nothingSelectedMessage);
        return this;
    }

    public void p(int requestCode) {
        activity.startActivityForResult(new Intent(activity, PickerActivity.class).putExtras(settings), requestCode);
    }
}
