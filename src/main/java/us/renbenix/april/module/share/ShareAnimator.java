/*
 * Runs the share screen transitions. It moves the photo view between the table view's rect, a full
 * rect, and rects that leave room for the preview or the quality bar, while fading overlay views
 * and cross-fading the background drawable. init must run first, because it looks up the context,
 * views and drawables that the other methods use. Bounds moves are handed to BoundsAnimator. In
 * anim mode 2, showing and hiding the background also animate the photo view's source rect between
 * the table view's visual size and its table view size, using rectEvaluator. Bounds moves and the
 * cross-fade use the switch_animator_time duration, and most animations use
 * OvershootInterpolator(0f).
 */
package us.renbenix.april.module.share;

import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import util.BoundsAnimator;
import util.ViewFinder;
import d2.ViewUtil;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.share.widget.PreviewLayout;
import us.renbenix.april.module.share.widget.QualityLayout;
import us.renbenix.april.module.share.widget.SiteLayout;

import app.util2.AnimationEndListener;

public class ShareAnimator {

   private Context context;
   private JigsawPhotoTableView photoTableView;
   private ImageView backgroundView;
   private AnimExtendImageView photoView;

   private Drawable previewDrawable;
   private Drawable siteDrawable;

   /**
    * Only 2 selects the variants that also animate the source rect; any other value animates
    * bounds alone.
    */
   private int animMode = 1;
   /**
    * Checked only by hideBackground.
    */
   private boolean animEnabled = true;

   // Interpolates each edge of the rect linearly
   private TypeEvaluator<RectF> rectEvaluator = new TypeEvaluator<RectF>() {
         @Override
         public RectF evaluate(float fraction, RectF startValue, RectF endValue) {
             // Deltas per edge, scaled by fraction. For example, left going from 0 to 100 at
             // fraction 0.25 gives 25. A new RectF is returned each frame and the inputs are left
             // unchanged.
             float left = endValue.left - startValue.left;
             float top = endValue.top - startValue.top;
             float right = endValue.right - startValue.right;
             float bottom = endValue.bottom - startValue.bottom;
             return new RectF(
                 startValue.left + left * fraction, startValue.top + top * fraction,
                 startValue.right + right * fraction, startValue.bottom + bottom * fraction);
         }
     };


   public ShareAnimator() {
   }

   /**
    * Keeps the application context, which is used only to load animation resources.
    */
   public void init(View root, JigsawPhotoTableView photoTableView) {
       this.photoTableView = photoTableView;
       Context context = root.getContext();
       this.context = context.getApplicationContext();
       backgroundView = ViewFinder.findView(root, R.id.share_background);
       photoView = ViewFinder.findView(root, R.id.share_photo);

       siteDrawable = ViewFinder.getInstance().getDrawable(R.drawable.share_site);
       previewDrawable = ViewFinder.getInstance().getDrawable(R.drawable.share_preview);
   }

   /**
    * Shrinks the photo from the full rect to the preview rect, fades the preview layout in, and
    * cross-fades the background from the site drawable to the preview drawable.
    */
   public void showPreview(PreviewLayout previewLayout) {
       Rect startRect = getFullRect();
       Rect endRect = getPreviewRect();
       BoundsAnimator.animateBounds(photoView, startRect, endRect, ViewFinder.getInstance().getInteger(R.integer.switch_animator_time),
           new OvershootInterpolator(0f), null);
       fadeIn(previewLayout, null);
       crossFade(siteDrawable, previewDrawable);
   }

   /**
    * Reverses showPreview. The layout turns INVISIBLE at once through fadeOut and becomes GONE
    * only when the fade ends.
    */
   public void hidePreview(final PreviewLayout previewLayout) {
       Rect startRect = getPreviewRect();
       Rect endRect = getFullRect();
       BoundsAnimator.animateBounds(photoView, startRect, endRect, ViewFinder.getInstance().getInteger(R.integer.switch_animator_time),
           new OvershootInterpolator(0f), null);
       fadeOut(previewLayout, new AnimationEndListener() {
               @Override
               public void onAnimationEnd(Animation animation) {
                   previewLayout.setVisibility(View.GONE);
               }
           });
       crossFade(previewDrawable, siteDrawable);
   }

   /**
    * The toolbar and the slider fade out together. The whole layout is set GONE when the slider's
    * animation ends.
    */
   public void hideQuality(final QualityLayout layout) {
       Rect startRect = getQualityRect();
       Rect endRect = getFullRect();
       BoundsAnimator.animateBounds(photoView, startRect, endRect, ViewFinder.getInstance().getInteger(R.integer.switch_animator_time),
           new OvershootInterpolator(0f), null
       );
       fadeOut(layout.toolbar, null);
       fadeOutSlideDown(layout.qualitySlider, new AnimationEndListener() {
               @Override
               public void onAnimationEnd(Animation animation) {
                   layout.setVisibility(View.GONE);
               }
           });
   }

   /**
    * The start rect also serves as the origin passed to BoundsAnimator. The listener is attached
    * to the background fade-in, so it fires when that fade ends.
    */
   public void showBackground(Animation.AnimationListener listener) {
       Rect startRect = getTableRect();
       Rect endRect = getFullRect();
       Rect originRect = startRect;
       if (animMode != 2) {
           BoundsAnimator.animateBoundsWithOrigin(photoView, startRect, endRect, originRect,
               ViewFinder.getInstance().getInteger(R.integer.switch_animator_time), new OvershootInterpolator(0f), null);
       } else {
           RectF startSourceRect = getVisualRectF();
           RectF endSourceRect = getTableViewRectF();
           BoundsAnimator.animateBoundsAndSourceWithOrigin(photoView, startRect, endRect, originRect,
               ViewFinder.getInstance().getInteger(R.integer.switch_animator_time), new OvershootInterpolator(0f), null,
               rectEvaluator, startSourceRect, endSourceRect);
       }
       fadeIn(backgroundView, listener);
   }

   /**
    * Returns without any animation when animation is disabled. In mode 2, the source rect runs
    * from the table view size back to the visual size, the reverse of showBackground.
    */
   public void hideBackground() {
       if (!animEnabled) return;
       Rect startRect = getFullRect();
       Rect endRect = getTableRect();
       if (animMode != 2) {
           BoundsAnimator.animateBounds(photoView, startRect, endRect,
               ViewFinder.getInstance().getInteger(R.integer.switch_animator_time), new OvershootInterpolator(0f), null);
       } else {
           RectF startSourceRect = getTableViewRectF();
           RectF endSourceRect = getVisualRectF();
           BoundsAnimator.animateBoundsAndSource(photoView, startRect, endRect,
               ViewFinder.getInstance().getInteger(R.integer.switch_animator_time), new OvershootInterpolator(0f), null,
               rectEvaluator, startSourceRect, endSourceRect);
       }
       fadeOut(backgroundView, null);
   }

   public void showSite(SiteLayout siteLayout) {
       fadeIn(siteLayout.getBackView(), null);
       fadeInSlideUp(siteLayout.getContentView(), null);
   }

   /**
    * endListener is called only after the content view has been set GONE, so callers see it
    * already hidden.
    */
   public void hideSite(final SiteLayout siteLayout, final Animation.AnimationListener endListener) {
       fadeOut(siteLayout.getBackView(), null);
       fadeOutSlideDown(siteLayout.getContentView(), new AnimationEndListener() {
               @Override
               public void onAnimationEnd(Animation animation) {
                   siteLayout.getContentView().setVisibility(View.GONE);
                   if (endListener != null) endListener.onAnimationEnd(animation);
               }
           });
   }

   /**
    * The view is made VISIBLE right after the animation starts, so it is shown for the whole fade.
    */
   private void fadeIn(View view, Animation.AnimationListener listener) {
       Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
       animation.setAnimationListener(listener);
       animation.setInterpolator(new OvershootInterpolator(0f));
       view.startAnimation(animation);
       view.setVisibility(View.VISIBLE);
   }

   /**
    * The view is set INVISIBLE at once. A parent still draws a child that has a running animation,
    * so the fade stays visible until it ends.
    */
   private void fadeOut(View view, Animation.AnimationListener listener) {
       Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
       animation.setAnimationListener(listener);
       animation.setInterpolator(new OvershootInterpolator(0f));
       view.startAnimation(animation);
       view.setVisibility(View.INVISIBLE);
   }

   /**
    * Passing true makes the set's interpolator apply to both children. Unlike fadeOutSlideDown,
    * none is set here.
    */
   private void fadeInSlideUp(View view, Animation.AnimationListener listener) {
       Animation fadeAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
       Animation moveAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
       AnimationSet animationSet = new AnimationSet(true);
       animationSet.addAnimation(fadeAnim);
       animationSet.addAnimation(moveAnim);
       animationSet.setAnimationListener(listener);
       view.startAnimation(animationSet);
       view.setVisibility(View.VISIBLE);
   }

   private void fadeOutSlideDown(View view, Animation.AnimationListener listener) {
       Animation fadeAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
       Animation moveAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
       AnimationSet animationSet = new AnimationSet(true);
       animationSet.setInterpolator(new OvershootInterpolator(0f));
       animationSet.addAnimation(fadeAnim);
       animationSet.addAnimation(moveAnim);
       animationSet.setAnimationListener(listener);
       view.startAnimation(animationSet);
       view.setVisibility(View.INVISIBLE);
   }

   /**
    * Builds a new two-layer TransitionDrawable on each call, starting fully on fromDrawable and
    * cross-fading to the second drawable over the shared duration.
    */
   private void crossFade(Drawable fromDrawable, Drawable drawable) {
       TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{fromDrawable, drawable});
       transitionDrawable.setCrossFadeEnabled(true);
       transitionDrawable.startTransition(ViewFinder.getInstance().getInteger(R.integer.switch_animator_time));
       backgroundView.setImageDrawable(transitionDrawable);
   }

   /**
    * The available height is the screen height minus the toolbar and the quality bar. A table that
    * fits keeps its size; otherwise its width is scaled to keep the aspect ratio. The result is
    * centred on the table's centre x and within the band below the toolbar. For example, screen
    * 2000, toolbar 150 and bar 250 give height 1600. A 1080x1800 table centred at x 540 then
    * becomes (60, 150, 1020, 1750).
    */
   private Rect getQualityRect() {
       Rect tableRect = getTableRect();
       int containerHeight = ViewFinder.getInstance().getScreenHeight();
       int qualityHeight = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.share_quality_bar_height);
       int toolbarHeight = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.actionBarSize);
       int height = containerHeight - toolbarHeight - qualityHeight;

       if (height > tableRect.height()) {
           int width = tableRect.width();
           int streamHeight = tableRect.height();
           Rect bitmapRect = new Rect(0, 0, width, streamHeight);
           int dLeft = tableRect.centerX() - bitmapRect.width() / 2;
           int dTop = height / 2 - bitmapRect.height() / 2;
           bitmapRect.offset(dLeft, toolbarHeight + dTop);
           return bitmapRect;
       } else {
           // Multiplying before dividing keeps precision in integer math; the result is truncated.
           int width = tableRect.width() * height / tableRect.height();
           Rect bitmapRect = new Rect(0, 0, width, height);
           int dLeft = tableRect.centerX() - bitmapRect.width() / 2;
           int dTop = height / 2 - bitmapRect.height() / 2;
           bitmapRect.offset(dLeft, toolbarHeight + dTop);
           return bitmapRect;
       }
   }

   /**
    * Same fitting as getQualityRect, but only the toolbar height is subtracted.
    */
   private Rect getPreviewRect() {
       Rect tableRect = getTableRect();
       int containerHeight = ViewFinder.getInstance().getScreenHeight();
       int toolbarHeight = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.actionBarSize);
       int height = containerHeight - toolbarHeight;

       if (height > tableRect.height()) {
           int width = tableRect.width();
           int streamHeight = tableRect.height();
           Rect bitmapRect = new Rect(0, 0, width, streamHeight);
           int dLeft = tableRect.centerX() - bitmapRect.width() / 2;
           int dTop = height / 2 - bitmapRect.height() / 2;
           bitmapRect.offset(dLeft, toolbarHeight + dTop);
           return bitmapRect;
       } else {
           int width = tableRect.width() * height / tableRect.height();
           Rect bitmapRect = new Rect(0, 0, width, height);
           int dLeft = tableRect.centerX() - bitmapRect.width() / 2;
           int dTop = height / 2 - bitmapRect.height() / 2;
           bitmapRect.offset(dLeft, toolbarHeight + dTop);
           return bitmapRect;
       }
   }

   /**
    * Height equals the table height, so the comparison below is never true and the else branch
    * always runs. The result is the table's own size, centred on its centre x, with its top at the
    * toolbar height.
    */
   private Rect getFullRect() {
       Rect tableRect = getTableRect();
       int containerHeight = tableRect.height();
       int toolbarHeight = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.actionBarSize);

       int height = containerHeight;
       if (height > tableRect.height()) {
           int width = tableRect.width();
           int streamHeight = tableRect.height();
           Rect bitmapRect = new Rect(0, 0, width, streamHeight);
           int dLeft = tableRect.centerX() - bitmapRect.width() / 2;
           int dTop = height / 2 - bitmapRect.height() / 2;
           bitmapRect.offset(dLeft, 0 + dTop);
           bitmapRect.offset(0, toolbarHeight);
           return bitmapRect;
       } else {
           // Guards against dividing by zero when the table has no height; the width is then 0.
           int width = tableRect.height() == 0 ? 0 : tableRect.width() * height / tableRect.height();
           Rect bitmapRect = new Rect(0, 0, width, height);
           int dLeft = tableRect.centerX() - bitmapRect.width() / 2;
           int dTop = height / 2 - bitmapRect.height() / 2;
           bitmapRect.offset(dLeft, 0 + dTop);
           bitmapRect.offset(0, toolbarHeight);
           return bitmapRect;
       }
   }

   /**
    * Every target rect is derived from this rect, read fresh on each call.
    */
   private Rect getTableRect() {
       return ViewUtil.getViewRect(photoTableView);
   }

   /**
    * The visual size is passed through ViewFinder.convertRect before use as a source rect.
    */
   private RectF getVisualRectF() {
       Rect rect = new Rect(0, 0, photoTableView.getVisualWidth(), photoTableView.getVisualHeight());
       return new RectF(ViewFinder.convertRect(rect));
   }

   private RectF getTableViewRectF() {
       return new RectF(0, 0, photoTableView.getTableViewWidth(), photoTableView.getTableViewHeight());
   }

   public void setAnimEnabled(boolean isChecked) {
       this.animEnabled = isChecked;
   }

   public void setAnimMode(int mode) {
       this.animMode = mode;
   }
}
