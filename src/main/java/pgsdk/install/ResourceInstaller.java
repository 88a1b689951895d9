/*
 * Copies the bundled databases out of the app assets, and through install shows a dialog until the
 * database set is in place and layout data has been reloaded. copyDatabases runs inside the
 * database install task and uses the context given by setContext. install uses its own context
 * argument for the dialog and for the installed check. A shared atomic state stops a second
 * install call while one is running or after one has finished.
 */
package pgsdk.install;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import assets.DbCopier;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import widget.TranslucentDialog;

public class ResourceInstaller {

    private static ResourceInstaller INSTANCE = new ResourceInstaller();

    private Context context;

    private AtomicInteger state = new AtomicInteger(3);  // 0 finish, 1 error, 2 installing, 3 not started

    public boolean copyDatabases() {
        boolean ret = true;
        try {
            String[] files = context.getAssets().list("db");
            for (String file : files) {
                if (file.endsWith(".db")) {

                    File dest = context.getDatabasePath(file);
                    // Copies when the target is absent, is not a plain file, or could be deleted.
                    // An existing file that cannot be deleted ends the loop with false, and any
                    // exception, a null context included, also yields false.
                    if (!dest.exists() || !dest.isFile() || dest.delete()) {
                        final String source = "db" + File.separator + file;
                        DbCopier.copyAsset(context, source, dest);
                    } else {
                        ret = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return ret;
    }

    public void install(Context context) {
        // Only the error and not-started states, 1 and 3, go on, so a failed run can be retried.
        if (state.get() == 0 || state.get() == 2) {
            return;
        }
        state.set(2);

        final TranslucentDialog dialog = new TranslucentDialog(context);
        final Handler handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    dialog.dismiss();
                }
            }
        };

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (InstallFlags.isInstalled(context, InstallFlags.INSTALL_DB)) {

            new Thread() {
                @Override
                public void run() {
                    refreshLayoutData();

                    state.set(0);
                    handler.sendEmptyMessage(1);
                }
            }.start();
        } else {

            // Waits for InstallManager to report the database task. On that report the listener
            // removes itself and runs the reload on the install worker thread, while the handler
            // dismisses the dialog on the main thread.
            InstallListener listener = new InstallListener() {
                @Override
                public void onInstallStart(int installFlag) {

                }

                @Override
                public void onInstallFinish(int installFlag, boolean success) {
                    if (installFlag != InstallFlags.INSTALL_DB) {
                        return;
                    }
                    InstallManager.getInstance().removeListener(this);
                    if (success) {
                        ResourceInstaller.this.refreshLayoutData();
                        state.set(0);
                    } else {
                        state.set(1);
                    }
                    handler.sendEmptyMessage(1);
                }
            };
            InstallManager.getInstance().addListener(listener);
        }
    }

    private void refreshLayoutData() {
        LayoutDataMaker.getInstance().load();
    }

    public static ResourceInstaller getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
