package us.renbenix.edit.sdk.core.strategy.process;

/**
 * The CPUSkinSoften item of PGFaceAutoBeautyEffect: one command whose params carry the face data;
 * it is set and made like a filter (the renderer runs it on its CPU skin soften engine).
 */
public class PGRenderFaceAutoBeautyProcessStrategy extends PGRenderFilterProcessStrategy {
}
