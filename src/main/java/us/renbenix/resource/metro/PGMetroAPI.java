/*
 * Wires the metro resource type, keyed "mt", into the shared resource framework and exposes it
 * through one eagerly created instance. init registers the two metro tables and the installer,
 * JSON parser and loader classes for that key. The other methods query the store SDK for metro
 * resources, build icon paths under the type's install directory, or install the bundled metro.zip
 * through PGProductResMgr.
 */
package us.renbenix.resource.metro;

import android.content.Context;

import java.io.File;
import java.util.List;

import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.PGResItemInstallerFactoryConfig;
import us.renbenix.resource.lib.db.loader.PGResItemLoaderFactoryConfig;
import us.renbenix.resource.lib.json.PGJsonParserFactoryConfig;
import us.renbenix.resource.lib.util.CollectionUtils;
import us.renbenix.resource.metro.db.installer.PGMetroResItemInstaller;
import us.renbenix.resource.metro.db.loader.PGMetroResItemLoader;
import us.renbenix.resource.metro.db.table.PGMetroItemTable;
import us.renbenix.resource.metro.db.table.PGMetroResItemTable;
import us.renbenix.resource.metro.json.PGMetroResItemJsonParser;
import us.renbenix.resource.metro.model.PGMetroResItem;
import us.renbenix.resource.store.PgStoreSdkApi;

public class PGMetroAPI {

	public static final String METRO_TYPE = "mt";
	private Context mContext;

	public List<PGMetroResItem> getAllResItem(){
		return CollectionUtils.coercionType(PgStoreSdkApi.getInstance().getAllResItem(METRO_TYPE));
	}

	public void init(Context context) {
		mContext = context;

		PGProductDbHolder.addTable(new PGMetroItemTable());
		PGProductDbHolder.addTable(new PGMetroResItemTable());
		PGResItemInstallerFactoryConfig.addInstaller(METRO_TYPE, PGMetroResItemInstaller.class);
		PGJsonParserFactoryConfig.addParser(METRO_TYPE, PGMetroResItemJsonParser.class);
		PGResItemLoaderFactoryConfig.addLoader(METRO_TYPE, PGMetroResItemLoader.class);
	}

	private static final PGMetroAPI INSTANCE = new PGMetroAPI();

	public static PGMetroAPI getInstance() {
		return INSTANCE;
	}

	/**
	 * The install path is joined to "icon" without a separator, so it must already end with one:
	 * "/res/mt/" and "a.png" give "/res/mt/icon/a.png".
	 */
	public String getMetroIcon(String iconPath) {
		String path = PGProductResMgr.instance().getPdtInstallPath(METRO_TYPE);
		return path + "icon" + File.separator + iconPath;
	}

	/**
	 * 安装预制资源
	 */
	public boolean installInnerRes() {
		return PGProductResMgr.instance().installMultiZip(METRO_TYPE,
				"metro.zip", true);
	}


}
