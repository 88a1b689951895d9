/*
 * Reuses the poster category screen with a presenter for all categories, but opens a new editing
 * screen on item click instead of returning a result. Animations follow layout direction: in on
 * resume and out on view destruction. The parent's enter and pre-remove animations are suppressed
 * by empty overrides.
 */
package app.navigation;

import android.view.View;

import app.base.args.Args;
import app.poster.download.SecondaryProductHolder;
import poster.category.PosterAllCategoryPresenter;
import poster.category.PosterCategoryContract;

import app.edit.util.AnimUtils;
import util.ConfigUtils;
import tracking.EventTracker;
import app.edit.context.EditorContext;
import log.Logger;

import us.renbenix.resource.lib.model.PGProductItem;

public class PosterPreviewFragment extends PosterFragment {
    @Override
    public void onEnter() {
    }

    @Override
    public void onResume() {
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

    /**
     * Logs and tracks the click, then pushes a new EditorContext with the item under
     * key_poster_preview_to_edit. This screen is not dismissed.
     */
    @Override
    public void bind(View view, PGProductItem item) {
        Logger.debug("PosterModule :onItemClick: item = " + item.itemGuid);
        EventTracker.onPosterItemClick();
        SecondaryProductHolder holder = new SecondaryProductHolder();
        holder.item = item;
        Args args = new Args();
        args.put("key_poster_preview_to_edit", holder);
        EditorContext editingPage = new EditorContext();
        if(getManager()!=null) getManager().push(editingPage,args);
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

    @Override
    public void onPreRemove() {
    }
}
