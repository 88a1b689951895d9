/*
 * Public-field wrapper around a single PGProductItem, which stays null until assigned.
 */
package app.jigsaw.layout;

import us.renbenix.resource.lib.model.PGProductItem;

public class ProductHolder {
    public PGProductItem item;
}
