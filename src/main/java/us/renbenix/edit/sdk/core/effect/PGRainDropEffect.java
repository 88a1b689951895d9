/*
 * Describes a raindrop effect as a filter resource item. buildResItem() combines a fixed RainDrops
 * command, which also scales the image by 1.15, with the maximum texture length and the texture
 * file set beforehand through the setters.
 */
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;
import us.renbenix.resource.filter.model.PGFilterTexture;

public class PGRainDropEffect extends PGFilterEffect {

    private int mTextureLength = 0;

    private String mTexturePath;

    public PGRainDropEffect() {
        mEffectKey = "C360_Selfie_RainDrop";
    }

    @Override
    public PGFilterResItem buildResItem() {

        // 构造filter
        PGFilterResItem resItem = new PGFilterResItem();
        resItem.key = mEffectKey;

        // 构造filter->cmd
        PGFilterCmd cmd = new PGFilterCmd();
        cmd.cmd = "RainDrops;tileFrame=8;tileFrameSize=468,468;imageScale=1.15";
        resItem.makeCmd.put(0, cmd);
        // Both command maps hold the same command object.
        resItem.preCmd.put(0, cmd);

        // 构造filter->cmd->parms;
        PGFilterParam parm = new PGFilterParam();
        parm.key = "MaxTextureLength";
        // If setTextureLength() was never called, this is sent as "0".
        parm.value = String.valueOf(mTextureLength);
        parm.gpu_cmd = "RainDrops";
        resItem.params.put(parm.key, parm);

        // 构造texture
        PGFilterTexture texture = new PGFilterTexture();
        texture.filterKey = "RainDrops";
        texture.enableRotation = true;
        texture.index = 8;
        // The texture path must be non-null and contain a slash; e.g. "x/drops.png" gives dir "x"
        // and name "drops.png", while a path with no slash makes substring(0, -1) throw.
        int pos = mTexturePath.lastIndexOf("/");
        texture.dir = mTexturePath.substring(0, pos);
        texture.name = mTexturePath.substring(pos + 1);
        texture.type = 1;
        resItem.textureRule = 1;
        resItem.textures.put(0, texture);

        return resItem;
    }

    public int getTextureLength() {
        return mTextureLength;
    }

    public String getTexturePath() {
        return mTexturePath;
    }

    public void setTextureLength(int textureLength) {
        mTextureLength = textureLength;
    }

    public void setTexturePath(String texturePath) {
        mTexturePath = texturePath;
    }

}
