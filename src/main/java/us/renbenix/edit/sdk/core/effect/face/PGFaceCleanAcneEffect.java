/*
 * Marks an acne-removal request for the face pipeline and carries the point type it uses.
 */
package us.renbenix.edit.sdk.core.effect.face;

import us.renbenix.edit.sdk.core.effect.PGAbsEffect;
import us.renbenix.resource.filter.model.PGFilterResItem;

/**
 * Acne removal at one point. Like the other face effects it is drawn by the face pipeline
 * (PGEditCoreAPI.faceBeauty), which reads the point from PGFaceEffect, so buildResItem returns null.
 */
public class PGFaceCleanAcneEffect extends PGAbsEffect {

    @Override
    public PGFilterResItem buildResItem() {
        return null;
    }

    /**
     * A spot to clean, in image pixels.
     */
    public static class PGFaceAcnePoint {
        public int x;
        public int y;

        @Override
        public String toString() {
            // A point at (12, 40) prints as "12,40".
            return x + "," + y;
        }
    }
}
