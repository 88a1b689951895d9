/*
 * Fronts a resource store for each resource type: it pulls a resource tree from the store server,
 * installs bundled asset packages, downloads item zips and installs them, and caches categories,
 * items, tags and icons in memory. Every type has two table sets, marked 0 and 1, and a
 * preference-backed flag chooses the active set. A pulled tree is written to the inactive set, and
 * only a successful install flips the preference. Downloads finish on the downloader's callbacks,
 * queue an InstallTask for the "install-zip" HandlerThread, and reach registered download
 * listeners through the main handler once the install is done. init must run before any other
 * call, because it sets the context, registers the tables and starts the install thread.
 */
package us.renbenix.resource.store;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.lib.PGProductResMgrUtils;
import us.renbenix.resource.lib.SharedPreferences.PGSDKSharedPreferences;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.loader.PGResItemLoaderFactory;
import us.renbenix.resource.lib.db.table.PGProductCategoryTable0;
import us.renbenix.resource.lib.db.table.PGProductCategoryTable1;
import us.renbenix.resource.lib.db.table.PGProductItemTable0;
import us.renbenix.resource.lib.db.table.PGProductItemTable1;
import us.renbenix.resource.lib.db.table.ProductTransTable;
import us.renbenix.resource.lib.model.AbsProduct;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductData;
import us.renbenix.resource.lib.model.PGProductIcon;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.lib.model.PGProductTag;
import us.renbenix.resource.lib.model.PGResItem;
import us.renbenix.resource.lib.util.FileUtils;
import us.renbenix.resource.lib.util.LocaleUtils;
import us.renbenix.resource.lib.util.UnzipUtils;
import us.renbenix.resource.store.db.crud.ProductIconTableCRUD;
import us.renbenix.resource.store.db.crud.ProductTagTableCRUD;
import us.renbenix.resource.store.db.table.ProductIconTable;
import us.renbenix.resource.store.db.table.ProductInstallTable;
import us.renbenix.resource.store.db.table.ProductRootDataTable0;
import us.renbenix.resource.store.db.table.ProductRootDataTable1;
import us.renbenix.resource.store.db.table.ProductTagTable0;
import us.renbenix.resource.store.db.table.ProductTagTable1;
import us.renbenix.resource.store.download.DownloadListener;
import us.renbenix.resource.store.download.HttpJsonRequest;
import us.renbenix.resource.store.download.SimpleDownloader;
import us.renbenix.resource.store.jsonbean.Data;
import us.renbenix.resource.store.jsonbean.Status;
import us.renbenix.resource.store.strategy.DataTypeStrategy;
import us.renbenix.resource.store.utils.NetworkUtils;

import log.Logger;

public class PgStoreSdkApi {


    /**
     * Assigned only by init; checkContext throws while it is still null.
     */
    private Context mContext;
    /**
     * Icons of every type in one list, filled by getAllProductIcon; null means the next call
     * reloads them from the database.
     */
    private List<PGProductIcon> mCacheIcons;
    private ConcurrentHashMap<String, List<PGProductTag>> mCacheTags = new ConcurrentHashMap<>();


    private static final String STORE_URI = "https://store.example/package/query";

    /**
     * Per type, the cached value of the preference that says whether the 0 table set is active.
     * isUse0DB fills an entry on first use, and only updateDBState refreshes it, so a switch_Table
     * write is not seen here until updateDBState runs.
     */
    private HashMap<String, Boolean> mDB0Map = new HashMap<>();

    /**
     * At most one data-changed listener per type, told about pull and parse results.
     */
    private HashMap<String, IDataChangedListener> mDataListeners = new HashMap<>();

    /**
     * External download listeners per type, in a HashSet, so registering the same listener twice
     * keeps one entry.
     */
    private HashMap<String, Set<DownloadListener>> mExternalDownloaderListener = new HashMap<>();

    /**
     * Per-type item lists; an absent key makes getAllResItem load from the database.
     */
    private ConcurrentHashMap<String, List<PGResItem>> mCacheResItems = new ConcurrentHashMap<>();

    /**
     * Per-type category lists, loaded lazily by getAllCategory and dropped by clearCacheRes.
     */
    private ConcurrentHashMap<String, List<PGProductCategory>> mCacheCategorys = new ConcurrentHashMap<>();

    /**
     * Handled by InstallHandler on the install thread.
     */
    private static final int INSTALL_ZIP = 1;

    /**
     * Handled by mMainUIHandler after an install attempt.
     */
    private static final int UPDATE_INSTALL_STATE = 2;

    /**
     * Downloaded zips waiting to install; startInstallZip sends one INSTALL_ZIP message per task
     * it adds, so each message takes exactly one task.
     */
    private ConcurrentLinkedQueue<InstallTask> linkedQueue = new ConcurrentLinkedQueue<>();

    private Handler mInstallHandler;

    private HandlerThread mCheckMsgThread;

    /**
     * Per-type observers, guarded by this object's monitor in the add, remove and notify paths.
     */
    private HashMap<String, List<PGProductResMgr.ProductDataObserver>> observerHashMap = new HashMap<>();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the singleton, which
     * is the first thread to call getInstance, so these callbacks run on that thread.
     */
    private Handler mMainUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_INSTALL_STATE) {
                InstallTask obj = (InstallTask) msg.obj;
                Set<DownloadListener> downloadListeners = copyDownloaderListeners(obj.tag.type);
                for (DownloadListener listener : downloadListeners) {

                    // installState is 2 after a successful install and 0 after a failed one;
                    // listeners hear nothing for any other value.
                    int state = obj.tag.installState;
                    if (state == 2) {
                        listener.onDownloadItemSuccess(obj.filePath, obj.tag);
                    } else if (state == 0) {
                        Exception exception = new Exception("install zip failed !");
                        listener.onDownloadFail(exception, obj.tag);
                    }
                }
            }
        }
    };

    /**
     * Loads the flag from preferences on first use for a type, then answers from mDB0Map.
     */
    public boolean isUse0DB(String type) {
        if (!mDB0Map.containsKey(type)) {
            updateDBState(type);
        }

        return mDB0Map.get(type);
    }


    /**
     * One downloaded zip: the product it belongs to and the local file to install.
     */
    private class InstallTask {

        public AbsProduct tag;

        public String filePath;

    }

    private class InstallHandler extends Handler {

        public InstallHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // An empty queue means there is nothing left to do, so a message is simply dropped.
            if (msg.what == INSTALL_ZIP) {
                if (linkedQueue == null || linkedQueue.isEmpty()) {
                    return;
                }
                InstallTask poll = linkedQueue.poll();
                // Runs on the single install-zip looper, so zips install one at a time, in message
                // order.
                boolean install = new DataTypeStrategy(mContext).installZip(poll.tag.type, poll.filePath);

                if(install) {
                    // Only a successful install refreshes the item cache, so a failed zip leaves
                    // the cached list as it was.
                    insertResItemCache(poll.tag.type, poll.tag);
                }

                poll.tag.installState = install ? 2 : 0;

                // Observers are called here on the install thread, before the main handler tells
                // the download listeners.
                notifyDataChanged(poll.tag.type,poll.tag);

                // Sends the same task object to the main thread, which reads the installState just
                // set.
                Message message = mMainUIHandler.obtainMessage();

                message.what = UPDATE_INSTALL_STATE;

                message.obj = poll;

                mMainUIHandler.sendMessage(message);
            }
        }
    }

    /**
     * Called from init; a repeated init stops the old thread after its pending messages, and later
     * installs go to the new handler.
     */
    private void initBackThread() {

        if (mCheckMsgThread != null) {
            mCheckMsgThread.quitSafely();
        }

        mCheckMsgThread = new HandlerThread("install-zip");
        mCheckMsgThread.start();

        mInstallHandler = new InstallHandler(mCheckMsgThread.getLooper());
    }


    /**
     * A plain list, so adding the same observer twice makes it be called twice per change.
     */
    public synchronized void addDataObserver(String type, PGProductResMgr.ProductDataObserver observer) {
        List<PGProductResMgr.ProductDataObserver> productDataObservers = observerHashMap.get(type);

        if (productDataObservers == null) {
            productDataObservers = new ArrayList<>();
            observerHashMap.put(type, productDataObservers);
        }

        productDataObservers.add(observer);

    }

    private void checkContext() {
        if (mContext == null) {
            throw new IllegalStateException("Context has not been initialized, pls call initContext() method firstly!");
        }
    }

    /**
     * Must run off the main thread. It returns false for a null status, a null data list, a status
     * other than "200", or a tree with no entry whose t equals type. Only the first matching entry
     * is installed.
     */
    public boolean installExternalTree(String locale, String type, Status status, InstallStrategy strategy) {
        checkContext();

        checkMainThread();

        if (status == null) {
            return false;
        }

        if (status.data == null) {
            return false;
        }

        if (!"200".equals(status.status)) {
            return false;
        }

        boolean allInstallSuccess = false;

        for (Data data : status.data) {

            if (type.equals(data.t)) {

                // Passes the type's current table flag; each strategy decides which set to write.
                allInstallSuccess = strategy.install(locale, data, new DataTypeStrategy(mContext), isUse0DB(type));

                break;
            }

        }

        return allInstallSuccess;
    }


    /**
     * Parses and installs on AsyncTask's thread pool, so pulls for different types can install at
     * the same time. The result goes back on the main thread.
     */
    public void parseResourceTreeJson(final String language, final String resType,
                                      final Status status) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean installSuccess = installExternalTree(language, resType, status, new InstallStrategy() {
                    @Override
                    public boolean install(String locale, Data data,
                                           DataTypeStrategy dataTypeStrategy, boolean useOldDB) {
                        // Writes with the opposite of the active flag, so the new tree goes into
                        // the inactive table set while readers keep the current one.
                        boolean isSuccess = dataTypeStrategy.handleResultData(data, locale, !useOldDB);
                        return isSuccess;
                    }
                });
                return installSuccess;
            }

            @Override
            protected void onPostExecute(Boolean installSuccess) {
                if (installSuccess) {
                    // Flips the preference to the other set: it passes 1 while the type reports
                    // the 0 set, and 0 otherwise. mDB0Map keeps the old value until updateDBState.
                    PGSDKSharedPreferences.switch_Table(mContext, resType, isUse0DB(resType) ? 1 : 0);
                }
                // Called on success and on failure alike, with the status that was parsed.
                IDataChangedListener dataListener = mDataListeners.get(resType);
                if (dataListener != null) {
                    dataListener.dataOnChanged(resType, installSuccess, status);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Guards the callers that do database and file work, which throw IllegalStateException on the
     * main looper.
     */
    private void checkMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("can't call getAllCategory() in main thread!!!");
        }
    }

    /**
     * The next getAllCategory, getAllResItem or getAllProductTag call for this type, and the next
     * getAllProductIcon call, reload from the database.
     */
    public void clearCacheRes(String resType) {

        if(mCacheCategorys.containsKey(resType)) {
            mCacheCategorys.remove(resType);
        }

        if(mCacheResItems.containsKey(resType)) {
            mCacheResItems.remove(resType);
        }

        mCacheTags.remove(resType);
        // Icons of all types share one table, which an install of any type extends.
        mCacheIcons = null;
    }

    public interface IDataChangedListener {
        void dataOnChanged(String resType, Boolean isSucceed, Status status);
    }


    /**
     * The file name is the text after the last '/', added straight onto the install path string:
     * "a/b/pkg.zip" gives installPath + "pkg.zip", and a url with no '/' uses the whole url, since
     * -1 + 1 is 0.
     */
    public void download(String url, AbsProduct tagItem) {
        download(url, PGProductResMgr.instance().getPdtInstallPath(tagItem.type).toString() + url.substring(url.lastIndexOf("/") + 1), tagItem);
    }

    public void download(String url, String saveFile, AbsProduct tagItem) {
        checkContext();
        // 1 marks the item as downloading until the install thread sets 2 or 0.
        tagItem.installState = 1;
        mDownloader.download(mContext, url, saveFile, tagItem, mInternalDownloaderListener);
    }

    private SimpleDownloader mDownloader = new SimpleDownloader();

    /**
     * Passes failure and progress straight on to the type's external listeners. A finished file
     * goes to the install queue instead, so external listeners hear of success only after the zip
     * has installed.
     */
    private DownloadListener mInternalDownloaderListener = new DownloadListener<AbsProduct>() {
        @Override
        public void onDownloadFail(Exception ex, AbsProduct item) {
            Logger.debug("onDownloadFail");

            Set<DownloadListener> downloadListeners = copyDownloaderListeners(item.type);

            if (downloadListeners != null && downloadListeners.size() > 0) {
                for (DownloadListener listener : downloadListeners) {
                    listener.onDownloadFail(ex, item);
                }
            }
        }

        @Override
        public void onDownloadItemSuccess(String path, AbsProduct item) {
            Logger.debug("onDownloadItemSuccess");
            // Needs mInstallHandler, so init must have run.
            startInstallZip(path, item);
        }

        @Override
        public void onDownloadProgress(int progress, AbsProduct item) {
            Logger.debug("onDownloadProgress progress " + progress);

            Set<DownloadListener> downloadListeners = copyDownloaderListeners(item.type);

            if (downloadListeners != null && downloadListeners.size() > 0) {
                for (DownloadListener listener : downloadListeners) {
                    listener.onDownloadProgress(progress, item);
                }
            }
        }

        @Override
        public void onDownloadSuccess(AbsProduct item) {
            // Only logs; completion is reported through onDownloadItemSuccess.
            Logger.debug("onDownloadSuccess");
        }

        @Override
        public boolean isShowDownloadProgress() {
            Logger.debug("isShowDownloadProgress");
            return true;
        }
    };

    /**
     * Enqueue before the message, so the handler always finds the task when it polls.
     */
    private void startInstallZip(String path, AbsProduct item) {
        InstallTask installTask = new InstallTask();
        installTask.tag = item;
        installTask.filePath = path;

        linkedQueue.add(installTask);

        mInstallHandler.sendEmptyMessage(INSTALL_ZIP);
    }

    /**
     * Loaded once per type from the table set active at load time, then served from the cache
     * until clearCacheRes.
     */
    public List<PGProductCategory> getAllCategory(String resType) {
        checkContext();

        List<PGProductCategory> productCategories = mCacheCategorys.get(resType);

        if(productCategories == null) {
            boolean useOldDB = isUse0DB(resType);

            productCategories = new DataTypeStrategy(mContext).getAllCategory(resType, useOldDB);

            mCacheCategorys.put(resType, productCategories);
        }

        return productCategories;
    }


    /**
     * The loader is chosen by type and given an empty ContentValues. The list is cached until
     * clearCacheRes or until a product item of the type installs.
     */
    public List<PGResItem> getAllResItem(String resType) {
        checkContext();

        List<PGResItem> pgResItems = mCacheResItems.get(resType);
        if(pgResItems == null) {
            pgResItems = new PGResItemLoaderFactory().createItemLoader(resType, mContext).loadList(new ContentValues());
            mCacheResItems.put(resType, pgResItems);
        }
        return pgResItems;
    }

    /**
     * Reloads the whole list rather than adding the one item. Products that are not PGProductItem
     * leave the cache as it is.
     */
    private void insertResItemCache(String resType, AbsProduct item) {
        if (item instanceof PGProductItem) {
            List<PGResItem> pgResItems = new PGResItemLoaderFactory().createItemLoader(resType, mContext).loadList(new ContentValues());
            mCacheResItems.put(resType, pgResItems);
        }
    }

    /**
     * Linear search of the cached list; it returns the first item with a matching guid, or null.
     */
    public PGResItem getResItem(String resType, String resGuid) {
        List<PGResItem> pgResItems = getAllResItem(resType);
        if (pgResItems != null) {
            for (PGResItem pgResItem : pgResItems) {

                if (resGuid.equals(pgResItem.guid)) {
                    return pgResItem;
                }
            }

            Logger.debug("PosterDownload :getResItem: item = " + pgResItems.size());
            return null;
        }
        return null;
    }

    private PgStoreSdkApi() {

    }

    /**
     * Icons for all types come from one table and are loaded once; clearCacheRes for any type
     * resets them.
     */
    public List<PGProductIcon> getAllProductIcon() {
        if(mCacheIcons==null) {
            checkContext();

            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            mCacheIcons = new ProductIconTableCRUD(mContext).query(db, new ContentValues());
            PGProductDbHolder.instance().close();
        }
        return mCacheIcons;
    }

    public List<PGProductTag> getAllProductTag(String resType) {

        // Cached per type, from the table set the type uses, until clearCacheRes.
        List<PGProductTag> tags = mCacheTags.get(resType);
        if(tags==null) {

            checkContext();

            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            // The flag picks the tag table set, so tags come from the type's active set.
            tags = new ProductTagTableCRUD(mContext, isUse0DB(resType)).query(db, new ContentValues());
            PGProductDbHolder.instance().close();
            mCacheTags.put(resType, tags);
        }
        return tags;
    }

    /**
     * The holder class is initialized on the first call, and the JVM builds the single instance
     * then.
     */
    public static final PgStoreSdkApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final PgStoreSdkApi INSTANCE = new PgStoreSdkApi();
    }

    /**
     * Lets pull, inner install and inner upgrade share installExternalTree's checks but write data
     * differently.
     */
    private interface InstallStrategy {
        boolean install(String locale, Data data, DataTypeStrategy dataTypeStrategy, boolean useOldDB);
    }


    /**
     * 获取最新的线上信息，不阻塞调用线程
     */
    public void startPullResourceTree(final String resType, final String language, final HashMap comParam) {
        checkContext();

        // Returns at once; the response is handled by parseResourceTreeJson, and errors go to the
        // type's data listener.
        final HttpJsonRequest httpJsonRequest = new HttpJsonRequest<Status>(1, STORE_URI) {
            @Override
            protected void onResponse(Status status) {
                Logger.debug("startPullResourceTree status = " + status.status);
                parseResourceTreeJson(language, resType, status);
            }

            @Override
            protected Map<String, String> getParams() {
                // Reads the preference directly rather than mDB0Map, so the version always comes
                // from the set that is recorded as active.
                boolean is0db = PGSDKSharedPreferences.is_Use_0_Table(mContext, resType);
                PGProductData dbProductData = new DataTypeStrategy(mContext).getValidDataInfo(is0db, resType, language);
                // "0" is sent when no valid data is stored for this type and language.
                String version = dbProductData == null ? "0" : dbProductData.versionCode;
                // The signature is computed over comParam before type, version and sig are added.
                // The caller's map is changed in place and sent as the parameters.
                String signature = NetworkUtils.getSigByParamMap(comParam);
                comParam.put("type", "1");
                comParam.put("version", version);
                comParam.put("sig", signature);
                return comParam;
            }

            @Override
            protected void onErrorResponse(Exception e) {
                // The listener gets false and a null status, so it must not read the status in
                // this case.
                e.printStackTrace();
                IDataChangedListener dataChangedListener = mDataListeners.get(resType);
                if (dataChangedListener != null) {
                    dataChangedListener.dataOnChanged(resType, false, null);
                }
            }
        };
        httpJsonRequest.execute();
    }

    /**
     * A null listener unregisters the type; a new one replaces the old.
     */
    public void setDataChangedListener(String resType, IDataChangedListener dataChangedListener) {
        if (dataChangedListener == null) {
            mDataListeners.remove(resType);
        } else {
            mDataListeners.put(resType, dataChangedListener);
        }
    }

    public void registerDownloadListener(String resType, DownloadListener downloadListener) {
        Set<DownloadListener> externalDownloaderListeners = mExternalDownloaderListener.get(resType);
        if (externalDownloaderListeners != null) {
            externalDownloaderListeners.add(downloadListener);
        } else {
            externalDownloaderListeners = new HashSet<>();
            externalDownloaderListeners.add(downloadListener);

            mExternalDownloaderListener.put(resType, externalDownloaderListeners);
        }
    }

    /**
     * Removing the last listener leaves an empty set in the map.
     */
    public void unRegisterListener(String resType, DownloadListener downloadListener) {
        Set<DownloadListener> externalDownloaderListeners = mExternalDownloaderListener.get(resType);
        if (externalDownloaderListeners != null) {
            externalDownloaderListeners.remove(downloadListener);
        }
    }

    /**
     * Returns a new set, never null, so callers can iterate while listeners register or
     * unregister.
     */
    public Set<DownloadListener> copyDownloaderListeners(String resType) {
        Set<DownloadListener> externalDownloaderListeners = new HashSet<>();

        Set<DownloadListener> temp = mExternalDownloaderListener.get(resType);

        if (temp != null) {
            externalDownloaderListeners.addAll(temp);
        }

        return externalDownloaderListeners;
    }

    /**
     * Drops listeners of every type; downloads in progress still install but notify no one.
     */
    public void clearAllDownloadListener() {
        mExternalDownloaderListener.clear();
    }

    /**
     * Call after the table preference changes so that isUse0DB and the readers that depend on it
     * follow it.
     */
    public void updateDBState(String resType) {
        boolean is0db = PGSDKSharedPreferences.is_Use_0_Table(mContext, resType);
        mDB0Map.put(resType, is0db);
    }

    /**
     * Installs the bundled package into the type's active table set, without switching tables
     * afterward.
     */
    public boolean installInnerRes(final String type, String assetsName, String indexName) {
        return processInnerRes(type, assetsName, indexName, new InstallStrategy() {
            @Override
            public boolean install(String locale, Data data, DataTypeStrategy dataTypeStrategy, boolean useOldDB) {
                return dataTypeStrategy.installInnerRes(
                        data, locale, PGProductResMgr.instance().getPdtInstallPath(type), useOldDB);
            }
        });
    }

    /**
     * Same path as installInnerRes, but DataTypeStrategy.upgradeInnerRes applies the data.
     */
    public boolean upgradeInnerRes(final String type, String assetsName, String indexName) {
        return processInnerRes(type, assetsName, indexName, new InstallStrategy() {
            @Override
            public boolean install(String locale, Data data, DataTypeStrategy dataTypeStrategy, boolean useOldDB) {
                return dataTypeStrategy.upgradeInnerRes(
                        data, locale, PGProductResMgr.instance().getPdtInstallPath(type), useOldDB);
            }
        });
    }

    /**
     * Unzips the asset package into the install directory, reads the index JSON at targetDir +
     * indexName, and installs it with the default locale. Any exception is logged and gives false.
     */
    private boolean processInnerRes(String type, String assetsName, String indexName, InstallStrategy strategy) {
        checkContext();
        checkMainThread();
        boolean result = false;
        try {
            String targetDir = PGProductResMgr.instance().getPdtInstallPath(type);
            // 检擦资源目标目录
            FileUtils.checkFolder(targetDir);
            // 拷贝assets中的zip文件到安装目录
            UnzipUtils.unZipTypePkgFromAssets(mContext, assetsName, targetDir); // 已从assets拷贝到targetDir

            String indexJsonString = PGProductResMgrUtils.readIndexJson(targetDir + indexName);
            Status status = new Gson().fromJson(indexJsonString, Status.class);
            // 安装or更新数据库资源
            result = installExternalTree(LocaleUtils.getLocaleDefault(), type, status, strategy);

        } catch (Exception e) {
            // A failure may leave files already unzipped into the target directory.
            e.printStackTrace();
            Logger.e("PgStoreSdkApi", "installInnerRes failed !!!");
        }
        return result;
    }

    /**
     * True while the shared downloader reports at least one task running.
     */
    public boolean hasDownloadingTask() {
        if (mDownloader == null) {
            return false;
        }
        return mDownloader.getDownLoadingTaskCount()>0;
    }

    /**
     * Throws IllegalArgumentException unless the context is an Application instance.
     */
    public void init(Context context){
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("initContext() require application context!");
        }

        mContext = context;

        // Eleven tables are registered in 0/1 pairs, plus the install, icon and trans tables; the
        // pairs are the two sets isUse0DB chooses between.
        PGProductDbHolder.addTable(new ProductRootDataTable0());
        PGProductDbHolder.addTable(new ProductRootDataTable1());

        PGProductDbHolder.addTable(new ProductTagTable0());
        PGProductDbHolder.addTable(new ProductTagTable1());

        PGProductDbHolder.addTable(new ProductInstallTable());
        PGProductDbHolder.addTable(new ProductIconTable());

        PGProductDbHolder.addTable(new PGProductCategoryTable0());
        PGProductDbHolder.addTable(new PGProductCategoryTable1());

        PGProductDbHolder.addTable(new PGProductItemTable0());
        PGProductDbHolder.addTable(new PGProductItemTable1());

        PGProductDbHolder.addTable(new ProductTransTable());

        // Starts the install thread before any download can finish, so startInstallZip has a
        // handler.
        initBackThread();

        PGProductResMgr.instance().initContext(context);
    }

    /**
     * Checks the overall count first, then asks the downloader about this type.
     */
    public boolean isDownloading(String resType) {
        if(!hasDownloadingTask()) {
            return false;
        }
        return mDownloader.isTypeInDownLoading(resType);
    }
    /**
     * Removes one occurrence, and deletes the type's entry once its list is empty or missing.
     */
    public synchronized void removeDataObserver(String type, PGProductResMgr.ProductDataObserver observer) {
        List<PGProductResMgr.ProductDataObserver> productDataObservers = observerHashMap.get(type);

        if(productDataObservers != null && productDataObservers.size() > 0) {
            productDataObservers.remove(observer);

            if(productDataObservers.size() == 0) {
                observerHashMap.remove(type);
            }
        } else {
            observerHashMap.remove(type);
        }
    }

    /**
     * Copies the list under the lock and calls observers outside it, so an observer can add or
     * remove observers during its callback. The call runs on the caller's thread, which is the
     * install thread after a zip install.
     */
    public void notifyDataChanged(String resType, AbsProduct tagItem) {
        List<PGProductResMgr.ProductDataObserver> productDataObservers;
        synchronized (this) {
            List<PGProductResMgr.ProductDataObserver> current = observerHashMap.get(resType);
            productDataObservers = current == null ? null : new ArrayList<>(current);
        }
        Logger.debug("notifyDataChanged observer =" + productDataObservers);
        if (productDataObservers != null) {
            for (PGProductResMgr.ProductDataObserver productDataObserver : productDataObservers) {
                productDataObserver.onChanged(tagItem, resType);
            }
        }
    }
}
