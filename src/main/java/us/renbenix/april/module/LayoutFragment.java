/*
 * Editor fragment that inflates fragment_layout and starts its screen stack with a
 * FreePreviewModule page. It has no resources of its own to release.
 */
package us.renbenix.april.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import us.renbenix.april.module.preview.view.FreePreviewModule;

public class LayoutFragment extends BaseEditFragment {
    @Override
    public ViewGroup createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (ViewGroup) inflater.inflate(R.layout.fragment_layout, container, false);
    }

    @Override
    public void setupEditor() {
        loadLayout();
    }

    @Override
    public void releaseResources() {

    }

    public void loadLayout() {
        FreePreviewModule module = new FreePreviewModule();
        // Runs from setupEditor, after the base class has built editDelegate. The module is pushed
        // with no arguments.
        editDelegate.push(module, null);
    }

}
