/*
 * A width and height pair used in cache keys, so equals and hashCode compare both values. Example:
 * 100x200 hashes to 31*100+200 = 3300, and 200x100 hashes to 6300.
 */
package app.image;

/**
 * The size, in pixels, that an image is loaded at.
 */
public class LoadOptions {
    private final int width;
    private final int height;

    public LoadOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LoadOptions)) {
            return false;
        }
        LoadOptions options = (LoadOptions) o;
        return width == options.width && height == options.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }
}
