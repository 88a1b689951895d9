/*
 * A tab bar with an album tab and a selected tab, plus a badge showing how many items are
 * selected. Clicks mark one tab as selected and are forwarded to an optional listener. View tags
 * hold state across calls: the count text's tag keeps the last count shown (an Integer), and the
 * spread icon's tag keeps its current angle in degrees (a Float). Both tags are seeded in
 * initViewState, which the constructors run before any public method can read them. While no items
 * are selected, a manual rating view stands in the badge's place; tapping it opens the rating
 * prompt.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import util.ViewFinder;
import us.renbenix.april.appbase.widget.FractionRelativeLayout;
import us.renbenix.april.module.R;
import us.renbenix.april.module.rating.RatingManager;

public class PreviewTabView extends FractionRelativeLayout implements View.OnClickListener {

    private OnPreviewTabListener tabListener;
    private TabState currentTab;

    private View albumTab;
    private View selectedTab;
    private TextView albumNameText;
    private ImageView albumSpreadIcon;
    private TextView selectedCountText;
    private View selectedCountContainer;
    private View manualRatingView;
    private Context context;

    public PreviewTabView(Context context) {
        this(context, null);
        // Assigned after the chained constructor returns, so click handling can pass it to
        // RatingManager.
        this.context = context;
    }

    public PreviewTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
        initViewState();
        this.context = context;
    }

    public void setOnPreviewTabListener(OnPreviewTabListener listener) {
        tabListener = listener;
    }

    /**
     * Expects ALBUM or SELECTED. Passing the tab that is already current changes nothing.
     */
    public void setCurrentTab(TabState tab) {
        if (currentTab != null && tab != currentTab) {
            View lastTabView = getTabView(currentTab);
            lastTabView.setSelected(false);
        }
        
        if (tab != currentTab) {
            View currentTabView = getTabView(tab);
            currentTabView.setSelected(true);
            currentTab = tab;
        }
    }

    public void setTabAlbum(String albumName) {
        albumNameText.setText(albumName.toUpperCase());
    }

    /**
     * Chooses one of three animations from the previous count and the new one. For example, 0 to 3
     * pops the badge in, 3 to 5 pulses it, and 5 to 0 shrinks it away. An equal or negative count
     * runs no branch and leaves the tag unchanged.
     */
    public void setSelectedCount(int selectedCount) {
        // A running badge animation is cancelled first, so quick successive updates restart
        // cleanly.
        Animation animation = selectedCountContainer.getAnimation();
        if (animation != null) animation.cancel();

        int lastCount = (Integer)selectedCountText.getTag();
        String countStr = String.valueOf(selectedCount);
        if (lastCount == 0 && selectedCount > 0) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1f);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // With true, the set's single overshoot interpolator drives both the scale and the
            // fade.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setInterpolator(new OvershootInterpolator(2f));
            animationSet.setDuration(300);
            selectedCountContainer.startAnimation(animationSet);

            setTabSelectedCountContainerVisibility(true);
            selectedCountText.setText(countStr);
            selectedCountText.setTag(selectedCount);
        }
        
        // Not reached on the 0-to-positive path, because lastCount must be above 0 here.
        if (lastCount != selectedCount && lastCount > 0 && selectedCount > 0) {
            ScaleAnimation scaleAnimation1 = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation1.setDuration(150);
            scaleAnimation1.setInterpolator(new AccelerateInterpolator());

            ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.1f, 1f, 1.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // Offset by the first animation's 150 ms, so the badge grows to 110% and then shrinks
            // back, 300 ms in total.
            scaleAnimation2.setStartOffset(150);
            scaleAnimation2.setDuration(150);
            scaleAnimation2.setInterpolator(new DecelerateInterpolator());

            // With false, each scale keeps its own accelerate or decelerate interpolator.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(scaleAnimation1);
            animationSet.addAnimation(scaleAnimation2);

            selectedCountContainer.startAnimation(animationSet);

            setTabSelectedCountContainerVisibility(true);
            selectedCountText.setText(countStr);
            selectedCountText.setTag(selectedCount);
        }
        
        if (selectedCount == 0&&lastCount>0) {

            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.3f);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setInterpolator(new AnticipateInterpolator(2f));
            animationSet.setDuration(300);
            selectedCountContainer.startAnimation(animationSet);

            // Hiding the badge also brings the rating view back. The text keeps its old number
            // because the container is only made invisible.
            setTabSelectedCountContainerVisibility(false);
            selectedCountText.setTag(selectedCount);
        }
    }

    /**
     * Each call turns the icon a further 180 degrees from the stored angle, for example 0 to 180
     * and then 180 to 360. The stored value keeps growing and is never wrapped.
     */
    public void rotateSpreadIcon() {
        Animation animation = albumSpreadIcon.getAnimation();
        if (animation != null) animation.cancel();

        float fromDegrees = (Float)albumSpreadIcon.getTag();
        float toDegrees = fromDegrees + 180f;
        // getWidth()/2 is integer division, so a width of 25 gives a pivot of 12.
        float pivotX = albumSpreadIcon.getWidth() / 2;
        float pivotY = albumSpreadIcon.getHeight() / 2;
        albumSpreadIcon.setTag(toDegrees);

        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        rotateAnimation.setDuration(300);
        // A view animation does not change the view's own properties, so fill-after is what keeps
        // the icon at its final angle.
        rotateAnimation.setFillAfter(true);
        albumSpreadIcon.startAnimation(rotateAnimation);
    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        if (vId == R.id.gallery_tab_album) {
            onAlbumTabClick();
        } else if (vId == R.id.gallery_tab_selected) {
            onSelectedTabClick();
        } else if (vId == R.id.home_rating_manual) {
            RatingManager.getInstance(context).showRating();
        }
    }

    private void onAlbumTabClick() {
        setCurrentTab(TabState.ALBUM);
        // The listener is told on every click, even when this tab was already current.
        if (tabListener != null) tabListener.onTabClick(TabState.ALBUM);
    }

    private void onSelectedTabClick() {
        setCurrentTab(TabState.SELECTED);
        if (tabListener != null) tabListener.onTabClick(TabState.SELECTED);
    }

    private void findViews(){
        // The layout is inflated directly into this view, so the lookups below search its new
        // children.
        inflate(getContext(), R.layout.preview_tab_view, this);
        albumTab = ViewFinder.findView(this, R.id.gallery_tab_album);
        selectedTab = ViewFinder.findView(this, R.id.gallery_tab_selected);

        albumNameText = ViewFinder.findView(this, R.id.gallery_album_name);
        albumSpreadIcon = ViewFinder.findView(this, R.id.gallery_album_spread);
        selectedCountText = ViewFinder.findView(this, R.id.gallery_tab_count);
        selectedCountContainer = ViewFinder.findView(this, R.id.gallery_tab_count_container);
        manualRatingView = ViewFinder.findView(this, R.id.home_rating_manual);
    }

    private void initViewState() {
        albumSpreadIcon.setTag(0f);
        selectedCountText.setTag(0);
        // Fake bold draws the count in bold without a bold typeface.
        selectedCountText.getPaint().setFakeBoldText(true);
        albumTab.setOnClickListener(this);
        selectedTab.setOnClickListener(this);
        manualRatingView.setOnClickListener(this);
    }

    private View getTabView(TabState tab) {
        View tabView = null;
        if (tab == TabState.ALBUM) {
            tabView = albumTab;
        } else if (tab == TabState.SELECTED) {
            tabView = selectedTab;
        }
        return tabView;
    }

    /**
     * Shows either the badge or the rating view. When the badge goes, it becomes INVISIBLE and
     * keeps its layout space, while the rating view waits 300 ms, the length of the badge's
     * shrink, and then pops in.
     */
    private void setTabSelectedCountContainerVisibility(boolean visibility){
        if(visibility){
            selectedCountContainer.setVisibility(VISIBLE);
            // GONE removes the rating view from layout while the badge shows.
            manualRatingView.setVisibility(GONE);
        }else{
            selectedCountContainer.setVisibility(INVISIBLE);
            Animation animation = manualRatingView.getAnimation();
            if (animation != null) animation.cancel();
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1f);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setInterpolator(new OvershootInterpolator(2f));
            animationSet.setDuration(300);
            animationSet.setStartOffset(300);
            manualRatingView.startAnimation(animationSet);
            manualRatingView.setVisibility(VISIBLE);
        }

    }

    public enum TabState {
        ALBUM,
        SELECTED
    }
}
