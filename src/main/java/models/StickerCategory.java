package models;

/** A sticker folder under assets tatoos/; its thumbnail path is relative to that folder. */
public class StickerCategory {
    private final String name;
    private final String thumbnailPath;

    public StickerCategory(String name, String thumbnailPath) {
        this.name = name;
        this.thumbnailPath = thumbnailPath;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }
}
