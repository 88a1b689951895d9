/*
 * Connects the poster templates to the shared store SDK. init must run first: it adds the poster
 * table, registers the installer, parser and loader under POSTER_TYPE so lookups by that type find
 * them, and subscribes to pulled trees. Installs, upgrades and successful pulls all end in
 * clearCacheRes, so the next read rebuilds both the SDK's category cache and the tag map kept
 * here. Category queries walk the category, group and item levels, filter them with tags, and copy
 * the lists they narrow.
 */
package us.renbenix.resource.poster;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.lib.PGProductResMgrCfg;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.PGResItemInstallerFactoryConfig;
import us.renbenix.resource.lib.db.loader.PGResItemLoaderFactoryConfig;
import us.renbenix.resource.lib.json.PGJsonParserFactoryConfig;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductIcon;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.lib.model.PGProductTag;
import us.renbenix.resource.lib.util.LocaleUtils;
import us.renbenix.resource.poster.db.installer.PGPosterResItemInstaller;
import us.renbenix.resource.poster.db.loader.PGPosterResItemLoader;
import us.renbenix.resource.poster.db.table.PGPosterResItemTable;
import us.renbenix.resource.poster.json.PGPosterResItemJsonParser;
import us.renbenix.resource.poster.model.PGPosterResItem;
import us.renbenix.resource.poster.tag.PGCategoryTag;
import us.renbenix.resource.poster.tag.PGDownloadTag;
import us.renbenix.resource.poster.tag.PGGroupTag;
import us.renbenix.resource.poster.tag.PGPosterTag;
import us.renbenix.resource.store.PgStoreSdkApi;
import us.renbenix.resource.store.jsonbean.Status;

/**
 * Process-wide singleton for the poster templates (type POSTER_TYPE). The store tree holds
 * categories, each with groups of items; tags of the tree describe each of them (tag keys
 * "category", "group", "poster" and "download"). init registers the table, installer, parser and
 * loader for the type and listens for pulled trees.
 */
public class PGPosterAPI implements PgStoreSdkApi.IDataChangedListener {
    /**
     * The key used for every registry entry, listener and SDK call made for posters.
     */
    public static final String POSTER_TYPE = "tp";
    // 内置海报包: assets中的zip, 其中的树文件和 index.json
    private static final String INNER_ZIP = "poster.zip";
    /**
     * The recommend category is the one whose category tag has this jsonKey.
     */
    private static final String RECOMMEND_KEY = "recommend";
    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static final PGPosterAPI INSTANCE = new PGPosterAPI();

    /**
     * Set by init; null until init runs.
     */
    private Context mContext;
    // tag key + pid -> tag JSON, built from the stored tags on first use and dropped on a new tree
    private volatile Map<String, String> mCacheTags;

    private PGPosterAPI() {

    }

    public static PGPosterAPI getInstance() {
        return INSTANCE;
    }

    /**
     * Debug mode installs under the external cache dir.
     */
    public void setDebug(boolean debug) {
        // Sets the flag on the shared PGProductResMgr instance, not on this API.
        PGProductResMgr.instance().setDebug(debug);
    }

    public void init(Context context) {
        mContext = context;
        // Added before anything here touches the database, because tables are created from the
        // registered list when the database file is first made.
        PGProductDbHolder.addTable(new PGPosterResItemTable());

        // The installer, parser and loader are all keyed by POSTER_TYPE; without the parser,
        // PGJsonParserFactory throws for this type.
        PGResItemInstallerFactoryConfig.addInstaller(POSTER_TYPE, PGPosterResItemInstaller.class);
        PGJsonParserFactoryConfig.addParser(POSTER_TYPE, PGPosterResItemJsonParser.class);
        PGResItemLoaderFactoryConfig.addLoader(POSTER_TYPE, PGPosterResItemLoader.class);

        // From here on, dataOnChanged receives the results of pulls for POSTER_TYPE.
        PgStoreSdkApi.getInstance().setDataChangedListener(POSTER_TYPE, this);
    }

    /**
     * 安装内置海报 "poster.zip": its tree file gives the categories and tags, its index.json the
     * posters. Must run off the main thread.
     */
    public boolean installInnerRes() {
        boolean ret = PgStoreSdkApi.getInstance().installInnerRes(POSTER_TYPE, INNER_ZIP, PGProductResMgrCfg.EFT_TREE_FILE_NAME_APPENDIX);
        // The caches are dropped whether or not the install succeeded, so the next read shows
        // whatever was stored.
        clearCacheRes();
        return ret;
    }

    /**
     * Installs the built-in posters again, skipping icons and posters already stored.
     */
    public boolean upgradeInnerRes() {
        boolean ret = PgStoreSdkApi.getInstance().upgradeInnerRes(POSTER_TYPE, INNER_ZIP, PGProductResMgrCfg.EFT_TREE_FILE_NAME_APPENDIX);
        // The same cache reset as after installInnerRes.
        clearCacheRes();
        return ret;
    }

    /**
     * Asks the store for its poster tree in the default locale; dataOnChanged hears the answer.
     */
    public void startPullResourceTree() {
        // The one locale string is passed both as the language argument and as the request's
        // "lang" parameter.
        String language = LocaleUtils.getLocaleDefault();
        HashMap<String, String> params = new HashMap<>();
        params.put("lang", language);
        PgStoreSdkApi.getInstance().startPullResourceTree(POSTER_TYPE, language, params);
    }

    /**
     * A stored tree switched the table set: readers move to it and the caches are dropped.
     */
    @Override
    public void dataOnChanged(String resType, Boolean isSucceed, Status status) {
        // A failed pull changes nothing here, so the table state and caches stay as they were.
        if (isSucceed) {
            // updateDBState runs before the caches are cleared, so the reload that follows reads
            // the new tables.
            PgStoreSdkApi.getInstance().updateDBState(resType);
            clearCacheRes();
        }
    }

    /**
     * The next read of categories, posters or tags reloads them from the database.
     */
    public void clearCacheRes() {
        PgStoreSdkApi.getInstance().clearCacheRes(POSTER_TYPE);
        // Nulling the reference makes the next findTag rebuild the map from the database.
        mCacheTags = null;
    }

    public List<PGProductCategory> getAllCategory() {
        // Delegates to the SDK, which holds the category cache that clearCacheRes drops.
        return PgStoreSdkApi.getInstance().getAllCategory(POSTER_TYPE);
    }

    /**
     * The categories with only the posters that take primaryKey photos; groups and categories left
     * without posters are dropped. The stored categories are not changed.
     */
    public List<PGProductCategory> getAllCategory(int primaryKey) {
        // Example: with primaryKey 3, a group holding posters whose tags have maxCount 3 and 2
        // keeps only the first; a group left empty is skipped, and so is a category left with no
        // groups.
        List<PGProductCategory> result = new ArrayList<>();
        for (PGProductCategory category : getAllCategory()) {
            PGProductCategory copy = (PGProductCategory) category.clone();
            copy.productCategoryList.clear();
            for (PGProductCategory group : category.productCategoryList) {
                PGProductCategory groupCopy = (PGProductCategory) group.clone();
                groupCopy.productItemList.clear();
                for (PGProductItem item : group.productItemList) {
                    // Items without a poster tag never match; each lookup parses the tag JSON anew
                    // with Gson.
                    PGPosterTag tag = getPosterTag(item.pid);
                    if (tag != null && tag.maxCount == primaryKey) {
                        groupCopy.productItemList.add(item);
                    }
                }
                if (!groupCopy.productItemList.isEmpty()) {
                    copy.productCategoryList.add(groupCopy);
                }
            }
            if (!copy.productCategoryList.isEmpty()) {
                result.add(copy);
            }
        }
        return result;
    }

    /**
     * Every category but the recommend one, in store order.
     */
    public List<PGProductCategory> getAllCategoryAndFilterRecommend() {
        // Keeps store order; each category costs one category-tag lookup.
        List<PGProductCategory> result = new ArrayList<>();
        for (PGProductCategory category : getAllCategory()) {
            if (!isRecommend(category)) {
                result.add(category);
            }
        }
        return result;
    }

    /**
     * The recommend category, or null. With onlyHot, a copy that keeps only its hot groups.
     */
    public PGProductCategory getRecommendCategory(boolean onlyHot) {
        // If more than one category is a recommend category, the first wins.
        for (PGProductCategory category : getAllCategory()) {
            if (isRecommend(category)) {
                if (!onlyHot) {
                    return category;
                }
                PGProductCategory copy = (PGProductCategory) category.clone();
                copy.productCategoryList.clear();
                for (PGProductCategory group : category.productCategoryList) {
                    PGGroupTag tag = getGroupTag(group.pid);
                    // A group with no group tag counts as not hot; the copy is returned even when
                    // no group is hot, so the result is then non-null but has no groups.
                    if (tag != null && tag.hot) {
                        copy.productCategoryList.add(group);
                    }
                }
                return copy;
            }
        }
        return null;
    }

    /**
     * Index in getAllCategoryAndFilterRecommend of the first category holding the item (by guid),
     * or defaultIndex.
     */
    public int getProductCategoryIndex(PGProductItem item, int defaultIndex) {
        // The index counts only non-recommend categories, so it matches positions in
        // getAllCategoryAndFilterRecommend, not in getAllCategory.
        List<PGProductCategory> categories = getAllCategoryAndFilterRecommend();
        for (int i = 0; i < categories.size(); i++) {
            // Matches by itemGuid anywhere in the category's subtree; a null itemGuid never
            // matches, so defaultIndex comes back.
            if (containsItem(categories.get(i), item.itemGuid)) {
                return i;
            }
        }
        return defaultIndex;
    }

    public PGPosterResItem getResItem(String guid) {
        // Casts the SDK's result to the poster model that the loader registered for POSTER_TYPE
        // builds.
        return (PGPosterResItem) PgStoreSdkApi.getInstance().getResItem(POSTER_TYPE, guid);
    }

    public PGCategoryTag getCategoryTag(String pid) {
        // The key string picks which tag entries are read; the four getters differ only in key and
        // target class.
        return findTag("category", pid, PGCategoryTag.class);
    }

    public PGGroupTag getGroupTag(String pid) {
        return findTag("group", pid, PGGroupTag.class);
    }

    public PGPosterTag getPosterTag(String pid) {
        return findTag("poster", pid, PGPosterTag.class);
    }

    public PGDownloadTag getDownloadTag(String pid) {
        return findTag("download", pid, PGDownloadTag.class);
    }

    /**
     * The installed icon with this key, or null.
     */
    public PGProductIcon getProductIcon(String key) {
        // A linear scan of all product icons by key; a null key or no icons gives null.
        List<PGProductIcon> icons = PgStoreSdkApi.getInstance().getAllProductIcon();
        if (icons != null && key != null) {
            for (PGProductIcon icon : icons) {
                if (key.equals(icon.key)) {
                    return icon;
                }
            }
        }
        return null;
    }

    private boolean isRecommend(PGProductCategory category) {
        PGCategoryTag tag = getCategoryTag(category.pid);
        // A category with no category tag is not recommend.
        return tag != null && RECOMMEND_KEY.equals(tag.jsonKey);
    }

    private boolean containsItem(PGProductCategory category, String guid) {
        // Searches depth-first: the category's own items first, then each child category in order.
        for (PGProductItem item : category.productItemList) {
            if (item.itemGuid != null && item.itemGuid.equals(guid)) {
                return true;
            }
        }
        for (PGProductCategory child : category.productCategoryList) {
            if (containsItem(child, guid)) {
                return true;
            }
        }
        return false;
    }

    private <T> T findTag(String key, String pid, Class<T> tagClass) {
        // Reads the volatile once into a local, so a clearCacheRes during the lookup cannot null
        // the map in use.
        Map<String, String> tags = mCacheTags;
        // Two threads may both see null and both build a map; the last assignment wins.
        if (tags == null) {
            tags = new HashMap<>();
            List<PGProductTag> productTags = PgStoreSdkApi.getInstance().getAllProductTag(POSTER_TYPE);
            if (productTags != null) {
                for (PGProductTag tag : productTags) {
                    // The map key is the tag key, "/" and the pid, e.g. "poster/p1"; a later tag
                    // with the same key and pid overwrites an earlier one.
                    tags.put(tag.key + "/" + tag.pid, tag.json);
                }
            }
            mCacheTags = tags;
        }
        String json = tags.get(key + "/" + pid);
        // Every call parses a new object, so callers may change it without touching the cache;
        // fields absent from the JSON keep their defaults.
        return json == null ? null : new Gson().fromJson(json, tagClass);
    }
}
