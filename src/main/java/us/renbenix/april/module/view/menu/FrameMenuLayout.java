/*
 * Frame settings panel with six seek bars (inside, edge, rounded, shadow opacity, shadow strength
 * and free frame), each paired with a container view. Every constructor calls initViews after
 * super, so the setters can be used right after construction. Callers show a group of rows with
 * showEdgeAndRounded or showShadowAndFreeFrame, may hide the rounded row, and wire each bar
 * through its listener and progress setters.
 */
package us.renbenix.april.module.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import us.renbenix.april.appbase.widget.LineSeekBar;
import us.renbenix.april.module.R;

public class FrameMenuLayout extends BaseMenuLayout {

    private LineSeekBar insideSeekBar;
    private LineSeekBar edgeSeekBar;
    private LineSeekBar roundedSeekBar;
    private ImageView insideImage;

    private LineSeekBar shadowOpacitySeekBar;
    private LineSeekBar shadowStrengthSeekBar;
    private LineSeekBar freeFrameSeekBar;

    /**
     * The show and hide methods change the visibility of these containers; the seek bars
     * themselves are never toggled.
     */
    private View insideLayout;
    private View edgeLayout;
    private View roundedLayout;
    private View shadowOpacityLayout;
    private View shadowStrengthLayout;
    private View freeFrameLayout;


    public FrameMenuLayout(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflates the layout into this view and attaches it, so findViewById then resolves ids within
     * this panel.
     */
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.frame_menu_layout, this, true);
        insideImage = (ImageView) findViewById(R.id.inside);
        insideSeekBar = (LineSeekBar) findViewById(R.id.inside_seekbar);
        edgeSeekBar = (LineSeekBar) findViewById(R.id.edge_seekbar);
        roundedSeekBar = (LineSeekBar) findViewById(R.id.rounded_seekbar);

        shadowOpacitySeekBar = (LineSeekBar) findViewById(R.id.shadow_opacity_seekbar);
        shadowStrengthSeekBar = (LineSeekBar) findViewById(R.id.shadow_strength_seekbar);
        freeFrameSeekBar = (LineSeekBar) findViewById(R.id.free_frame_seekbar);

        edgeLayout = findViewById(R.id.edge_seekbar_layout);
        roundedLayout = findViewById(R.id.rounded_seekbar_layout);
        insideLayout = findViewById(R.id.insdie_seekbar_layout);

        shadowOpacityLayout = findViewById(R.id.shadow_opacity_seekbar_layout);
        shadowStrengthLayout = findViewById(R.id.shadow_strength_seekbar_layout);
        freeFrameLayout = findViewById(R.id.free_frame_seekbar_layout);

    }

    /**
     * Only makes rows visible and never hides the edge group, so both groups can be shown at once.
     */
    public void showShadowAndFreeFrame() {
        freeFrameLayout.setVisibility(View.VISIBLE);
        shadowOpacityLayout.setVisibility(View.VISIBLE);
        shadowStrengthLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the inside row as well as the edge and rounded rows.
     */
    public void showEdgeAndRounded() {
        edgeLayout.setVisibility(View.VISIBLE);
        roundedLayout.setVisibility(View.VISIBLE);
        insideLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Dims the inside image and bar to half opacity and shows the inside_mask view, which is
     * looked up on each call rather than stored in a field.
     */
    public void setInSideGrey(){
        insideImage.setAlpha(0.5f);
        insideSeekBar.setAlpha(0.5f);
        findViewById(R.id.inside_mask).setVisibility(View.VISIBLE);
    }

    public FrameMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FrameMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Uses GONE, so the row takes no space in the layout.
     */
    public void hideRounded() {
        roundedLayout.setVisibility(View.GONE);
    }

    public void setEdgeListener(LineSeekBar.OnSeekChangeListener edgeListener) {
        edgeSeekBar.setOnSeekChangeListener(edgeListener);
    }

    /**
     * Each progress setter passes its value straight to the bar, with no range check here.
     */
    public void setEdgeProgress(int progress) {
        edgeSeekBar.setProgress(progress);
    }

    public void setFreeFrame(int progress) {
        freeFrameSeekBar.setProgress(progress);
    }

    /**
     * Sets the listener on the free frame bar.
     */
    public void setFreeSeekBar(LineSeekBar.OnSeekChangeListener listener) {
        freeFrameSeekBar.setOnSeekChangeListener(listener);
    }

    public void setFreeShadowOpacity(int progress) {
        shadowOpacitySeekBar.setProgress(progress);
    }

    public void setFreeShadowStrength(int progress) {
        shadowStrengthSeekBar.setProgress(progress);
    }

    public void setInSideListener(LineSeekBar.OnSeekChangeListener insideListener) {
        insideSeekBar.setOnSeekChangeListener(insideListener);
    }

    public void setInSideProgress(int progress) {
        insideSeekBar.setProgress(progress);
    }

    public void setRoundedListener(LineSeekBar.OnSeekChangeListener roundedListener) {
        roundedSeekBar.setOnSeekChangeListener(roundedListener);
    }

    public void setRoundedProgress(int progress) {
        roundedSeekBar.setProgress(progress);
    }

    public void setShadowOpacityListener(LineSeekBar.OnSeekChangeListener listener) {
        shadowOpacitySeekBar.setOnSeekChangeListener(listener);
    }

    public void setShadowStrengthListener(LineSeekBar.OnSeekChangeListener listener) {
        shadowStrengthSeekBar.setOnSeekChangeListener(listener);
    }
}
