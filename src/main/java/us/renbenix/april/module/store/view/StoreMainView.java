/*
 * Inflates the store layout, sends the toolbar's navigation tap to the manager's back, and
 * prepares the pager before returning the view. Card taps come back through onCardClick, which
 * starts a PosterDownloadTask for a product whose installState is 0. It redraws the current page
 * at start and again when the task reports success or failure.
 */
package us.renbenix.april.module.store.view;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.base.args.Args;
import app.base.args.BaseScreen;
import app.poster.download.PosterDownloadTask;
import util.ViewFinder;
import us.renbenix.april.module.R;
import us.renbenix.april.module.store.HomeToStoreData;
import us.renbenix.april.module.store.adapter.CardItem;
import us.renbenix.april.module.store.adapter.OnCardListener;
import us.renbenix.april.module.store.model.PosterAssist;
import us.renbenix.april.module.store.model.PosterSource;
import us.renbenix.resource.lib.model.PGProductItem;

/**
 * The store screen: a tab and a page of cards per poster category, opened on the tab that
 * "key_home_to_store" (HomeToStoreData) names. A tap on a card not yet downloaded downloads the
 * template with the fonts and filters it names; the card then shows it installed.
 */
public class StoreMainView extends BaseScreen implements OnCardListener {
    private PosterPagerView pagerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Args args) {
        View view = inflater.inflate(R.layout.store_main_view, parent, false);
        Toolbar toolbar = ViewFinder.findView(view, R.id.store_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no manager set, the navigation tap does nothing.
                if (getManager() != null) getManager().back();
            }
        });
        // Missing args, or no data under the key, fall back to position 0 below.
        HomeToStoreData data = args == null ? null : (HomeToStoreData) args.get("key_home_to_store");
        pagerView = ViewFinder.findView(view, R.id.store_pager);
        // The start hint, card listener and source are all in place before refreshTabs is called.
        pagerView.setStoreAssist(new PosterAssist(data == null ? 0 : data.getPosition()));
        pagerView.setOnCardListener(this);
        pagerView.setSource(new PosterSource(getActivity()));
        pagerView.refreshTabs();
        return view;
    }

    @Override
    public void onCardClick(View view, CardItem item) {
        final PGProductItem product = item.product;
        // Only a template not yet downloaded starts a download; the others have nothing to do here.
        if (product.installState != 0) return;
        PosterDownloadTask task = new PosterDownloadTask(getActivity().getApplicationContext(), product);
        task.setListener(new PosterDownloadTask.PosterDownloadListener() {
            @Override
            public void onItemDownloaded(PGProductItem downloaded) {
                pagerView.refreshCurrentPage();
            }

            @Override
            public void onDownloadFailed(String msg) {
                // Failure shows a long toast, then redraws the page just as success does.
                Toast.makeText(pagerView.getContext(), R.string.download_fail, Toast.LENGTH_LONG).show();
                pagerView.refreshCurrentPage();
            }
        });
        task.start();
        // This redraw runs right after start, before either callback, so the card is drawn once
        // for the started task and again when the task ends.
        pagerView.refreshCurrentPage();
    }
}
