/*
 * Registers the font subtype "fo" with the shared resource library and serves font records and
 * Typeface objects to callers. init must run first: it registers the font table, installer, JSON
 * parser and loader classes under "fo" and subscribes this singleton to store change events.
 * getResItem answers the built-in system entry locally and asks PgStoreSdkApi for every other
 * guid. getTypeface and onChanged share mCacheTypefaces and fill it from font files under
 * PGProductResMgr's install path.
 */
package us.renbenix.resource.font;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import us.renbenix.resource.font.db.installer.PGFontResItemInstaller;
import us.renbenix.resource.font.db.loader.PGFontResItemLoader;
import us.renbenix.resource.font.db.table.PGFontResItemTable;
import us.renbenix.resource.font.json.PGFontResItemJsonParser;
import us.renbenix.resource.font.model.PGFontResItem;
import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.PGResItemInstallerFactoryConfig;
import us.renbenix.resource.lib.db.loader.PGResItemLoaderFactoryConfig;
import us.renbenix.resource.lib.json.PGJsonParserFactoryConfig;
import us.renbenix.resource.lib.model.AbsProduct;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.lib.model.PGResItem;
import us.renbenix.resource.lib.util.CollectionUtils;
import us.renbenix.resource.store.PgStoreSdkApi;

public class PGFontAPI implements PGProductResMgr.ProductDataObserver {
    public static final String FONT_TYPE = "fo";

    private static final PGFontAPI INSTANCE = new PGFontAPI();

    private Context mContext;
    /**
     * Built-in entry for the platform default font; getAllResItem puts it first and it is never
     * written to the database.
     */
    private static PGFontResItem sSystemResItem = new PGFontResItem();

    static {
        sSystemResItem.type = "r";
        sSystemResItem.key = "Rotobo";
        sSystemResItem.nick = "Rotobo";
        sSystemResItem.name = "Rotobo";
        sSystemResItem.lang = "zh-cn";
        sSystemResItem.subType = PGFontAPI.FONT_TYPE;
        // The guid is random and made once per process at class load, so it only holds within one
        // run and cannot match a guid saved in an earlier run.
        sSystemResItem.guid = UUID.randomUUID().toString().toUpperCase();
    }

    /**
     * Maps a resource guid to its Typeface; entries are only added or replaced, and a guid whose
     * file is missing gets no entry.
     */
    private LinkedHashMap<String, Typeface> mCacheTypefaces = new LinkedHashMap<>();

    public static PGFontAPI getInstance() {
        return INSTANCE;
    }

    private boolean isSystemResItem(String guid) {
        return sSystemResItem.guid.equals(guid);
    }

    public void init(Context context) {
        mContext = context;
        // register db
        PGProductDbHolder.addTable(new PGFontResItemTable());
        // register installer
        PGResItemInstallerFactoryConfig.addInstaller(PGFontAPI.FONT_TYPE, PGFontResItemInstaller.class);
        // register json parser
        PGJsonParserFactoryConfig.addParser(PGFontAPI.FONT_TYPE, PGFontResItemJsonParser.class);
        // register loader
        PGResItemLoaderFactoryConfig.addLoader(PGFontAPI.FONT_TYPE, PGFontResItemLoader.class);

        // Removing before adding means a repeated init leaves this object registered once, not
        // twice.
        PgStoreSdkApi.getInstance().removeDataObserver(PGFontAPI.FONT_TYPE, this);
        PgStoreSdkApi.getInstance().addDataObserver(PGFontAPI.FONT_TYPE, this);
    }

    /**
     * Rebuilds the cached Typeface for a changed item and replaces any older entry; it does
     * nothing if the record or the file is absent.
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    private void updateTypefaceCache(PGProductItem pgProductItem) {
        String resItemGuid = pgProductItem.itemGuid;
        PGFontResItem pgFontResItem = getResItem(resItemGuid);
        if (pgFontResItem != null) {
            String filePath = PGProductResMgr.instance().getPdtInstallPath(pgFontResItem);
            // The font file lies in the item's install folder under its name field, e.g.
            // <files>/install_file/product_fo/<folder>/ followed by name.
            File fontFile = new File(filePath + pgFontResItem.name);
            if (fontFile.exists() && fontFile.isFile()) {
                Typeface typeface = Typeface.createFromFile(fontFile);
                mCacheTypefaces.put(resItemGuid, typeface);
            }
        }
    }

    public PGFontResItem getResItem(String guid) {
        if (isSystemResItem(guid)) {
            return sSystemResItem;
        }
        return (PGFontResItem) PgStoreSdkApi.getInstance().getResItem(FONT_TYPE, guid);
    }

    public List<PGFontResItem> getAllResItem() {
        List<PGResItem> list = PgStoreSdkApi.getInstance().getAllResItem(FONT_TYPE);
        List fontResItems = new ArrayList<>();
        // The raw List lets the system entry and the store's items share one list before it is
        // cast back.
        fontResItems.add(sSystemResItem);
        fontResItems.addAll(list);
        // 类型抑制
        return CollectionUtils.coercionType(fontResItems);
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    public Typeface getTypeface(String guid) {
        // A cache hit returns at once, so a replaced font file is only reread after onChanged
        // refreshes the entry.
        if (mCacheTypefaces.containsKey(guid)) {
            return mCacheTypefaces.get(guid);
        }

        if (isSystemResItem(guid)) {
            mCacheTypefaces.put(guid, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        } else {
            PGFontResItem pgFontResItem = getResItem(guid);
            if (pgFontResItem != null) {
                String filePath = PGProductResMgr.instance().getPdtInstallPath(pgFontResItem);
                File fontFile = new File(filePath + pgFontResItem.name);
                if (fontFile.exists() && fontFile.isFile()) {
                    Typeface typeface = Typeface.createFromFile(fontFile);
                    mCacheTypefaces.put(guid, typeface);
                }
            }
        }

        // Returns null when the guid is unknown or its file is missing; such a guid is tried again
        // from disk on the next call.
        return mCacheTypefaces.get(guid);
    }


    public boolean installInnerRes() {
        // Unpacks the bundled asset font.zip into the "fo" install folder and installs the
        // index.json found there.
        return PGProductResMgr.instance().installMultiZip(FONT_TYPE, "font.zip", true);
    }

    @Override
    public void onChanged(AbsProduct product, String event) {
        // == compares references, so only a String that is the same object as FONT_TYPE starts a
        // refresh; the product is then cast to PGProductItem.
        if (event == FONT_TYPE) {
            updateTypefaceCache((PGProductItem) product);
        }

    }
}
