/*
 * Adapts java.net.URL models to input streams by handing the registry's UrlModel stream loader to
 * UrlBaseLoader. The factory keeps no state, so teardown has nothing to release.
 */
package app.loader.stream;

import android.content.Context;

import java.io.InputStream;
import java.net.URL;

import model.LoaderRegistry;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.UrlBaseLoader;
import model.UrlModel;

public class UrlLoader extends UrlBaseLoader<InputStream> {
    public UrlLoader(ModelLoader<UrlModel, InputStream> concreteLoader) {
        super(concreteLoader);
    }

    public static class UrlLoaderFactory implements ModelLoaderFactory<URL, InputStream> {


        @Override
        public ModelLoader<URL, InputStream> build(Context context, LoaderRegistry loaderRegistry) {
            return new UrlLoader(loaderRegistry.buildModelLoader(UrlModel.class, InputStream.class));
        }
        @Override
        public void teardown() {

        }
    }
}
