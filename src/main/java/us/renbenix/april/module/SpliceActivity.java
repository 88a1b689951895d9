/*
 * Poster host whose createFragment installs a SpliceFragment instead of a PosterFragment.
 */
package us.renbenix.april.module;

public class SpliceActivity extends PosterActivity {
    @Override
    protected void createFragment() {
        // Built without newInstance, so the fragment gets no process key argument.
        currentFragment = new SpliceFragment();
    }
}
