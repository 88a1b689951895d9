package operable;

/**
 * A photo cell whose picture can be rotated, mirrored and flipped inside the cell: the editor's
 * rotation, mirror and turn buttons act on the selected cell through this.
 */
public interface ImageOperable {

    /**
     * Turns the picture by 90 degrees.
     */
    void rotateImage();

    /**
     * Mirrors the picture left to right.
     */
    void adjustToParentWidth();

    /**
     * Flips the picture top to bottom.
     */
    void adjustToParentHeight();
}
