package app.navigation;

import android.view.View;

import app.base.args.Args;
import app.poster.download.SecondaryProductHolder;
import poster.category.PosterAllCategoryPresenter;
import poster.category.PosterCategoryContract;

import app.edit.util.AnimUtils;
import util.ConfigUtils;
import stats.EventTracker;
import pages.EditingPage;
import log.Logger;

import us.renbenix.resource.lib.model.PGProductItem;

public class PosterPreviewFragment extends PosterFragment {
    /**
     * Left empty so the parent's enter animation does not run; onResume animates instead.
     */
    @Override
    public void onEnter() {
    }

    @Override
    public void onResume() {
        // The slide direction follows the layout direction.
        if (ConfigUtils.isRtl()) {
            AnimUtils.animateInRtl(getActivity(), getView());
        } else {
            AnimUtils.animateInLtr(getActivity(), getView());
        }
    }

    @Override
    public PosterCategoryContract createPresenter() {
        return new PosterAllCategoryPresenter(getActivity());
    }

    @Override
    public void onItemClick(View view, PGProductItem item) {
        Logger.debug("PosterModule :onItemClick: item = " + item.itemGuid);
        EventTracker.onPosterItemClick();
        SecondaryProductHolder holder = new SecondaryProductHolder();
        holder.item = item;
        Args args = new Args();
        args.put("key_poster_to_preview", holder);
        EditingPage editingPage = new EditingPage();
        if(getManager()!=null) getManager().open(editingPage,args);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(ConfigUtils.isRtl()){
            AnimUtils.animateOutRtl(getActivity(), getView());
        }else {
            AnimUtils.animateOutLtr(getActivity(),getView());
        }
    }

    /**
     * Left empty so the parent's exit animation does not run; onDestroyView animates out instead.
     */
    @Override
    public void onPreRemove() {
    }
}
