/*
 * Every callback is empty and isShowDownloadProgress answers false, so an anonymous subclass can
 * implement just the one or two callbacks it cares about.
 */
package us.renbenix.resource.store.download;

/**
 * DownloadListener that ignores every callback, for listeners that override only some of them.
 */
public class SimpleDownloadListener<T> implements DownloadListener<T> {

    @Override
    public void onDownloadFail(Exception e, T tag) {
    }

    @Override
    public void onDownloadItemSuccess(String path, T tag) {
    }

    @Override
    public void onDownloadProgress(int progress, T tag) {
    }

    @Override
    public void onDownloadSuccess(T tag) {
    }

    @Override
    public boolean isShowDownloadProgress() {
        return false;
    }
}
