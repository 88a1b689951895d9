/*
 * Reuses the poster home's photo picking unchanged; it differs only in setting up the recommend
 * styles first and in pushing the splice prepare screen on Next.
 */
package page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.args.Args;
import app.edit.context.SplicePrepareFragment;
import app.recommend.RecommendRepository;

/**
 * The long image's photo page: the poster home's gallery and strip of picked photos; Next opens
 * the prepare screen, which stacks the photos picked here.
 */
public class SplicePage extends HomePage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Args args) {
        // The splice editor's styles, also when another app's request opens the splice screens
        // without home's Long image button (which loads them too).
        RecommendRepository.getInstance().init(getActivity().getApplicationContext());
        return super.onCreateView(inflater, parent, args);
    }

    @Override
    public void openTemplates() {
        // Overrides HomePage's Next, so the picked photos lead to SplicePrepareFragment instead of
        // the poster templates.
        if (getManager() != null) getManager().push(new SplicePrepareFragment(), null);
    }
}
