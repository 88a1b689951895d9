/*
 * Process-wide facade over the resource store for filter resources, all keyed by the type "ft".
 * init registers the filter tables, plus the installer, JSON parser and loader classes for that
 * type, and subscribes this object as a data observer. The query methods then pass "ft" to
 * PgStoreSdkApi and cast or coerce the results to filter types. Product icons are looked up by
 * category key in the store's full icon list and memoized in a local map. clearCacheRes empties
 * that map along with the store's cache.
 */
package us.renbenix.resource.filter;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;

import us.renbenix.resource.filter.db.installer.PGFilterResItemInstaller;
import us.renbenix.resource.filter.db.loader.PGFilterResItemLoader;
import us.renbenix.resource.filter.db.table.PGFilterCmdTable;
import us.renbenix.resource.filter.db.table.PGFilterParamTable;
import us.renbenix.resource.filter.db.table.PGFilterResItemTable;
import us.renbenix.resource.filter.db.table.PGFilterTextureTable;
import us.renbenix.resource.filter.json.PGFilterResItemJsonParser;
import us.renbenix.resource.filter.model.PGFilterResItem;
import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.PGResItemInstallerFactoryConfig;
import us.renbenix.resource.lib.db.loader.PGResItemLoaderFactoryConfig;
import us.renbenix.resource.lib.json.PGJsonParserFactoryConfig;
import us.renbenix.resource.lib.model.AbsProduct;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductIcon;
import us.renbenix.resource.lib.util.CollectionUtils;
import us.renbenix.resource.store.PgStoreSdkApi;

public class PGFilterAPI implements PGProductResMgr.ProductDataObserver {
    /**
     * Type key shared by the table, installer, parser, loader and observer registrations, and by
     * every store query in this class.
     */
    public static final String FILTER_TYPE = "ft"; //滤镜类型
    private static final PGFilterAPI INSTANCE = new PGFilterAPI();

    private Context mContext;
    // 缓存套图的icon信息
    private LinkedHashMap<String, PGProductIcon> mCacheProductIcons = new LinkedHashMap<String, PGProductIcon>();

    private PGFilterAPI() {

    }

    /**
     * Linear scan of every icon the store returns. Returns null when the list is null or no key
     * matches. categoryKey must be non-null whenever the list has entries, since equals is called
     * on it.
     */
    private PGProductIcon findProductIcon(String categoryKey) {
        List<PGProductIcon> productIconList = PgStoreSdkApi.getInstance().getAllProductIcon();
        if (productIconList == null) {
            return null;
        }
        for (PGProductIcon productIcon : productIconList) {
            if (categoryKey.equals(productIcon.key)) {
                return productIcon;
            }
        }
        return null;
    }

    /**
     * 获取所有的资源
     */
    public List<PGFilterResItem> getAllResItem() {
        List<PGFilterResItem> filterResItemList = CollectionUtils.coercionType(PgStoreSdkApi.getInstance().getAllResItem(FILTER_TYPE));
        return filterResItemList;
    }

    /**
     * 获取套图的icon信息,key代表的是套图的key
     */
    public PGProductIcon getProductIcon(String categoryKey) {
        // Only hits are cached, so an icon installed later is still found. The map is not
        // synchronized.
        if (mCacheProductIcons.containsKey(categoryKey)) {
            return mCacheProductIcons.get(categoryKey);
        }
        PGProductIcon productIcon = findProductIcon(categoryKey);
        if (productIcon != null) {
            mCacheProductIcons.put(categoryKey, productIcon);
        }
        return productIcon;
    }

    /**
     * 根据资源的key获取资源
     *
     * @param resKey AbsProductResItem的key
     */
    public PGFilterResItem getResItemByKey(String resKey) {
        // Scans the full filter list instead of asking the store by key as getResItem does. The
        // first item whose key equals resKey wins, and null is returned if none does. resKey must
        // be non-null when the list is non-empty.
        List<PGFilterResItem> filterResItemList = getAllResItem();
        for (PGFilterResItem filterResItem : filterResItemList) {
            if (resKey.equals(filterResItem.key)) {
                return filterResItem;
            }
        }
        return null;
    }

    public void init(Context context) {
        mContext = context;
        PGProductDbHolder.addTable(new PGFilterResItemTable());
        PGProductDbHolder.addTable(new PGFilterCmdTable());
        PGProductDbHolder.addTable(new PGFilterParamTable());
        PGProductDbHolder.addTable(new PGFilterTextureTable());

        PGResItemInstallerFactoryConfig.addInstaller(FILTER_TYPE, PGFilterResItemInstaller.class);
        PGJsonParserFactoryConfig.addParser(FILTER_TYPE, PGFilterResItemJsonParser.class);
        PGResItemLoaderFactoryConfig.addLoader(FILTER_TYPE, PGFilterResItemLoader.class);

        // Each init call first removes this observer for "ft" and then adds it again under the
        // same key.
        PgStoreSdkApi.getInstance().removeDataObserver(FILTER_TYPE,this);
        PgStoreSdkApi.getInstance().addDataObserver(FILTER_TYPE,this);
    }

    public static PGFilterAPI getInstance() {
        return INSTANCE;
    }

    public void clearCacheRes() {
        // Clearing the icon map here keeps getProductIcon from returning icons cached before the
        // store was reset.
        PgStoreSdkApi.getInstance().clearCacheRes(FILTER_TYPE);
        mCacheProductIcons.clear();
    }

    public List<PGProductCategory> getAllCategory() {
        return PgStoreSdkApi.getInstance().getAllCategory(FILTER_TYPE);
    }

    public PGFilterResItem getResItem(String resItemKey) {
        // Unchecked cast: a non-filter item returned for "ft" would throw ClassCastException here.
        return (PGFilterResItem) PgStoreSdkApi.getInstance().getResItem(FILTER_TYPE, resItemKey);
    }

    public boolean installInnerRes() {
        //安装内置套图"filter.zip"
        return PGProductResMgr.instance().installMultiZip(FILTER_TYPE, "filter.zip", true);

    }

    @Override
    public void onChanged(AbsProduct product, String action) {

    }
}
