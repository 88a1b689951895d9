package us.renbenix.april.module.store.model;

/**
 * Hints the store's pager and cards take from the way the store was opened.
 */
public class StoreAssist {
}
