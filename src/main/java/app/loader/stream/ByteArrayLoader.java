/*
 * Model loader that serves byte-array models as input streams by wrapping the array, together with
 * the loader's prefix, in a ByteArrayFetcher. The factory builds instances with the no-argument
 * constructor.
 */
package app.loader.stream;

import android.content.Context;

import java.io.InputStream;

import data.ByteArrayFetcher;
import data.DataFetcher;

import model.LoaderRegistry;
import model.ModelLoader;
import model.ModelLoaderFactory;

public class ByteArrayLoader implements ModelLoader {
    private final String prefix;

    public ByteArrayLoader() {
        this("");
    }

    @Deprecated
    public ByteArrayLoader(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public DataFetcher getResourceFetcher(Object model, int width, int height) {
        return buildFetcher((byte[]) model, width, height);
    }

    public DataFetcher<InputStream> buildFetcher(byte[] model, int width, int height) {
        return new ByteArrayFetcher(model, prefix);
    }

    public static class ByteArrayLoaderFactory implements ModelLoaderFactory<byte[], InputStream> {
        @Override
        public ModelLoader<byte[], InputStream> build(Context context, LoaderRegistry registry) {
            return new ByteArrayLoader();
        }
        @Override
        public void teardown() {

        }
    }
}
