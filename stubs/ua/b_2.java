// Stand-in for the gallery picker's result callbacks.
package ua;

public interface b_2 {
    /** Cancelled. */
    void a(j_2 imageSource);

    /** Error. */
    void b(Throwable error, j_2 imageSource);

    /** Picked. */
    void c(i_2[] imageFiles, j_2 imageSource);
}
