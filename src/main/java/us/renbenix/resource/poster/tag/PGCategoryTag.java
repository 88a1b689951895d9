/*
 * Data holder for a category tag's JSON, holding only the key its resource names are built from.
 */
package us.renbenix.resource.poster.tag;

/**
 * Tag "category" of a top-level store category. jsonKey names its resources poster_<jsonKey>
 * (string) and poster_<jsonKey>_selector (drawable).
 */
public class PGCategoryTag {

    public String jsonKey;
}
