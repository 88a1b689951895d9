package us.renbenix.april.module;

import app.edit.context.SplicePrepareFragment;

public class SpliceFragment extends PosterFragment {
    @Override
    public void showInitialPage() {
        SplicePrepareFragment page = new SplicePrepareFragment();
        editDelegate.push(page,null);
    }
}
