/*
 * Stand-in for the phone's media store (content provider authority "media"), which Robolectric
 * doesn't have. It answers content://media/external/images/media over a folder of image files: the
 * folder is the system property "mediastore.root", else the external storage root (the folder that
 * holds the public DCIM folder). Each query
 * first brings an in-memory SQLite table in line with the files under the folder, so selections,
 * arguments and sort orders work as SQL. Inserted rows are kept (and can be updated), and openFile reads or writes the
 * file named by a row's _data. The start command and the tests register it for authority "media".
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    public static final String ROOT_PROPERTY = "mediastore.root";

    private static final String TABLE = "images";
    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "external/images/media", IMAGES);
        MATCHER.addURI("media", "external/images/media/#", IMAGE_ID);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (" + ImageColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ImageColumns.DATA + " TEXT, " + ImageColumns.DISPLAY_NAME + " TEXT, " + ImageColumns.TITLE + " TEXT, "
                + ImageColumns.BUCKET_ID + " INTEGER, " + ImageColumns.BUCKET_DISPLAY_NAME + " TEXT, "
                + ImageColumns.DATE_TAKEN + " INTEGER, " + ImageColumns.DATE_ADDED + " INTEGER, "
                + ImageColumns.DATE_MODIFIED + " INTEGER, " + ImageColumns.MIME_TYPE + " TEXT, "
                + ImageColumns.SIZE + " INTEGER, " + ImageColumns.WIDTH + " INTEGER, " + ImageColumns.HEIGHT + " INTEGER, "
                + ImageColumns.ORIENTATION + " INTEGER, " + ImageColumns.LATITUDE + " REAL, "
                + ImageColumns.LONGITUDE + " REAL, scanned INTEGER DEFAULT 0)");
        return true;
    }

    private static File root() {
        String root = System.getProperty(ROOT_PROPERTY);
        return root != null ? new File(root)
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile();
    }

    private static String mimeType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        return lower.endsWith(".bmp") ? "image/bmp" : null;
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else if (mimeType(child.getName()) != null) {
                files.add(child);
            }
        }
    }

    /** The columns a file gives: its folder as the bucket, its dates, size and pixel size. */
    private static void describe(File file, ContentValues values) {
        File parent = file.getParentFile();
        String name = file.getName();
        values.put(ImageColumns.DATA, file.getAbsolutePath());
        if (!values.containsKey(ImageColumns.DISPLAY_NAME)) {
            values.put(ImageColumns.DISPLAY_NAME, name);
        }
        if (!values.containsKey(ImageColumns.TITLE)) {
            int dot = name.lastIndexOf('.');
            values.put(ImageColumns.TITLE, dot > 0 ? name.substring(0, dot) : name);
        }
        if (parent != null) {
            values.put(ImageColumns.BUCKET_ID, parent.getAbsolutePath().toLowerCase().hashCode());
            values.put(ImageColumns.BUCKET_DISPLAY_NAME, parent.getName());
        }
        if (!values.containsKey(ImageColumns.MIME_TYPE) && mimeType(name) != null) {
            values.put(ImageColumns.MIME_TYPE, mimeType(name));
        }
        if (file.exists()) {
            long modified = file.lastModified();
            if (!values.containsKey(ImageColumns.DATE_TAKEN)) {
                values.put(ImageColumns.DATE_TAKEN, modified);
            }
            values.put(ImageColumns.DATE_MODIFIED, modified / 1000);
            values.put(ImageColumns.SIZE, file.length());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                // an unreadable file keeps no pixel size
            }
            values.put(ImageColumns.WIDTH, options.outWidth);
            values.put(ImageColumns.HEIGHT, options.outHeight);
        }
    }

    /** Adds the files new under the folder, refreshes the changed ones, drops the scanned ones gone. */
    private void scan() {
        Map<String, long[]> known = new HashMap<>();
        Cursor cursor = db.query(TABLE, new String[]{ImageColumns._ID, ImageColumns.DATA, ImageColumns.SIZE,
                ImageColumns.DATE_MODIFIED, "scanned"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                long id = cursor.getLong(0);
                if (path == null) {
                    continue;
                }
                if (new File(path).exists()) {
                    known.put(path, new long[]{id, cursor.getLong(2), cursor.getLong(3)});
                } else if (cursor.getInt(4) == 1) {
                    db.delete(TABLE, ImageColumns._ID + " = ?", new String[]{String.valueOf(id)});
                }
            }
        } finally {
            cursor.close();
        }
        List<File> files = new ArrayList<>();
        collect(root(), files);
        for (File file : files) {
            long[] row = known.get(file.getAbsolutePath());
            ContentValues values = new ContentValues();
            if (row == null) {
                describe(file, values);
                values.put(ImageColumns.DATE_ADDED, file.lastModified() / 1000);
                values.put("scanned", 1);
                db.insert(TABLE, null, values);
            } else if (row[1] != file.length() || row[2] != file.lastModified() / 1000) {
                describe(file, values);
                db.update(TABLE, values, ImageColumns._ID + " = ?", new String[]{String.valueOf(row[0])});
            }
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            return null;
        }
        scan();
        if (match == IMAGE_ID) {
            selection = ImageColumns._ID + " = " + ContentUris.parseId(uri)
                    + (selection == null ? "" : " AND (" + selection + ")");
        }
        Cursor cursor = db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues initial) {
        if (MATCHER.match(uri) != IMAGES) {
            return null;
        }
        ContentValues values = new ContentValues(initial);
        String path = values.getAsString(ImageColumns.DATA);
        if (path != null) {
            describe(new File(path), values);
        }
        values.put(ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        long id = db.insert(TABLE, null, values);
        if (id < 0) {
            return null;
        }
        Uri item = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    /** Changes the given columns of a row (or of the rows the selection picks). */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            return 0;
        }
        if (match == IMAGE_ID) {
            selection = ImageColumns._ID + " = " + ContentUris.parseId(uri)
                    + (selection == null ? "" : " AND (" + selection + ")");
        }
        int count = db.update(TABLE, values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == IMAGE_ID ? "image/*" : "vnd.android.cursor.dir/image";
    }

    /** Opens the file of a row; a write creates the file (and its folder) and tells the observers. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != IMAGE_ID) {
            throw new FileNotFoundException(uri.toString());
        }
        String path = null;
        synchronized (this) {
            Cursor cursor = db.query(TABLE, new String[]{ImageColumns.DATA}, ImageColumns._ID + " = ?",
                    new String[]{String.valueOf(ContentUris.parseId(uri))}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(path);
        if (mode.contains("w")) {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }
}
