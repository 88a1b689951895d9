/*
 * Circular counter badge. initView nests a white, centered TextView inside a padded ripple
 * FrameLayout, which is centered in this RelativeLayout. setSelectedCount animates the whole badge
 * as the count changes. The stored count is the previous value, and it decides which animation
 * runs, so each call compares the new value with it before overwriting it at the end.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.ViewFinder;

import us.renbenix.april.module.R;

public class CountTextView extends RelativeLayout {
    
    private int count;
    private TextView countText;

    public CountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        countText = new TextView(getContext());
        countText.setTextColor(Color.WHITE);
        countText.setTextSize(13f);
        countText.setGravity(Gravity.CENTER);
        countText.setBackgroundResource(R.drawable.preview_toolbar_count);
        // Keeps the ripple frame 3dp larger than the count text on each side.
        final int padding = ViewFinder.instance().dp(3);
        final FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setPadding(padding, padding, padding, padding);
        frameLayout.setBackgroundResource(R.drawable.common_circle_ripple);
        frameLayout.addView(countText);

        // The cast holds because RelativeLayout's default params are RelativeLayout.LayoutParams.
        // CENTER_IN_PARENT keeps the badge centered.
        RelativeLayout.LayoutParams lp = (LayoutParams) generateDefaultLayoutParams();
        lp.addRule(CENTER_IN_PARENT);
        addView(frameLayout, lp);
    }

    public void setText(String value) {
        countText.setText(value);
    }

    /**
     * 弹性动画
     */
    public void setSelectedCount(final int count) {
        // Cancelling the running animation first keeps a quick second change from stacking on a
        // half-played one.
        final Animation oldAnim = getAnimation();
        if (oldAnim != null) {
            oldAnim.cancel();
        }
        // From zero to a positive count: the badge pops in from scale 0 with alpha rising from
        // 0.3, overshoots past full size, and becomes visible.
        if (this.count == 0 && count > 0) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1f);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1f, 0, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // true shares the set's overshoot interpolator and 300 ms duration with both children.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setInterpolator(new OvershootInterpolator(2));
            animationSet.setDuration(300);
            startAnimation(animationSet);
            setText(String.format("%d", count));
            setVisibility(VISIBLE);
        }
        // Between two different positive counts, e.g. 2 to 3: grow to 1.1x over 150 ms, shrink
        // back over the next 150 ms, and show the new number.
        if (this.count != count && this.count > 0 && count > 0) {
            ScaleAnimation anim1 = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim1.setDuration(150);
            anim1.setInterpolator(new AccelerateInterpolator());

            ScaleAnimation anim2 = new ScaleAnimation(1.1f, 1, 1.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim2.setStartOffset(150);
            anim2.setDuration(150);
            anim2.setInterpolator(new DecelerateInterpolator());
            
            // false lets each child keep its own interpolator, and anim2's 150 ms start offset
            // makes it run right after anim1.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(anim1);
            animationSet.addAnimation(anim2);
            startAnimation(animationSet);
            setText(String.format("%d", count));
        }
        // From positive to zero: shrink to scale 0 with an anticipating pull-back and hide the
        // badge. The old text is left in place.
        if (count == 0 && this.count > 0) {
            AlphaAnimation alpha = new AlphaAnimation(1f, 0.3f);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0, 1f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alpha);
            animationSet.setInterpolator(new AnticipateInterpolator(2));
            animationSet.setDuration(300);
            startAnimation(animationSet);
            setVisibility(INVISIBLE);
        }
        // An unchanged count or a negative one matches no branch above, so that call only cancels
        // the animation and records the value.
        this.count = count;
    }

    public int getCurrentCount() {
        return count;
    }
}
