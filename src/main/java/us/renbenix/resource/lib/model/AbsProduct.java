/*
 * Fields shared by store categories and items: identity, type, install state and display order.
 */
package us.renbenix.resource.lib.model;

/**
 * Common part of the store's categories and items.
 */
public class AbsProduct {

    public String pid;

    public String type;

    /**
     * 0 not installed, 1 downloading, 2 installed.
     */
    public int installState;

    public int orderIndex;
}
