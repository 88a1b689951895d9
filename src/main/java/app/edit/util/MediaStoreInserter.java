/*
 * Adds a JPEG that is already on disk to the external images MediaStore table and returns the new
 * content Uri. Display name, path and byte size come from the file itself; the title, time taken,
 * orientation and optional location come from the caller.
 */
package app.edit.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import log.Logger;

public final class MediaStoreInserter {
    private final static String logTag = "n";
    public static Uri insertImageToMediaStore(ContentResolver resolver , String title , long dateTaken , Location location , int orientation , File jpegfile){
        final String savedPath = jpegfile.getPath();
        final String displayName = jpegfile.getName();
        // File.length() is 0 for a missing file, so a wrong path still inserts a row with size 0.
        final long jpegLength = jpegfile.length();

        Logger.info(logTag,"Add image:" + dateTaken);
        // Insert into MediaStore.
        ContentValues values = new ContentValues(9);
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.ImageColumns.DATA, savedPath);
        values.put(MediaStore.Images.ImageColumns.SIZE, jpegLength);

        // Latitude and longitude are written only when a location is given; otherwise those
        // columns are left unset.
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        try {
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }catch (Throwable ex){
            Logger.error(logTag,"Failed to write MediaStore" + ex);
            return null;
        }
    }
}
