/*
 * Poster editor fragment that keeps a process key in its arguments and uses it to choose the first
 * page on its screen stack. A key with no flag bits opens HomePage. Any flag bit instead opens
 * PosterPreviewFragment, passing the key's value bits as an argument.
 */
package us.renbenix.april.module;

import app.base.args.Args;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.navigation.PosterPreviewFragment;

import page.HomePage;

public class PosterFragment extends BaseEditFragment {

    /**
     * The key is stored in the arguments Bundle, so it is kept when the system recreates the
     * fragment.
     */
    public static PosterFragment newInstance(int key) {
        Bundle bundle = new Bundle();
        bundle.putInt("process_key", key);
        PosterFragment fragment = new PosterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public int getProcessKey() {
        Bundle bundle = getArguments();
        // Without arguments or a stored key, the result is 0, which has no flags.
        if (bundle == null) { return PosterActivity.ProcessFlags.combineFlags(0, 0); }
        return bundle.getInt("process_key", PosterActivity.ProcessFlags.combineFlags(0, 0));
    }

    @Override
    public ViewGroup createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (ViewGroup) inflater.inflate(R.layout.fragment_poster, container, false);
    }

    @Override
    public void setupEditor() {
        showInitialPage();
    }

    public void showInitialPage() {
        int key = getProcessKey();
        int flags = PosterActivity.ProcessFlags.extractFlags(key);
        // For example, key 3 has flags 0 and opens HomePage. Key 0x40000003 has flags 0x40000000,
        // so it opens the preview with "key_home_to_recommend" set to 3.
        if (flags == 0) {
            HomePage homePage = new HomePage();
            editDelegate.push(homePage, null);
        } else {
            Args prop = new Args();
            prop.put("key_home_to_recommend", PosterActivity.ProcessFlags.stripFlags(key));
            PosterPreviewFragment previewFragment = new PosterPreviewFragment();
            editDelegate.push(previewFragment, prop);
        }
    }

    @Override
    public void releaseResources() {

    }
}
