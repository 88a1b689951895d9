/*
 * Data holder for a group tag's JSON; hot stays false when the JSON has no such field.
 */
package us.renbenix.resource.poster.tag;

/**
 * Tag "group" of a store group (a category's sub-category).
 */
public class PGGroupTag {

    public String name;

    public String descript;

    public String storeUri;

    public String mainUri;

    public boolean hot;
}
