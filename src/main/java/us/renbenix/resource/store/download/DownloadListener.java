/*
 * Callback contract for downloads; every callback gets the tag back, so one listener shared by
 * several downloads can tell them apart.
 */
package us.renbenix.resource.store.download;

/**
 * Outcome of a download; T is the tag the download was started with. SimpleDownloader calls these
 * on the main thread.
 */
public interface DownloadListener<T> {

    void onDownloadFail(Exception e, T tag);

    void onDownloadItemSuccess(String path, T tag);

    void onDownloadProgress(int progress, T tag);

    void onDownloadSuccess(T tag);

    boolean isShowDownloadProgress();
}
