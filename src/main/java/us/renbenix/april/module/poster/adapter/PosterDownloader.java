/*
 * Runs a PosterDownloadTask for one item and keeps every card that shows the same item in step
 * with the result. It finds the cards through an ItemSource, set with setAdapter: findPositions
 * maps a guid to adapter positions and findHolder maps each position to a DownloadHolder. Guids of
 * finished downloads are kept in a set that the adapter reads through isDownloaded when it binds.
 */
package us.renbenix.april.module.poster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import util.BoundsAnimator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.poster.download.PosterDownloadTask;
import us.renbenix.april.module.R;
import us.renbenix.resource.lib.model.PGProductItem;

public class PosterDownloader {

    /**
     * Holds only guids whose download has completed; entries are added in onItemDownloaded and
     * never removed.
     */
    Set<String> downloadingGuids = new HashSet<>();
    Context context;
    ItemSource adapter;

    public PosterDownloader(Context context) {
        this.context = context;
    }

    /**
     * Positions without a DownloadHolder are skipped, and a null position list yields an empty
     * result.
     */
    private List<DownloadHolder> findHolders(String itemGuid) {
        List<DownloadHolder> downloadHolders = new ArrayList<>();
        List<Integer> positions = adapter.findPositions(itemGuid);
        if (positions == null) {
            return downloadHolders;
        }
        for (Integer position : positions) {
            DownloadHolder downloadHolder = adapter.findHolder(position);
            if (downloadHolder == null) {
                continue;
            }
            downloadHolders.add(downloadHolder);
        }
        return downloadHolders;
    }

    public void startDownload(PGProductItem pgProductItem, DownloadHolder holder) {
        final String curProductGuid = pgProductItem.itemGuid;
        // Captured when the download starts, to single out the card that started it when the task
        // reports back.
        final int curPosition = holder.getAdapterPosition();

        // Switches the tapped card to its waiting look at once, before the task runs.
        holder.getWaitView().setVisibility(View.VISIBLE);
        holder.getIconView().setVisibility(View.INVISIBLE);

        final Context context = this.context.getApplicationContext();
        PosterDownloadTask task = new PosterDownloadTask(context, pgProductItem);
        task.setListener(new PosterDownloadTask.PosterDownloadListener() {
            @Override
            public void onItemDownloaded(final PGProductItem productItem) {
                // Recorded before the views are updated, so any card bound later also shows the
                // item as usable.
                downloadingGuids.add(curProductGuid);

                List<DownloadHolder> holderList = findHolders(curProductGuid);
                for (DownloadHolder downloadHolder : holderList) {
                    int holderPosition = downloadHolder.getAdapterPosition();
                    downloadHolder.getIconView().setVisibility(View.INVISIBLE);
                    downloadHolder.getWaitView().setVisibility(View.INVISIBLE);
                    // The card that started the download gets a bounds animation and skips the
                    // state write; its item becomes state 2 on its next bind, through
                    // isDownloaded.
                    if (holderPosition == curPosition) {
                        // 动画
                        BoundsAnimator.animate(downloadHolder.getItemView(), 0.9f);
                        continue;
                    }
                    // A null item from getProductItem throws on itemGuid; that exception is caught
                    // and printed, so the remaining holders are still updated.
                    try {
                        PGProductItem pgProductItem = adapter.getProductItem(holderPosition);
                        if (curProductGuid.equals(pgProductItem.itemGuid)) {
                            pgProductItem.installState = 2;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDownloadFailed(String errorInfo) {
                // On failure the download icon is restored on every matching card, while
                // installState is left as it was.
                Toast.makeText(context, R.string.download_fail, Toast.LENGTH_LONG).show();

                List<DownloadHolder> holderList = findHolders(curProductGuid);
                for (DownloadHolder downloadHolder : holderList) {
                    downloadHolder.getWaitView().setVisibility(View.INVISIBLE);
                    downloadHolder.getIconView().setVisibility(View.VISIBLE);
                }
            }
        });
        task.start();
    }

    public void setAdapter(ItemSource adapter) {
        this.adapter = adapter;
    }

    public boolean isDownloaded(String productItemGuid) {
        return downloadingGuids.contains(productItemGuid);
    }
    
    public static interface ItemSource {
        PGProductItem getProductItem(int adapterPosition);
        DownloadHolder findHolder(int adapterPosition);
        List<Integer> findPositions(String itemGuid);
    }

    public static interface HolderFinder {
        RecyclerView.ViewHolder findViewHolder(int adapterPosition);
    }

    /**
     * getAdapterPosition has the same signature as RecyclerView.ViewHolder's method, so a view
     * holder meets that part of the contract without extra code.
     */
    public static interface DownloadHolder {
        View getWaitView();
        View getIconView();
        View getItemView();
        int getAdapterPosition();
    }
}
