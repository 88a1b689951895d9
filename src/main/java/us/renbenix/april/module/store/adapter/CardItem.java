/*
 * Wraps one product item; the field is final, so a card always points at the product it was made
 * with.
 */
package us.renbenix.april.module.store.adapter;

import us.renbenix.resource.lib.model.PGProductItem;

/**
 * One card of the store: a poster template of the resource tree.
 */
public class CardItem {
    public final PGProductItem product;

    public CardItem(PGProductItem product) {
        this.product = product;
    }
}
