/*
 * Applies one filter to the renderer's image. The static render sets the command with an opacity
 * suffix, writes the params, loads and orients the textures, and makes the image. It then clears
 * the texture slots it loaded. All strategies funnel into render and differ only in passing
 * makeCmd or preCmd.
 */
package us.renbenix.edit.sdk.core.strategy.process;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;

import us.renbenix.edit.sdk.core.strategy.RendererMethodImpl;
import us.renbenix.edit.sdk.core.utils.SdkLog;
import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;
import us.renbenix.resource.filter.model.PGFilterTexture;

/**
 * 加载指定滤镜，加载Texture，执行渲染: one filter, with its make command.
 */
public class PGRenderFilterProcessStrategy implements IPGRenderProcessStrategy<PGFilterResItem> {

    private static final String TAG = "PGRenderFilterProcess";

    @Override
    public boolean processImage(RendererMethodImpl rendererMethodImpl, PGFilterResItem value, Bundle extra) {
        return value != null && render(rendererMethodImpl, value, value.makeCmd, extra);
    }

    /**
     * Sets the filter's command (the first of cmds) with its opacity (the first param without
     * gpu_cmd, as "|EffectOpacity=value;"), its params, its textures turned to the orientation
     * extra, then makes the image and drops the textures again.
     */
    static boolean render(RendererMethodImpl renderer, PGFilterResItem item, SparseArray<PGFilterCmd> cmds, Bundle extra) {
        if (item == null || cmds == null || cmds.size() == 0) {
            SdkLog.e(TAG, "No command in filter " + (item == null ? null : item.key));
            return false;
        }
        // SparseArray keeps its keys in ascending order, so valueAt(0) is the command with the
        // lowest key; from PGFilterCmdLoader that is the lowest device number.
        PGFilterCmd cmd = cmds.valueAt(0);
        String effect = cmd.cmd;
        // Only the first param without gpu_cmd, in params' iteration order, becomes the opacity;
        // e.g. cmd X with value 80 gives Effect=X|EffectOpacity=80;.
        for (PGFilterParam param : item.params.values()) {
            if (TextUtils.isEmpty(param.gpu_cmd)) {
                effect = effect + "|EffectOpacity=" + param.value + ";";
                break;
            }
        }
        if (!renderer.setEffect("Effect=" + effect)) {
            SdkLog.e(TAG, "Set effect failed, gpu cmd:" + effect);
            return false;
        }
        int maxTextureLength = 0;
        for (PGFilterParam param : item.params.values()) {
            // MaxTextureLength is kept as a limit instead of being sent as a param. It stays 0
            // when absent, and a non-numeric value makes parseInt throw out of render.
            if ("MaxTextureLength".equals(param.key)) {
                maxTextureLength = Integer.parseInt(param.value);
            } else if (!TextUtils.isEmpty(param.gpu_cmd)
                    && !renderer.setEffectParams(param.gpu_cmd, param.key + "=" + param.value)) {
                SdkLog.e(TAG, "Set effect param failed, gpu cmd:" + param.gpu_cmd + ", param:" + param.key);
                return false;
            }
        }
        int orientation = extra == null ? 0 : extra.getInt("orientation", 0);
        SparseArray<PGFilterTexture> textures = item.textures;
        int loaded = 0;
        boolean result = true;
        // loaded is incremented after every attempted texture, including one that failed to load,
        // so the clear loop also covers the failing slot. The loop stops once result turns false.
        for (; textures != null && loaded < textures.size() && result; loaded++) {
            PGFilterTexture texture = textures.valueAt(loaded);
            String path = texture.dir + File.separator + texture.name;
            // The extension is matched case-insensitively, so a.PNG counts as png.
            String name = texture.name.toLowerCase();
            if (name.endsWith("png")) {
                result = renderer.setSupportImageFromPNGPath(texture.index, path);
            } else if (name.endsWith("jpg")) {
                result = renderer.setImageFromPath(texture.index, path);
            } else {
                SdkLog.e(TAG, "Unsupported texture format:" + path);
                result = false;
            }
            // Only a loaded texture is adjusted, and the second argument is true for 90 or 270
            // degrees. A failed adjust only logs, and the pass goes on.
            if (result && !renderer.adjustImage(texture.index, (orientation % 180) != 0, orientation,
                    null, false, false, maxTextureLength, true)) {
                SdkLog.e(TAG, "Adjust texture failed:" + path);
            }
        }
        if (result) {
            result = renderer.make();
            if (!result) {
                SdkLog.e(TAG, "Make failed, gpu cmd:" + cmd.cmd);
            }
        }
        // Runs whether make succeeded or not, so no texture slot stays bound after render.
        for (int i = 0; i < loaded; i++) {
            renderer.clearImage(textures.valueAt(i).index);
        }
        return result;
    }
}
