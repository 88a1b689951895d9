/*
 * Poster fragment whose first page is always a SplicePage, whatever process key it holds.
 */
package us.renbenix.april.module;

import page.SplicePage;

public class SpliceFragment extends PosterFragment {
    @Override
    public void showInitialPage() {
        SplicePage page = new SplicePage();
        editDelegate.push(page,null);
    }
}
