/*
 * Adds the item key, resource guid, resource type and owning category pid to AbsProduct.
 */
package us.renbenix.resource.lib.model;

/**
 * An item of the store tree: one resource (itemGuid) under a category. type is the resource's
 * subType and resType its "t".
 */
public class PGProductItem extends AbsProduct {

    public String itemKey;

    public String itemGuid;

    public String resType;

    public String categoryPid;
}
