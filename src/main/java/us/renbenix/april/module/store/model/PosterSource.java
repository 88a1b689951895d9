/*
 * Turns the poster API's category tree into store groups and keeps the result under one cache key.
 * getGroups looks in the cache first and calls loadGroups only on a miss; loadGroups walks the
 * categories and asks getTitle for each tab label. The list is then stored, so later calls skip
 * the walk.
 */
package us.renbenix.april.module.store.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.common.cache.CacheManager;
import us.renbenix.april.module.store.adapter.CardItem;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.tag.PGCategoryTag;

/**
 * The poster store's groups: one per poster category of the resource tree, titled by the
 * category's label (string poster_<jsonKey>), with a card per poster of its groups. Built once and
 * kept in the CacheManager until the store releases it.
 */
public class PosterSource implements PosterGroupSource {
    private static final String CACHE_KEY = "store_poster_groups";

    private final Context context;

    public PosterSource(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<PosterGroup> getGroups() {
        // A null from the cache means the list was never built or has been dropped; either way it
        // is rebuilt and put back before returning.
        List<PosterGroup> groups = (List<PosterGroup>) CacheManager.getInstance().get(CACHE_KEY);
        if (groups == null) {
            groups = loadGroups();
            CacheManager.getInstance().put(CACHE_KEY, groups);
        }
        return groups;
    }

    private List<PosterGroup> loadGroups() {
        List<PosterGroup> groups = new ArrayList<>();
        // Two levels are flattened: a top category with two child categories of 3 and 4 posters
        // gives one group of 7 cards, in child order.
        for (PGProductCategory category : PGPosterAPI.getInstance().getAllCategory()) {
            PosterGroup group = new PosterGroup(getTitle(category));
            for (PGProductCategory child : category.productCategoryList) {
                for (PGProductItem item : child.productItemList) {
                    group.getItems().add(new CardItem(item));
                }
            }
            groups.add(group);
        }
        return groups;
    }

    private String getTitle(PGProductCategory category) {
        PGCategoryTag tag = PGPosterAPI.getInstance().getCategoryTag(category.pid);
        // Label fallback: no tag gives the raw pid, and a tag whose poster_ string resource is
        // missing (getIdentifier returns 0) gives the jsonKey as is.
        if (tag == null) return category.pid;
        int id = context.getResources().getIdentifier("poster_" + tag.jsonKey, "string", context.getPackageName());
        return id == 0 ? tag.jsonKey : context.getString(id);
    }
}
