/*
 * Reorders an ad list so the items flagged as rotating take turns at the front of their slots,
 * while the other items keep their places. changeOrderTask splits the list into fixed and rotating
 * items and reads a saved offset from preferences, stored per file name. It then shifts the
 * rotating items by that offset, saves the next offset, and reinserts the rotated items at their
 * original positions. The saved value is tied to a key built from every item's loadSDK, so a
 * changed configuration restarts the rotation at 0.
 */
package us.renbenix.advsdk.manager;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.advsdk.bean.AdsItem;
import us.renbenix.advsdk.utils.AdvLog;
import us.renbenix.advsdk.utils.AdvPrefUtil;

class RotateManager {
    /**
     *功能描述
     *将提供了的存放广告数据库的列表的顺序,根据curIndex，向前平移curIndex个item
     * @param rotateListForSDK,日自身平台ID的轮播Item列表
     * @param curIndex
     * @return List<AdsItem>,平移后的向前平移curIndex个item的列表
     */
    private List<AdsItem> adjustRotateListOrder(List<AdsItem> rotateListForSDK, int curIndex) {
        // The list is changed in place and also returned.
        if(rotateListForSDK == null || rotateListForSDK.size() == 0 || curIndex == 0 || rotateListForSDK.size() == 1){
            return rotateListForSDK;
        }

        for(int ix = 0; ix < curIndex; ix++){
            // Each pass moves the head to the tail, e.g. [A,B,C] with curIndex 1 becomes [B,C,A].
            AdsItem latest = rotateListForSDK.remove(0);//前取1项，到后部分
            rotateListForSDK.add(latest);
        }

        return rotateListForSDK;
    }

    private int getCurrentRotateIndex(String rotateKey, String keyFile){
        int iRotateIndex = 0;
        // The stored value has the form rotateKey + "_" + index, as written by
        // setCurrentRotateIndex.
        String savedRotateKeyIndex = AdvPrefUtil.getInstance().getString("key_rotating" + keyFile, null);

        if (TextUtils.isEmpty(savedRotateKeyIndex)) {
            return 0;
        }
        if (!savedRotateKeyIndex.startsWith(rotateKey)) { //说明配置有改变
            return 0;
        }

        try {
            // Skips the key and its "_" separator; a value that is not a number falls back to 0.
            String indexTxt = savedRotateKeyIndex.substring(rotateKey.length() + 1, savedRotateKeyIndex.length());
            iRotateIndex = Integer.valueOf(indexTxt);
        } catch (Exception e) {
            iRotateIndex = 0;
        }

        return iRotateIndex;
    }

    private String getRotateKey(List<AdsItem> rotatingArray) {
        if (null == rotatingArray || rotatingArray.size() == 0) {
            return null;
        }

        String strRotatingkey = null;
        for(AdsItem item: rotatingArray){
            if(TextUtils.isEmpty(strRotatingkey)){
                // Joins loadSDK values with no separator, e.g. types 1, 3 and 2 give "132".
                strRotatingkey = item.loadSDK+"";
            }else{
                strRotatingkey += item.loadSDK+"";
            }
        }
        return strRotatingkey;
    }

    private void setCurrentRotateIndex(String fileName, String rotateKey, int curIndexInArrayList) {
        String prefKey = "key_rotating" + fileName;
        String newRotateKeyIndex = rotateKey + "_" + curIndexInArrayList;
        AdvPrefUtil.getInstance().putString(prefKey, newRotateKeyIndex);
    }

    private String logOrder(List<AdsItem> adsItemList) {
        String ret = "";
        for (AdsItem item : adsItemList) {
            ret += item.source;
            if (item.rotating == 1) {
                ret += "R/";
            } else {
                ret += "/";
            }
        }
        return ret;
    }

    public List<AdsItem> changeOrderTask(List<AdsItem> adsItemList, String fileName){
        List<Integer> rotatingAdsList = new ArrayList<Integer>();

        List<AdsItem> rotatingOffsetItems = new ArrayList<AdsItem>();
        String rotateKey = getRotateKey(adsItemList);

        List<AdsItem> ret = new ArrayList<AdsItem>();
        for (int i = 0; i < adsItemList.size(); ++i) {
            AdsItem item = adsItemList.get(i);
            if (item.rotating == 1) {
                rotatingAdsList.add(i);
                rotatingOffsetItems.add(item);
            } else {
                ret.add(item);
            }
        }

        if (rotatingOffsetItems.size() == 0) {
            return ret;
        }

        // If the stored offset has run past the number of rotating items, it wraps to 0 below.
        int curIndex = getCurrentRotateIndex(rotateKey, fileName);
        AdvLog.Log("order:curIndex:" + curIndex);

        if (curIndex >= rotatingOffsetItems.size()) {
            curIndex = 0;
        }

        adjustRotateListOrder(rotatingOffsetItems, curIndex);

        // Stores curIndex + 1, so each call advances the rotation by one. For three rotating items
        // the offsets run 0, 1, 2, then wrap.
        setCurrentRotateIndex(fileName, rotateKey, curIndex + 1);

        // put the rotated items back at the original rotating positions
        for (int i = 0; i < rotatingAdsList.size(); ++i) {
            // Indices are ascending, so every earlier slot is already filled when an item is
            // inserted. For example, [X,A,Y,B] with rotating A and B gives ret [X,Y], then
            // [X,A',Y], then [X,A',Y,B'].
            ret.add(rotatingAdsList.get(i).intValue(), rotatingOffsetItems.get(i));
        }
        return ret;
    }
}
