/*
 * Contract for reading one item or a list of items, both selected by the same ContentValues.
 */
package us.renbenix.resource.lib.db.loader;

import android.content.ContentValues;

import java.util.List;

/**
 * Reads one kind of resource data from pg_product.db. Each pair of the ContentValues is an
 * equality filter.
 */
public interface IPGDataLoader<T> {

    T load(ContentValues values);

    List<T> loadList(ContentValues values);
}
