/*
 * Downloads a poster product, then any fonts and filter effects it references that are not
 * installed yet, and reports the outcome to a PosterDownloadListener. start checks the network,
 * the item and its download tag, then downloadPoster fetches the poster. Its success clears the
 * resource step and starts downloadFonts and downloadEffects. Each of these tracks its missing
 * items in its own CallbackList and clears its step in the shared queue when that list empties, or
 * at once if nothing is missing. onEmpty then reports the poster, while any failure goes through
 * fail. Callbacks are dropped while the listener is null, so setListener belongs before start.
 */
package app.poster.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import log.Logger;
import app.util2.CallbackList;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.model.PGPosterEffect;
import us.renbenix.resource.poster.model.PGPosterFont;
import us.renbenix.resource.poster.model.PGPosterResItem;
import us.renbenix.resource.poster.tag.PGDownloadTag;
import us.renbenix.resource.store.PgStoreSdkApi;
import us.renbenix.resource.store.db.crud.ProductInstallTableCRUD;
import us.renbenix.resource.store.download.SimpleDownloadListener;
import us.renbenix.resource.store.utils.NetworkUtils;

/**
 * 海报素材 下载任务管理类
 */
public class PosterDownloadTask implements CallbackList.OnEmptyListener {

    private Context context;
    private PGProductItem productItem;
    private PosterDownloadListener listener;

    /**
     * Holds the three steps. onEmpty fires when it empties and reports success for the
     * whole poster.
     */
    private final CallbackList queue;
    /**
     * Keys of the three steps held in queue; each is removed once its part has finished.
     */
    private final int STEP_RES = 0;
    private final int STEP_FONT = 1;
    private final int STEP_EFFECT = 2;

    public interface PosterDownloadListener {
        void onItemDownloaded(PGProductItem item);
        void onDownloadFailed(String msg);
    }

    public PosterDownloadTask(Context context, PGProductItem productItem) {
        this.context = context;
        this.productItem = productItem;

        // All three steps are added before any download starts.
        queue = new CallbackList();
        queue.addItem(STEP_RES);
        queue.addItem(STEP_FONT);
        queue.addItem(STEP_EFFECT);

        queue.setListener(this);
    }

    /**
     * Rolls back the product's install by removing its database record and setting installState to
     * 0, then tells the listener. Each failed sub-download calls this too, so one poster can
     * report more than one failure.
     */
    private void fail(String errorMsg) {
        if (productItem != null) {
            deleteInstallRecord(productItem);
            productItem.installState = 0;
        }

        if (listener != null) {
            listener.onDownloadFailed(errorMsg);
        }
    }

    private void notifySuccess(PGProductItem item) {
        if (listener != null) {
            listener.onItemDownloaded(item);
        }
    }

    private void deleteInstallRecord(PGProductItem item) {
        // The delete runs inside a transaction. If it throws, the exception is only printed and
        // setTransactionSuccessful is skipped, so endTransaction rolls the delete back. The holder
        // is closed after every call.
        SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(context);
        try {
            db.beginTransaction();
            ProductInstallTableCRUD productInstallTableCRUD = new ProductInstallTableCRUD(context);

            ContentValues values = new ContentValues();
            values.put("pid", item.itemGuid);
            productInstallTableCRUD.delete(values, db);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            PGProductDbHolder.instance().close();
        }
    }

    private void downloadEffects() {
        // A missing resource item is reported as a failure here.
        PGPosterResItem posterRes = PGPosterAPI.getInstance().getResItem(productItem.itemGuid);

        if (posterRes == null) {
            Logger.log("PosterDownload :downloadFilter: guid = " + productItem.itemGuid);
            fail("poster resource is null");
            return;
        }

        // No effect list means there is nothing to fetch, so the step is cleared at once.
        if (posterRes.effects == null) {
            queue.removeItem(STEP_EFFECT);
        } else {
            final List<PGPosterEffect> effects = new ArrayList<>();
            // Only effects unknown to PGFilterAPI are fetched; those already present are skipped.
            for (PGPosterEffect effect : posterRes.effects) {
                if (PGFilterAPI.getInstance().getResItem(effect.guid) == null) {
                    effects.add(effect);
                }
            }

            if (effects.size() > 0) {
                // All missing effects are added before any download starts, so an early completion
                // cannot empty the list while others are still pending. With two effects, the
                // first success leaves one entry and the second empties the list, which clears
                // STEP_EFFECT.
                final CallbackList effectQueue = new CallbackList();
                effectQueue.setListener(new CallbackList.OnEmptyListener() {
                    @Override
                    public void onEmpty() {
                        queue.removeItem(STEP_EFFECT);
                    }
                });
                for (PGPosterEffect effect : effects) {
                    effectQueue.addItem(effect);
                }
                for (final PGPosterEffect effect : effects) {
                    // Each effect becomes its own product item under the poster's pid, with type
                    // "ft" used to register its download listener.
                    PGProductItem item = new PGProductItem();
                    item.pid = productItem.pid;
                    item.type = "ft";
                    item.installState = 1;
                    item.itemGuid = effect.guid;
                    item.itemKey = effect.key;

                    downloadItem(effect.uri, item, new PosterDownloadListener() {
                        @Override
                        public void onItemDownloaded(PGProductItem item) {
                            effectQueue.removeItem(effect);
                        }

                        @Override
                        public void onDownloadFailed(String msg) {
                            fail(msg);
                        }
                    });
                }
            } else {
                // Every listed effect is already present, so the step is done.
                queue.removeItem(STEP_EFFECT);
            }
        }
    }

    private void downloadFonts() {
        PGPosterResItem posterRes = PGPosterAPI.getInstance().getResItem(productItem.itemGuid);

        // Here a missing resource is only logged; downloadEffects, which downloadPoster calls
        // right after, reports it through fail.
        if (posterRes == null) {
            Logger.log("PosterDownload :downloadFont: guid = " + productItem.itemGuid);
            return;
        }

        if (posterRes.fonts == null) {
            queue.removeItem(STEP_FONT);
        } else {
            final List<PGPosterFont> fonts = new ArrayList<>();
            // As with effects, only fonts that PGFontAPI does not know are fetched, and each stays
            // in fontQueue until it succeeds.
            for (PGPosterFont font : posterRes.fonts) {
                if (PGFontAPI.getInstance().getResItem(font.guid) == null) {
                    fonts.add(font);
                }
            }

            if (fonts.size() > 0) {
                final CallbackList fontQueue = new CallbackList();
                fontQueue.setListener(new CallbackList.OnEmptyListener() {
                    @Override
                    public void onEmpty() {
                        queue.removeItem(STEP_FONT);
                    }
                });
                for (PGPosterFont font : fonts) {
                    fontQueue.addItem(font);
                }
                for (final PGPosterFont font : fonts) {
                    PGProductItem item = new PGProductItem();
                    item.pid = productItem.pid;
                    // Type "fo" keys the listener registration for font downloads.
                    item.type = "fo";
                    item.installState = 1;
                    item.itemGuid = font.guid;
                    item.itemKey = font.key;
                    downloadItem(font.uri, item, new PosterDownloadListener() {
                        @Override
                        public void onItemDownloaded(PGProductItem item) {
                            fontQueue.removeItem(font);
                        }

                        @Override
                        public void onDownloadFailed(String msg) {
                            fail(msg);
                        }
                    });
                }
            } else {
                queue.removeItem(STEP_FONT);
            }
        }
    }

    public void start() {
        // The checks run in order; a null productItem reaches fail without touching the database.
        if (!NetworkUtils.hasInternet(context)) {
            fail("network is fail");
            return;
        }
        if (productItem == null) {
            fail("PGProductItem is null");
            return;
        }
        // The tag is looked up by the poster's pid and supplies the download url.
        PGDownloadTag tag = PGPosterAPI.getInstance().getDownloadTag(productItem.pid);

        if (tag == null) {
            fail("url is null");
            return;
        }

        downloadPoster(tag.url);
    }

    /**
     * Starts a download and registers a listener under the product type. Several downloads of one
     * type can share that registration, so each listener reacts only to events whose item equals
     * its target. It unregisters itself before forwarding the first such event.
     */
    public void downloadItem(String url, final PGProductItem targetProduct,
                             final PosterDownloadListener listener) {
        SimpleDownloadListener<PGProductItem> downloadListener = new SimpleDownloadListener<PGProductItem>() {
            @Override
            public void onDownloadFail(Exception e, PGProductItem downloadItem) {
                if (targetProduct.equals(downloadItem)) {
                    PgStoreSdkApi.getInstance().unRegisterListener(targetProduct.type, this);
                    listener.onDownloadFailed(e.getMessage());
                }
            }

            @Override
            public void onDownloadItemSuccess(String url, PGProductItem product) {
                if (targetProduct.equals(product)) {
                    PgStoreSdkApi.getInstance().unRegisterListener(targetProduct.type, this);
                    listener.onItemDownloaded(product);
                }
            }
        };

        PgStoreSdkApi.getInstance().download(url, targetProduct);
        PgStoreSdkApi.getInstance().registerDownloadListener(targetProduct.type, downloadListener);
    }

    /**
     * 下载海报
     *
     * @param posterUrl 海报下载url
     */
    private void downloadPoster(String posterUrl) {
        downloadItem(posterUrl, productItem, new PosterDownloadListener() {
            @Override
            public void onItemDownloaded(PGProductItem item) {
                // The resource step is cleared before the sub-downloads start; fonts and effects
                // with nothing to fetch clear their steps synchronously.
                queue.removeItem(STEP_RES);
                downloadFonts();
                downloadEffects();
            }

            @Override
            public void onDownloadFailed(String msg) {
                fail(msg);
            }
        });
    }

    @Override
    public void onEmpty() {
        notifySuccess(productItem);
    }

    public void setListener(PosterDownloadListener listener) {
        this.listener = listener;
    }

}
