package repository;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import models.StickerCategory;

public class StickerRepository {
    /** One category for each folder in assets tatoos/ that holds an image, its first as thumbnail. */
    public static ArrayList<StickerCategory> loadCategories(Context context) {
        ArrayList<StickerCategory> categories = new ArrayList<>();
        try {
            for (String name : context.getAssets().list("tatoos")) {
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
