/*
 * Model loader from integer resource ids to input streams, built on ResourceLoader. Its factory
 * asks the registry for the Uri-to-stream loader and passes it, with the context, to the base
 * class.
 */
package app.loader.stream;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import model.LoaderRegistry;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.ResourceLoader;

public class ResourceUriLoader extends ResourceLoader<InputStream> {
    public ResourceUriLoader(Context context, ModelLoader<Uri, InputStream> uriLoader) {
        super(context, uriLoader);
    }


    public static class ResourceUriLoaderFactory implements ModelLoaderFactory<Integer, InputStream> {
        @Override
        public ModelLoader<Integer, InputStream> build(Context context, LoaderRegistry registry) {
            return new ResourceUriLoader(context, registry.buildModelLoader(Uri.class, InputStream.class));
        }
        @Override
        public void teardown() {

        }
    }
}
