/*
 * Process-wide singleton holding the last saved share, its JPEG path and the jigsaw data it was
 * rendered from. isRecordCurrent rebuilds jigsaw data from a table view and the large cached
 * bitmaps, built the same way ShareImageTask builds it. An unchanged collage is then recognised by
 * equals and is not rendered again.
 */
package us.renbenix.april.module.share;

import android.graphics.Bitmap;
import android.net.Uri;

import app.edit.util.JigsawBitmapUtils;

import app.bitmapcache.BitmapCacheManager;

import java.util.Map;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;

public class ShareRecordManager {
    private static ShareRecordManager instance = new ShareRecordManager();
    private ShareRecord record;

    /**
     * Returns false when no record is set; otherwise compares the rebuilt data with the stored
     * data.
     */
    public boolean isRecordCurrent(JigsawPhotoTableView tableView) {
        if (record == null) {
            return false;
        }
        // 如果绘制的档次大小不一样,认为文件不一样
        int[] length = JigsawBitmapUtils.computeBitmapSize(tableView.getJigsawData());
        Map<Uri, Bitmap> sourceBitmaps = BitmapCacheManager.getInstance().getAllLarge();
        Map<Uri, Bitmap> effectBitmaps = sourceBitmaps;
        JigsawData newData = JigsawDataTools.buildJigsawData(tableView, length[0], length[1], sourceBitmaps, effectBitmaps, true);
        return newData.equals(record.data);
    }

    public static ShareRecordManager getInstance() {
        return instance;
    }

    public ShareRecord getRecord() {
        return record;
    }

    public void setRecord(ShareRecord record) {
        this.record = record;
    }

    public static class ShareRecord {
        // 输出Jpeg文件
        public String path;
        /**
         * The data the file was rendered from, compared in isRecordCurrent.
         */
        public JigsawData data;

        public ShareRecord(String path, JigsawData data) {
            this.path = path;
            this.data = data;
        }
    }
}
