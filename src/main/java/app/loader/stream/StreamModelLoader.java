/*
 * Turns UrlModel requests into UrlFetcher instances, first passing each model through a cache so
 * that a model already seen is replaced by the stored instance. The factory creates one cache and
 * shares it with every loader it builds.
 */
package app.loader.stream;

import android.content.Context;

import java.io.InputStream;

import model.LoaderRegistry;
import model.ModelCache;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.UrlModel;

import data.DataFetcher;
import data.UrlFetcher;

public class StreamModelLoader implements ModelLoader<UrlModel, InputStream> {
    private final ModelCache<UrlModel, UrlModel> modelCache;

    public StreamModelLoader(ModelCache<UrlModel, UrlModel> modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(UrlModel model, int width, int height) {
        UrlModel url = model;
        if (modelCache != null) {
            // Lookups use 0 by 0 as the size, so requests for the same model at different sizes
            // share one entry. On a miss, the model is stored as its own value.
            url = modelCache.get(model, 0, 0);
            if (url == null) {
                modelCache.put(model, 0, 0, model);
                url = model;
            }
        }
        return new UrlFetcher(url);
    }

    public static class StreamModelLoaderFactory implements ModelLoaderFactory<UrlModel,InputStream> {
        private final ModelCache<UrlModel, UrlModel> modelCache = new ModelCache<>(500);
        @Override
        public ModelLoader<UrlModel, InputStream> build(Context context, LoaderRegistry registry) {
            return new StreamModelLoader(modelCache);
        }
        @Override
        public void teardown() {

        }
    }
}
