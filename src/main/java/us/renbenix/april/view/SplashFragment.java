/*
 * Shows the splash screen. A loading drawable plays once, a bright image slides up after 1.5
 * seconds, and the listener is told to move on at 3 seconds. Both delays are posted on one
 * main-thread handler from onCreateView, and setListener must be called before the 3-second mark
 * for the callback to reach anyone.
 */
package us.renbenix.april.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import display.DisplayUtil;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import imageloader.GlideUtil;

import us.renbenix.april.appbase.BaseFragment;
import us.renbenix.april_collage.R;

public class SplashFragment extends BaseFragment {

    private SplashListener listener;

    /**
     * Built on the thread that creates the fragment, so both runnables run there and can touch
     * views.
     */
    private Handler handler = new Handler();
    private Runnable navigateRunnable = new Runnable() {
        @Override
        public void run() {
            notifyFinished();
        }
    };

    private ImageView brightImage;
    private Runnable animateRunnable = new Runnable() {
        @Override
        public void run() {
            Animation animation = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) brightImage.getLayoutParams();
                    // Grows the bottom margin from dpToPx(20) to dpToPx(20) plus dpToPx(37). At
                    // interpolatedTime 0.5, it is dpToPx(20) plus half of dpToPx(37).
                    // requestLayout makes the new margin take effect each frame.
                    lp.bottomMargin = (int) (DisplayUtil.instance.dpToPx(20) + interpolatedTime * DisplayUtil.instance.dpToPx(37));
                    brightImage.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(1000);
            // The image is made visible only when its animation starts, halfway through the
            // 3-second splash.
            brightImage.setVisibility(View.VISIBLE);
            brightImage.startAnimation(animation);
        }
    };

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    public void setListener(SplashListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_splash, container, false);

        brightImage = (ImageView) root.findViewById(R.id.iv_bright);

        handler.postDelayed(navigateRunnable, 3000);
        handler.postDelayed(animateRunnable, 1500);

        ImageView imageView = (ImageView) root.findViewById(R.id.iv_loading);
        // The target's loop count of 1 plays an animated drawable once instead of repeating it.
        GlideUtil.with(getActivity())
                .load(R.drawable.splash_loading)
                .into(new GlideDrawableImageViewTarget(imageView, 1));
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the pending navigation keeps onFinished from firing after the view is gone.
        handler.removeCallbacks(navigateRunnable);
    }

    private void notifyFinished() {
        // A splash with no listener set simply ends without telling anyone.
        if (listener != null) {
            listener.onFinished();
        }
    }

    public interface SplashListener {
        void onFinished();
    }


}
