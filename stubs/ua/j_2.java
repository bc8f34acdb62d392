// Stand-in for the gallery picker's image source: where a picked image came from.
package ua;

public enum j_2 {
    GALLERY
}
