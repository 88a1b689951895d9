/*
 * A singleton whose init must run before the lists or paths are used. Until init succeeds, the
 * lists are empty and root is null, so getIconPath resolves against a relative water/ path. After
 * a success, init returns at once. An IOException leaves root null, so a later call tries again.
 * Files already on disk are skipped, so only files not yet copied are written.
 */
package app.recommend;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.renbenix.april.module.splicing.data.SpliceRecommend;
import us.renbenix.april.module.splicing.data.Water;

/**
 * The splice editor's recommended styles and watermark styles. They ship in assets/recommend
 * (recommend.json, water.json, and each watermark style's thumbnail and icons under water/key/);
 * init copies that folder into the app's files once, so that icons decode as plain files, and reads
 * both lists.
 */
public class RecommendRepository {
    private static final String FOLDER = "recommend";
    private static final RecommendRepository instance = new RecommendRepository();
    /**
     * Set only after the copy and both parses succeed, so it also serves as init's run-once flag.
     */
    private static File root;

    private SpliceRecommend[] recommends = new SpliceRecommend[0];
    private List<Water> waters = new ArrayList<>();

    public static RecommendRepository getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (root != null) {
            return;
        }
        File dir = new File(context.getFilesDir(), FOLDER);
        try {
            copy(context.getAssets(), FOLDER, dir);
            Gson gson = new Gson();
            // Both JSON files are read straight from assets; the copied files are used only for
            // their paths.
            try (InputStreamReader in = new InputStreamReader(context.getAssets().open(FOLDER + "/recommend.json"), "UTF-8")) {
                recommends = gson.fromJson(in, SpliceRecommend[].class);
            }
            try (InputStreamReader in = new InputStreamReader(context.getAssets().open(FOLDER + "/water.json"), "UTF-8")) {
                // The result is wrapped in an ArrayList, so the returned list can grow, which the
                // Arrays.asList view cannot.
                waters = new ArrayList<>(Arrays.asList(gson.fromJson(in, Water[].class)));
            }
            root = dir;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public SpliceRecommend[] getRecommendList() {
        return recommends;
    }

    public List<Water> getSpliceWaterList() {
        return waters;
    }

    /** The thumbnail of the watermark style with this key. */
    public static String getUrl(String key) {
        return getIconPath(key, "thumb.png");
    }

    /** A file of the watermark style with this key, as its items name it. */
    public static String getIconPath(String key, String icoPath) {
        // Example: getUrl("k") gives the absolute path of recommend/water/k/thumb.png under the
        // app's files folder.
        return new File(root, "water/" + key + "/" + icoPath).getAbsolutePath();
    }

    private static void copy(AssetManager assets, String path, File to) throws IOException {
        String[] children = assets.list(path);
        // A path that lists children is a folder and is recursed into; a path with none is treated
        // as a file.
        if (children != null && children.length > 0) {
            to.mkdirs();
            for (String child : children) {
                copy(assets, path + "/" + child, new File(to, child));
            }
            return;
        }
        // Files already copied are kept, so repeated runs write only what is missing.
        if (to.exists()) {
            return;
        }
        // A listing may name files deeper down (a/b.png), so the file's own folder is made here.
        to.getParentFile().mkdirs();
        try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
