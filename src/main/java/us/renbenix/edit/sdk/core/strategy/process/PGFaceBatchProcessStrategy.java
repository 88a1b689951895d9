/*
 * Renders a face effect as a single CPUSkinSoften command. The command is set first. Each strength
 * and face datum is then written as a key=value param under that command. The image is made only
 * if every write succeeded. The set and join helpers turn the values into the text that the params
 * take.
 */
package us.renbenix.edit.sdk.core.strategy.process;

import android.graphics.Rect;

import java.util.List;

import us.renbenix.androidsdk.PGFaceMakeUp;
import us.renbenix.edit.sdk.core.effect.face.PGFaceEffect;
import us.renbenix.edit.sdk.core.strategy.RendererMethodImplV2;

/**
 * Renders a PGFaceEffect as one CPUSkinSoften command whose params, under PGFaceEffect's
 * PARAM_KEY_ names, carry the strengths and the face data (encoded as PGFaceAutoBeautyEffect
 * does), then makes the image.
 */
public class PGFaceBatchProcessStrategy implements IPGRenderProcessStrategyV2<PGFaceEffect> {

    private static final String CMD = "CPUSkinSoften";

    @Override
    public boolean processImage(RendererMethodImplV2 rendererMethod, PGFaceEffect effect) {
        // A null effect or a rejected command returns false before any param is written.
        if (effect == null || !rendererMethod.setEffect("Effect=" + CMD)) {
            return false;
        }
        Rect area = effect.getFaceArea();
        // The && chain stops at the first rejected param, so later params are not written and make
        // is never reached. Booleans are sent as 1 or 0, and numbers go through string
        // concatenation. A null face area becomes an empty value; otherwise the four edges are
        // joined, e.g. 10, 20, 110, 140.
        boolean result = set(rendererMethod, PGFaceEffect.PARAM_KEY_IS_INIT, effect.isInit() ? "1" : "0")
                && set(rendererMethod, PGFaceEffect.PARAM_KEY_IS_DESTROY, effect.isDestroy() ? "1" : "0")
                && set(rendererMethod, PGFaceEffect.PARAM_KEY_BIG_EYE_STRENGTH, "" + effect.getBigEyeStrength())
                && set(rendererMethod, PGFaceEffect.PARAM_KEY_EYE_BAG_STRENGTH, "" + effect.getEyeBagStrength())
                && set(rendererMethod, PGFaceEffect.PARAM_KEY_FACE_UP_STRENGTH, "" + effect.getThinFaceUpStrength())
                && set(rendererMethod, PGFaceEffect.PARAM_KEY_FACE_DOWN_STRENGTH, "" + effect.getThinFaceDownStrength())
                && set(rendererMethod, PGFaceEffect.PARAM_KEY_SOFTEN_STRENGTH_LEVEL, "" + effect.getSkinSoftenStrength())
                && set(rendererMethod, PGFaceEffect.PARAM_KEY_FACE_AREA, area == null ? ""
                        : area.left + ", " + area.top + ", " + area.right + ", " + area.bottom)
                && set(rendererMethod, PGFaceEffect.PARAM_KEY_FACE_LEFT_EYE_POINTS, join(effect.getLeftEyePointList()))
                && set(rendererMethod, PGFaceEffect.PARAM_KEY_FACE_RIGHT_EYE_POINTS, join(effect.getRightEyePointList()))
                && set(rendererMethod, PGFaceEffect.PARAM_KEY_FACE_MOUTH_POINTS, join(effect.getMouthPointList()))
                && set(rendererMethod, PGFaceEffect.PARAM_KEY_ACNE_POINT,
                        effect.getAcnePoint() == null ? "" : effect.getAcnePoint().toString());
        return result && rendererMethod.make();
    }

    /**
     * Writes key=value under CMD; e.g. key K with value 3 becomes K=3.
     */
    private static boolean set(RendererMethodImplV2 rendererMethod, String key, String value) {
        return rendererMethod.setEffectParams(CMD, key + "=" + value);
    }

    /**
     * Joins the points' toString forms with commas and no spaces. A null or empty list gives an
     * empty string, and a single point gives its text alone.
     */
    private static String join(List<PGFaceMakeUp.PGMakeUpPoint> points) {
        StringBuilder builder = new StringBuilder();
        if (points != null) {
            for (PGFaceMakeUp.PGMakeUpPoint point : points) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(point.toString());
            }
        }
        return builder.toString();
    }
}
