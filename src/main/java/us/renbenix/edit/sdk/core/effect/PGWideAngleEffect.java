/*
 * Builds a fish-eye distortion filter item with a single command made from a strength and a centre
 * point, and adds no params entries.
 */
package us.renbenix.edit.sdk.core.effect;

import android.graphics.PointF;

import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterResItem;

/**
 * 广角
 * 
 */

public class PGWideAngleEffect extends PGAbsEffect {

    private static final String PARAM_KEY_CENTER = "center";

    private static final String PARAM_KEY_STRENGTH = "strength";

    /**
     * Stays null until setCenter runs; buildResItem reads its x and y and throws
     * NullPointerException if called first.
     */
    private PointF mCenter;

    private int mRadius;

    private double mStrength;

    public PointF getCenter() {
        return mCenter;
    }

    public double getStrength() {
        return mStrength;
    }

    @Override
    public PGFilterResItem buildResItem() {
        PGFilterResItem effectItem = new PGFilterResItem();
        PGFilterCmd cmd = new PGFilterCmd();
        String typePrefix = "Effect=FishEyeDisortClipEdge";
        // Strength and centre appear twice, before and after '|': strength 0.5 and centre (0.5,
        // 0.5) give
        // FishEyeDisort;strength=0.5;center=0.5,0.5;|Effect=FishEyeDisortClipEdge;strength=0.5;center=0.5,0.5.
        cmd.cmd = "FishEyeDisort;" + PARAM_KEY_STRENGTH + "=" + mStrength + ";" + PARAM_KEY_CENTER + "="
                + mCenter.x
                + "," + mCenter.y
                + ";|"
                + typePrefix
                + ";"
                + PARAM_KEY_STRENGTH
                + "="
                + mStrength
                + ";"
                + PARAM_KEY_CENTER
                + "=" + mCenter.x + "," + mCenter.y;
        effectItem.preCmd.put(0, cmd);
        effectItem.makeCmd.put(0, cmd);
        return effectItem;
    }

    /**
     * Stores the caller's PointF object itself, so later changes to it appear in the next build.
     */
    public void setCenter(PointF center) {
        mCenter = center;
    }

    public void setStrength(double strength) {
        mStrength = strength;
    }
}
