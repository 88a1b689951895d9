/*
 * A home list category that carries its own picture uri alongside the category data.
 */
package model;

import us.renbenix.resource.lib.model.PGProductCategory;

/**
 * A category entry of the home list that brings its own picture: ActiveAdapter loads imageUri
 * for it instead of looking up the poster group tag's image.
 */
public class TouchTableHolder extends PGProductCategory {

    public String imageUri;
}
