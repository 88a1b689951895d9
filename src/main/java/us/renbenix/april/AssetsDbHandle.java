/*
 * Copies every asset under the db folder whose name ends in .db into the app's database directory,
 * replacing any file already there, and reports the outcome. start keeps a status so that a load
 * already running is not launched twice and a finished one is answered at once. The work itself
 * goes to LoadTask, and the package-private notify methods record the status before calling the
 * callback or action listener. startLoadingWithCallback ties a fresh handle to a loading dialog,
 * which is shown after the task begins.
 */
package us.renbenix.april;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;

import us.renbenix.april.appbase.widget.LoadingDialog;
import us.renbenix.april.module.store.util.DbAssetCopier;

/**
 * Copy database in the asset folder to /data/.../databases/.
 * All database files should end with '.db' and be put in 'assets/db' folder.
 */
public class AssetsDbHandle {

  public enum Status {
    RUNNING, FINISH, FAIL
  }

  public static void startLoading(Activity activity) {
    startLoadingWithCallback(activity, null);
  }

  public static void startLoadingWithCallback(Activity activity, LoadCallback callback) {
    final LoadingDialog loadingDialog = new LoadingDialog(activity);
    final Context appContext = activity.getApplicationContext();

    // A new handle is made on every call, so its status is still null and start always launches a
    // new LoadTask here.
    AssetsDbHandle handle = new AssetsDbHandle(appContext);
    handle.setCallback(new LoadCallbackWrapper(callback, loadingDialog, appContext));
    handle.start();

    loadingDialog.show();
  }

  /**
   * Null until start first runs; null and FAIL both let start launch a new load.
   */
  private Status status;
  private LoadCallback callback;
  private DbActionListener actionListener;
  Context appContext;

  public AssetsDbHandle(Context appContext) {
    this.appContext = appContext;
  }

  /**
   * Callback which is notified when db copy finishes or fails
   */
  public void setCallback(LoadCallback callback) {
    this.callback = callback;
  }

  /**
   * listen db copy actions
   */
  public void setActionListener(DbActionListener actionListener) {
    this.actionListener = actionListener;
  }

  /**
   * Start loading asynchronized.
   */
  public void start() {

    // A finished handle calls back at once, on the caller's thread, without copying again.
    if (status == Status.FINISH) {
      notifySuccess();
    } else {
      if (status == Status.RUNNING) {
        return;
      }

      setStatus(Status.RUNNING);
      new LoadTask(this).execute();
    }
  }

  /**
   * Copy assets db in background.
   */
  public void copyInBackground() {
    new CopyTask(this).execute();
  }

  private void copyAssetDatabases(Context context) throws IOException {
    AssetManager manager = context.getAssets();

    String[] files = manager.list("db");
    for (String file : files) {
      // Only .db entries are copied, each to the database path of the same name; for example,
      // db/x.db goes to getDatabasePath("x.db").
      if (file.endsWith(".db")) {
        File dbFile = appContext.getDatabasePath(file);
        if (dbFile.exists() && dbFile.isFile()) {
          dbFile.delete();
        }
        DbAssetCopier.copy(context, "db" + File.separator + file, dbFile);
      }
    }
  }

  /**
   * The status is set before the callback runs, so code in the callback sees FINISH.
   */
  final void notifySuccess() {
    setStatus(Status.FINISH);
    if (callback != null) {
      callback.onSuccess();
    }
  }

  final void notifyFailure() {
    setStatus(Status.FAIL);
    if (callback != null) {
      callback.onFailure();
    }
  }

  final void notifyActionStart() {
    if (actionListener != null) {
      actionListener.onActionStart();
    }
  }

  final void notifyActionEnd() {
    if (actionListener != null) {
      actionListener.onActionEnd();
    }
  }

  private void setStatus(Status status) {
    this.status = status;
  }

}
