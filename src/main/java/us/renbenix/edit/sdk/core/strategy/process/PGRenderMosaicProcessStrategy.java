/*
 * Applies one filter resource item to the renderer in a fixed order: set the effect command, push
 * the per-parameter GPU commands, optionally load and orient one texture, then call make and
 * release that texture. The first parameter with an empty gpu_cmd is treated as an opacity and
 * appended to the effect string, while parameters that have a gpu_cmd are sent one by one. Any
 * failure before make returns false at once, so the later steps are not run.
 */
package us.renbenix.edit.sdk.core.strategy.process;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImpl;
import us.renbenix.edit.sdk.core.utils.SdkLog;
import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;
import us.renbenix.resource.filter.model.PGFilterTexture;

/**
 * 加载指定滤镜，加载Texture，执行渲染
 *
 */
public class PGRenderMosaicProcessStrategy implements IPGRenderProcessStrategy<PGFilterResItem> {


    @Override
    public boolean processImage(RendererMethodImpl rendererMethodImpl, PGFilterResItem value, Bundle extra) {

        //设定滤镜
        boolean needPostEffect = false; //是否需要EffectOpacity
        // textureIndex and textureLoaded record which slot to clear after make; they stay 0 and
        // false when no texture is loaded, so clearImage is skipped.
        int textureIndex = 0;
        boolean textureLoaded = false; //是否加载了额外的贴图
        // This default is used only when needPostEffect is set, which needs a parameter with an
        // empty gpu_cmd.
        String opacity = "100";
        ConcurrentHashMap<String,PGFilterParam> params = value.params;
        if(params != null && params.size() > 0){
            //取第一个没有gpu_cmd的参数作为透明度
            for(Map.Entry<String,PGFilterParam> entry : value.params.entrySet()){
                PGFilterParam param = entry.getValue();
                if(TextUtils.isEmpty(param.gpu_cmd)){
                    needPostEffect = true;
                    opacity = param.value;
                    break;
                }
            }
        }

        // Only the first entry of makeCmd is used as the effect command.
        PGFilterCmd cmd = value.makeCmd.valueAt(0);
        String effect = cmd.cmd;
        if(needPostEffect){
            // For a command X and opacity 80 this gives X|EffectOpacity=80; and the call below
            // prefixes it with Effect=.
            effect = cmd.cmd + "|EffectOpacity="+ opacity+";";
        }
        if (!rendererMethodImpl.setEffect("Effect="+ effect)) {
            SdkLog.e("", "Set effect failed, gpu cmd:"+effect);
            return false;
        }


        //调节参数
        ConcurrentHashMap<String,PGFilterParam> setParams = value.params;
        if(setParams != null && setParams.size() > 0){
            for(Map.Entry<String,PGFilterParam> entry : value.params.entrySet()){
                String key = entry.getKey();

                //过滤掉"MaxTextureLength" 参数
                if(key.equals("MaxTextureLength")){
                    continue;
                }
                PGFilterParam param = entry.getValue();
                // Parameters with an empty gpu_cmd were already folded into the effect string as
                // opacity, so only those with a gpu_cmd are sent, each formatted as key=value.
                if(!TextUtils.isEmpty(param.gpu_cmd)){
                    if (!rendererMethodImpl.setEffectParams(param.gpu_cmd, param.key+"="+param.value )) {
                        SdkLog.e("", "Set effect param failed, gpu cmd:"+param.gpu_cmd+", param:"+param.key+", val:"+param.value);
                        return false;
                    }
                }
            }
        }

        //贴图
        SparseArray<PGFilterTexture> textures = value.textures;
        if(textures != null){
            // Only the first texture is used, and its loader is chosen by a case-insensitive
            // suffix of its name.
            PGFilterTexture pgFilterTex = textures.valueAt(0);
            String texDir = pgFilterTex.dir;
            String texName = pgFilterTex.name;
            String lowTex = texName.toLowerCase();
            String texPath = texDir + File.separator + texName;
            if(lowTex.endsWith("png")){
                if (!rendererMethodImpl.setSupportImageFromPNGPath(pgFilterTex.index, texPath)) {
                    SdkLog.e("", "Set png texture failed, gpu cmd:"+cmd.cmd+", texture:"+texPath);
                    return false;
                }
                textureIndex = pgFilterTex.index;
                textureLoaded = true;
            }else if(lowTex.endsWith(("jpg"))){
                if(!rendererMethodImpl.setImageFromPath(pgFilterTex.index, texPath)){
                    SdkLog.e("", "Set jpg texture failed, gpu cmd:"+cmd.cmd+", texture:"+texPath);
                    return false;
                }
                textureIndex = pgFilterTex.index;
                textureLoaded = true;
            }else{
                // An unknown suffix is only logged and does not return; adjustImage below still
                // runs on that slot, and textureLoaded stays false so nothing is cleared.
                SdkLog.e("", "Unsupported texture format:"+texPath);
            }

            //按方向调整贴图
            int angle = 0;
            if(params != null){
                PGFilterParam param = params.get("MaxTextureLength");
                if(param != null){
                    // Integer.parseInt throws NumberFormatException for a non-numeric value, and
                    // it is not caught here.
                    angle = Integer.parseInt(param.value);
                }
            }

            int orientation = extra.getInt("orientation", 0);
            if(orientation != 0){
                // Quarter turns give true: 90 or 270 yield true, and 180 yields false.
                boolean isOdd = ((orientation % 180) != 0);
                if(!rendererMethodImpl.adjustImage(pgFilterTex.index, isOdd,
                        orientation, null, false, false, angle, true)){
                    SdkLog.e("", "Adjust image failed:"+orientation);
                }
            }else{
                // With zero orientation the same call is made with no rotation; adjust failures in
                // either branch are only logged and do not stop make.
                if(!rendererMethodImpl.adjustImage(pgFilterTex.index, false,
                        0, null, false, false, angle, true)){
                    SdkLog.e("", "Adjust image failed:"+orientation);
                }
            }
        }



        // make runs only after the effect, parameters and texture are all set, and its result is
        // returned unchanged.
        boolean result = rendererMethodImpl.make();

        if(!result){
            SdkLog.e("", "Make failed, gpu cmd:"+cmd.cmd);
        }

        // The texture is cleared whether or not make succeeded, but only when one was actually
        // loaded.
        if(textureLoaded){
            //移除贴图
            rendererMethodImpl.clearImage(textureIndex);
        }
        return result;
    }

}
