// Stand-in for the album picker's image adapter; the stand-in picker shows no thumbnails of its own.
package h8;

public class a_2 {
}
