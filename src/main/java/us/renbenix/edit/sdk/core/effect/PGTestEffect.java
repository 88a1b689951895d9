/*
 * Builds an item whose make and preview commands at key 0 take two settable names, each falling
 * back to "Normal" when unset.
 */
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class PGTestEffect extends PGFilterEffect {
    private String gpuCmd;
    private String previewCmd;

    @Override
    public PGFilterResItem buildResItem() {
        PGFilterResItem resItem = new PGFilterResItem();
        // Relies on a new PGFilterResItem already holding commands at key 0, since these entries
        // are changed in place rather than added.
        PGFilterCmd preCmd = resItem.preCmd.get(0);
        preCmd.cmd = null != previewCmd ? previewCmd : "Normal";
        PGFilterCmd gpuCmd = resItem.makeCmd.get(0);
        gpuCmd.cmd = null != this.gpuCmd ? this.gpuCmd : "Normal";
        return resItem;
    }

    public String getGpuCmd() {
        return gpuCmd;
    }

    public String getPreviewCmd() {
        return previewCmd;
    }

    public void setGpuCmd(String gpuCmd) {
        this.gpuCmd = gpuCmd;
    }

    public void setPreviewCmd(String previewCmd) {
        this.previewCmd = previewCmd;
    }
}
