package app.poster.download;

import us.renbenix.resource.lib.model.PGProductItem;

/**
 * Mutable holder for one product item. item starts null until assigned.
 */
public class SecondaryProductHolder {
    public PGProductItem item;
}
