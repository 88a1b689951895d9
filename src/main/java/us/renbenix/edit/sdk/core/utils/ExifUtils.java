/*
 * Finishes an export by copying the rendered temporary file to its destination. It then carries a
 * fixed set of EXIF tags from the source photo onto that file, leaving out the orientation. The
 * copy must come first, because the tags are written into dst itself.
 */
package us.renbenix.edit.sdk.core.utils;

import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExifUtils {

    private static final String TAG = "ExifUtils";

    /**
     * Tags carried from the source photo to the exported one. The orientation is left out: the
     * exported pixels are already turned upright.
     */
    private static final String[] TAGS = {
            ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
            ExifInterface.TAG_FLASH, ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_ISO_SPEED_RATINGS,
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP,
            ExifInterface.TAG_GPS_PROCESSING_METHOD
    };

    /**
     * Copies the rendered file tmp to dst, then writes onto dst the EXIF tags of src (a file path;
     * any other source, such as a Bitmap, has none) except the orientation.
     */
    public static void writeExifInfoWithOutOrientation(Object src, String dst, String tmp) {
        if (dst == null || tmp == null) {
            return;
        }
        // When tmp already is dst, the copy is skipped; opening a FileOutputStream on the same
        // file would truncate it before reading.
        if (!dst.equals(tmp)) {
            try {
                InputStream in = new FileInputStream(tmp);
                OutputStream out = new FileOutputStream(dst);
                try {
                    FileUtils.copyStream(in, out);
                } finally {
                    in.close();
                    out.close();
                }
            } catch (IOException e) {
                // A failed copy ends the method, so no tags are written onto a partial or missing
                // dst.
                SdkLog.e(TAG, "Copy " + tmp + " failed: " + e);
                return;
            }
        }
        // A non-String or missing source leaves dst as copied, without tags.
        if (!(src instanceof String) || !new File((String) src).exists()) {
            return;
        }
        try {
            ExifInterface source = new ExifInterface((String) src);
            ExifInterface target = new ExifInterface(dst);
            for (String tag : TAGS) {
                String value = source.getAttribute(tag);
                // Tags absent in the source are skipped, so dst keeps whatever it had for them.
                if (value != null) {
                    target.setAttribute(tag, value);
                }
            }
            // saveAttributes rewrites dst with the new tags. An IOException here is only logged,
            // and the copied image stays.
            target.saveAttributes();
        } catch (IOException e) {
            SdkLog.e(TAG, "Write exif failed: " + e);
        }
    }
}
