package pgsdk.install;

import android.content.Context;
import android.util.SparseArray;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.lib.util.FileUtils;
import us.renbenix.resource.metro.PGMetroAPI;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.store.PgStoreSdkApi;
import config.DebugConfig;
import log.Logger;

/**
 * 安装管理器
 */
public class InstallManager implements InstallListener {

	/**
	 * Single shared instance; init must run before startInstall because both read and use its
	 * context.
	 */
	private static final InstallManager INSTANCE = new InstallManager();

	private ExecutorService executor;

	private SparseArray<Future<Boolean>> futures;

	private Context context;

	private final List<InstallListener> listeners = new ArrayList<>();

	private int installedMask = 0;  // 已经处理完成的项的掩码

	private int state = 0;  // 0 not install, 1 installing, 2 done

	private InstallManager() {}

	/**
	 * computeInstallMask is recomputed from stored flags: installed items have dropped out of it
	 * and failed ones stay. All is done once each item left in it has reported.
	 */
	private synchronized boolean checkAllDone(int mask) {
		installedMask |= mask;
		// 对比下所有安装项目，看下是否所有安装都完成
		if ((InstallFlags.computeInstallMask(context) & ~installedMask) == 0) {
			state = 2;
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see pgsdk.install.InstallListener#onInstallFinish(int, boolean)
	 */
	@Override
	public void onInstallFinish(int installFlag, boolean success) {
		Logger.info("Install " + installFlag + " finish result is:" + success);

		// Only successes are stored; a failed item stays in computeInstallMask and is retried by
		// the next startInstall.
		if (success) {
			InstallFlags.markInstalled(context, installFlag);
		}

		checkAllDone(installFlag);

		// Listeners run under the lock, on the worker thread of the finished task, over a copy of
		// the list: a listener may remove itself when told.
		synchronized (listeners) {

			for (InstallListener listener : new ArrayList<>(listeners)) {
				listener.onInstallFinish(installFlag, success);
			}
		}
	}

	/* (non-Javadoc)
	 * @see pgsdk.install.InstallListener#onInstallStart(int)
	 */
	@Override
	public void onInstallStart(int installFlag) {
		Logger.info("Install " + installFlag + " is start!");
		synchronized (listeners) {

			for (InstallListener listener : listeners) {
				listener.onInstallStart(installFlag);
			}
		}
	}

	/**
	 * Gets the number of cores available in this device, across all processors.
	 * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
	 * @return The number of cores, or 1 if failed to get result
	 */
	public int getCpuCount() {

		// Private Class to display only CPU devices in the directory listing
		final FileFilter CPU_DIR_FILTER = new FileFilter() {
			@Override
			public boolean accept(final File pathname) {
				String path = pathname.getName();
				//regex is slow, so checking char by char.
				if (path.startsWith("cpu")) {
					// Accepts "cpu" followed only by digits, such as cpu0 or cpu12; a bare "cpu"
					// also passes because the loop doesn't run.
					for (int i = 3; i < path.length(); i++) {
						if (path.charAt(i) < '0' || path.charAt(i) > '9') {
							return false;
						}
					}
					return true;
				}
				return false;
			}
		};

		// listFiles returns null when the directory can't be read; the resulting exception falls
		// back to 1.
		try {
			// Get directory containing CPU info
			final File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			final File[] files = dir.listFiles(CPU_DIR_FILTER);
			// Return the number of cores (virtual CPU devices)
			return files.length;
		} catch (final Exception e) {
			// Default to return 1 core
			return 1;
		}
	}

	/**
	 * 初始化
	 *
	 * @param context
	 */
	public void init(Context context) {

		// 初始化相关API
		PGPosterAPI.getInstance().setDebug(false);
		PGProductResMgr.instance().setDebug(false);
		PGEditCoreAPI.init(context);
		PGFontAPI.getInstance().init(context);
		PGMetroAPI.getInstance().init(context);
		PGPosterAPI.getInstance().init(context);
		PGFilterAPI.getInstance().init(context);

		ResourceInstaller.getInstance().setContext(context);

		PgStoreSdkApi.getInstance().init(context);
		PgStoreSdkApi.getInstance().updateDBState("tp");

		// Only the application context is kept in this long-lived singleton.
		this.context = context.getApplicationContext();
	}

	/**
	 * 添加监听器
	 *
	 * @param listener
	 */
	public void addListener(InstallListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public static InstallManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 开始安装
	 */
	public void startInstall() {

		// An install already running is not restarted; after completion a new call runs again if
		// any items remain uninstalled.
		if (state == 1) {
			return;
		}
		if (InstallFlags.isAllInstalled(context)) {
			return;
		}
		if (DebugConfig.enabled) {
			FileUtils.deleteFile("/sdcard/pg_product.db");
		}
		state = 1;
		installedMask = 0;

		if (executor == null) {
			Logger.info("Start get thread count!");
			int count = getCpuCount();
			Logger.info("Get thread count finish! Count is:" + count);
			// One worker per CPU core.
			executor = Executors.newFixedThreadPool(count);
		}

		// 创建任务并提交给线程池处理
		SparseArray<InstallTask> tasks = InstallTaskFactory.createTasks(InstallFlags.computeInstallMask(context));
		// Futures keyed by flag, replaced on every start.
		futures = new SparseArray<>();
		for (int i=0; i<tasks.size(); ++i) {
			InstallTask task = tasks.valueAt(i);
			task.setListener(this);
			Future<Boolean> future = executor.submit(task);
			futures.put(tasks.keyAt(i), future);
		}
		// shutdown still lets submitted tasks finish; dropping the reference makes the next start
		// build a new pool.
		executor.shutdown();
		executor = null;
	}

	/**
	 * 移除监听器
	 *
	 * @param listener
	 */
	public void removeListener(InstallListener listener) {
		synchronized (listeners) {
			if (listeners.contains(listener)) {
				listeners.remove(listener);
			}
		}
	}
}
