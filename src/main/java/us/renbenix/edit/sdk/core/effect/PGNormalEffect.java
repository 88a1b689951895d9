/*
 * Describes the pass-through effect used when no real effect was added: one "Normal" command for
 * both preview and make.
 */
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterResItem;

/**
 * No effect: the "Normal" command renders the image unchanged. PGEditCoreAPI uses it when no
 * effect was added.
 */
public class PGNormalEffect extends PGAbsEffect {

    public PGNormalEffect() {
        mEffectKey = "Normal";
    }

    @Override
    public PGFilterResItem buildResItem() {
        PGFilterResItem resItem = new PGFilterResItem();
        resItem.key = mEffectKey;
        PGFilterCmd cmd = new PGFilterCmd();
        cmd.cmd = mEffectKey;
        cmd.filterKey = mEffectKey;
        // The same command object is put at index 0 of both makeCmd and preCmd, so the preview and
        // the final image render alike.
        resItem.makeCmd.put(0, cmd);
        resItem.preCmd.put(0, cmd);
        return resItem;
    }
}
