/*
 * Chooses a render strategy from the value's runtime type and, for a single filter item, from its
 * key. Two fixed key groups get dedicated strategies. Other single items and lists are split by
 * isPreview. Any other value, including null, yields null, so callers must check the result.
 */
package us.renbenix.edit.sdk.core.strategy.process;

import java.util.List;

import us.renbenix.resource.filter.model.PGFilterResItem;

/**
 * 创建渲染处理策略
 *
 */
public class PGRenderProcessStrategyFactory {

    public static IPGRenderProcessStrategy create(Object value, boolean isPreview) {
        if (value instanceof PGFilterResItem) {  // 单个滤镜应用
            PGFilterResItem filterResItem = ((PGFilterResItem)value);
            // The key checks come before isPreview, so CPUSkinSoften and the two mosaic keys get
            // the same strategy in preview and full processing.
            if(filterResItem.key != null && filterResItem.key.equals("CPUSkinSoften")){
                return new PGRenderFaceAutoBeautyProcessStrategy();
            }else if(filterResItem.key != null && (filterResItem.key.equals("C360_Selfie_RainDrop")
                    || filterResItem.key.equals("C360_Selfie_Bathroom"))){ // mosaic
                return new PGRenderMosaicProcessStrategy();
            }
            if (isPreview) {
                return new PGRenderFilterPreviewStrategy();
            } else {
                return new PGRenderFilterProcessStrategy();
            }
        } else if(value instanceof List){ //多个滤镜应用(预览与效果)
            if(isPreview){
                return new PGRenderBatchPreviewStrategy();
            }else{
                return new PGRenderBatchProcessStrategy();
            }
        }
        return null;

    }
}
