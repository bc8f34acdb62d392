package repository;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import models.StickerCategory;

public class StickerRepository {
    /** One category for each folder in assets tatoos/ that holds an image, its first as thumbnail. */
    public static ArrayList<StickerCategory> loadCategories(Context context) {
        ArrayList<StickerCategory> categories = new ArrayList<>();
        try {
            // Some hosts list the files below the folders too: keep each folder once.
            LinkedHashSet<String> names = new LinkedHashSet<>();
            for (String entry : context.getAssets().list("tatoos")) {
                names.add(entry.split("/")[0]);
            }
            for (String name : names) {
                String[] images = context.getAssets().list("tatoos/" + name);
                if (images.length > 0) {
                    categories.add(new StickerCategory(name, name + "/" + images[0]));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return categories;
    }
}
