/*
 * Turns an install mask into one task per recognised bit. Each task is an anonymous InstallTask
 * whose doInstall hands the work to the matching resource API or, for the database bit, to
 * ResourceInstaller. Tasks are keyed by their own flag, which is also the flag they report to
 * their listener.
 */
package pgsdk.install;

import android.util.SparseArray;

import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.metro.PGMetroAPI;
import us.renbenix.resource.poster.PGPosterAPI;

/**
 * 安装任务工厂
 */
public class InstallTaskFactory {

	/**
	 * 创建安装任务
	 *
	 * @param mask 需要安装组件的掩码
	 * @return 安装任务列表
	 */
	public static SparseArray<InstallTask> createTasks(final int mask) {

		// Bits outside the six flags are ignored, and a mask of 0 returns an empty array; for
		// example, mask 5 yields the database and poster tasks under keys 1 and 4.
		SparseArray<InstallTask> tasks = new SparseArray<>();

		if ((mask & InstallFlags.INSTALL_DB) != 0) {

			// The database copy goes through ResourceInstaller, whose context is set in
			// InstallManager.init.
			InstallTask task = new InstallTask(InstallFlags.INSTALL_DB) {

				@Override
				public boolean doInstall() {
					return ResourceInstaller.getInstance().copyDatabases();
				}
			};

			// SparseArray keeps its keys sorted, so InstallManager submits the tasks in flag
			// order, database first and upgrade last.
			tasks.put(InstallFlags.INSTALL_DB, task);
		}

		if ((mask & InstallFlags.INSTALL_FONT) != 0) {

			InstallTask task = new InstallTask(InstallFlags.INSTALL_FONT) {

				@Override
				public boolean doInstall() {
					return PGFontAPI.getInstance().installInnerRes();
				}
			};

			tasks.put(InstallFlags.INSTALL_FONT, task);

		}

		if ((mask & InstallFlags.INSTALL_POSTER) != 0) {

			InstallTask task = new InstallTask(InstallFlags.INSTALL_POSTER) {

				@Override
				public boolean doInstall() {
					return PGPosterAPI.getInstance().installInnerRes();
				}
			};

			tasks.put(InstallFlags.INSTALL_POSTER, task);

		}

		if ((mask & InstallFlags.INSTALL_FILTER) != 0) {

			InstallTask task = new InstallTask(InstallFlags.INSTALL_FILTER) {

				@Override
				public boolean doInstall() {
					return PGFilterAPI.getInstance().installInnerRes();
				}
			};

			tasks.put(InstallFlags.INSTALL_FILTER, task);
		}

		if ((mask & InstallFlags.INSTALL_SHAPE) != 0) {

			InstallTask task = new InstallTask(InstallFlags.INSTALL_SHAPE) {

				@Override
				public boolean doInstall() {
					return PGMetroAPI.getInstance().installInnerRes();
				}
			};

			tasks.put(InstallFlags.INSTALL_SHAPE, task);
		}

		if ((mask & InstallFlags.INSTALL_POSTER_UPGRADE) != 0) {
			InstallTask task = new InstallTask(InstallFlags.INSTALL_POSTER_UPGRADE) {

				@Override
				public boolean doInstall() {
					// Calls the poster API's upgrade step instead of its bundled install.
					return PGPosterAPI.getInstance().upgradeInnerRes();
				}
			};

			tasks.put(InstallFlags.INSTALL_POSTER_UPGRADE, task);
		}

		return tasks;
	}
}
