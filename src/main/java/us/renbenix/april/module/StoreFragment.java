/*
 * Hosts the store screen as an edit fragment: it inflates its own layout, then on editor setup
 * pushes a StoreMainView through editDelegate, carrying the list position taken from the fragment
 * arguments. Releasing resources clears the shared CacheManager.
 */
package us.renbenix.april.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.args.Args;
import us.renbenix.april.module.common.cache.CacheManager;
import us.renbenix.april.module.store.HomeToStoreData;
import us.renbenix.april.module.store.view.StoreMainView;

public class StoreFragment extends BaseEditFragment {
	int getContainerId() {
		return R.id.store_container;
	}

	@Override
	ViewGroup createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false, so the view is returned unattached for the caller to
		// add to container.
		return (ViewGroup) inflater.inflate(R.layout.fragment_store, container, false);
	}

	@Override
	void setupEditor() {
		addStoreFragment();
	}

	@Override
	void releaseResources() {
        CacheManager.getInstance().clear();
    }

    public void addStoreFragment() {
        HomeToStoreData homeToStoreData = new HomeToStoreData();
        Bundle args = getArguments();
        // Position falls back to 0 both when no arguments were set and when the key is absent.
        homeToStoreData.setPosition(args != null ? args.getInt("key_store_position", 0) : 0);
        Args params = new Args();
        params.put("key_home_to_store", homeToStoreData);
        StoreMainView storeFragment = new StoreMainView();
        editDelegate.push(storeFragment, params);
	}

}
