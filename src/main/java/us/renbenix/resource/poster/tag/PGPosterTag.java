/*
 * Data holder for a poster tag's JSON; width and height stay strings, and maxCount is 0 when the
 * JSON has none.
 */
package us.renbenix.resource.poster.tag;

/**
 * Tag "poster" of a store item: icon and thumb are product icon keys or image URLs, maxCount the
 * number of photos the poster takes.
 */
public class PGPosterTag {

    public String icon;

    public String thumb;

    public String name;

    public String width;

    public String height;

    public int maxCount;
}
