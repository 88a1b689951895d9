/*
 * Loads Uri models as input streams. The base class gets the registry's UrlModel loader, and this
 * class supplies the fetchers for asset paths and for local uris.
 */
package app.loader.stream;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import data.DataFetcher;
import data.StreamAssetPathFetcher;
import data.StreamLocalUriFetcher;

import model.LoaderRegistry;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.UriBaseLoader;
import model.UrlModel;

public class UriLoader extends UriBaseLoader<InputStream> {
    public UriLoader(Context context, ModelLoader<UrlModel, InputStream> urlLoader) {
        super(context, urlLoader);
    }
    @Override
    protected DataFetcher<InputStream> buildAssetFetcher(Context context, String assetPath) {
        // Opens the asset through the application context's AssetManager rather than through the
        // context passed in.
        return new StreamAssetPathFetcher(context.getApplicationContext().getAssets(), assetPath);
    }

    @Override
    protected DataFetcher<InputStream> buildUriFetcher(Context context, Uri resourceUri) {
        return new StreamLocalUriFetcher(context, resourceUri);
    }

    /**
     * Each build asks the registry for the current UrlModel stream loader.
     */
    public static class UriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        @Override
        public ModelLoader<Uri, InputStream> build(Context context, LoaderRegistry registry) {
            return new UriLoader(context, registry.buildModelLoader(UrlModel.class, InputStream.class));
        }
        @Override
        public void teardown() {

        }

    }
}
