/*
 * Drives the jigsaw background texture menu: icon and color clicks update the
 * JigsawTouchTableView's background texture and color, and a seek bar adjusts texture opacity.
 * Opacity is kept as a percentage per icon key, so each texture reopens with the value last set
 * for it, defaulting to 50. Percentages are converted to the 0–255 alpha the table view takes, and
 * back again. The constructor wires the listeners and then syncs the selection with the current
 * JigsawData.
 */
package app.jigsaw.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import us.renbenix.april.appbase.widget.LineSeekBar;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawColor;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.view.menu.BackgroundTextureMenuLayout;

/**
 * Jigsaw模板背景纹理菜单
 */

public class BackgroundTextureMenuController extends ResizableMenuBase {

    private Context context;
    private ViewGroup container;
    private BackgroundTextureMenuLayout menuLayout;

    private RelativeLayout topLayout;
    private JigsawEditTableView tableView;
    private JigsawData jigsawData;

    // 透明度
    private Map<Integer, Integer> opacityByKey = new HashMap<>();

    public int getOpacity(int key) {
        Integer opacity = opacityByKey.get(key);
        return opacity == null ? 50 : opacity;
    }

    // 记录当前图标的key
    private int selectedKey;

    public View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Enum e = (Enum) v.getTag();
            selectedKey = menuLayout.getIconKey(e);
            int opacity;
            JigsawData.BgColorSource[] array = JigsawColor.getColorArray(e);
            // A plain color list clears the texture (drawable 0), resets opacity to 50, selects
            // the list's first color and hides the seek bar.
            if (e instanceof JigsawColor.bgList) {
                JigsawColor.bgList type = (JigsawColor.bgList) e;
                opacity = 50;
                applyTexture(0, opacity);
                JigsawData.BgColorSource bgColor = type.getBgColorArray()[0];
                menuLayout.setColorDrawableArray(array, bgColor);
                tableView.getJigsawTouchTableView().setBgColor(bgColor);
                if (menuLayout.isSeekBarShowing()) {
                    menuLayout.hideSeekBar();
                }

            } else if (e instanceof JigsawColor.bgTexture) {
                // Clicking the already selected texture only toggles the seek bar and loads its
                // stored opacity into it; the texture is not reapplied.
                if (menuLayout.isSelected(e)) {
                    if (menuLayout.isSeekBarShowing()) {
                        menuLayout.hideSeekBar();
                    } else {
                        menuLayout.showSeekBar(topLayout);
                    }
                    opacity = getOpacity(selectedKey);
                    menuLayout.setSeekBarValue(opacity);
                    return;
                }

                if (menuLayout.isSeekBarShowing()) {
                    menuLayout.hideSeekBar();
                }
                JigsawColor.bgTexture type = (JigsawColor.bgTexture) e;
                int bgTexture = type.getDrawable();
                // A newly picked texture is applied with the opacity last stored for its key, or
                // 50 when none was stored.
                opacity = getOpacity(selectedKey);
                applyTexture(bgTexture, opacity);
                JigsawData.BgColorSource bgColor = type.getBgColor();
                menuLayout.setColorDrawableArray(array, bgColor);
                tableView.getJigsawTouchTableView().setBgColor(bgColor);
            }
        }
    };

    public View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JigsawData.BgColorSource color = (JigsawData.BgColorSource) v.getTag();
            tableView.getJigsawTouchTableView().setBgColor(color);
            // Called after each color change, as applyTexture does after each texture change.
            applyEdgeFrameRate(jigsawData, tableView);
        }
    };

    private void applyTexture(int bgTexture, int opacity) {
        // Percent to alpha: 50 becomes round(50 / 100 * 255) = round(127.5) = 128.
        tableView.getJigsawTouchTableView().setBgTexture(bgTexture,
                Math.round(opacity * 1.f / 100 * 255), 1f);
        applyEdgeFrameRate(jigsawData, tableView);
    }

    private LineSeekBar.OnSeekChangeListener seekListener = new LineSeekBar.OnSeekChangeListener() {
        @Override
        public void onSeekStarted() {
        }

        @Override
        public void onProgressChanged(int progress) {
            // Progress is applied live as alpha and saved on every change, not only when the seek
            // stops.
            tableView.getJigsawTouchTableView().setBgTextureOpacity(Math.round(progress * 1.f / 100 * 255));
            storeOpacity(progress);
        }

        @Override
        public void onSeekStopped(int progress) {
        }
    };

    /**
     * Stores under selectedKey, which is 0 until the first icon click.
     */
    public void storeOpacity(int progress) {
        opacityByKey.put(selectedKey, progress);
    }

    @Override
    public void show() {
        menuLayout.show(container);
    }

    @Override
    public void dismiss() {
        // The quit click first closes only an open seek bar; a second call dismisses the menu.
        if (menuLayout.isSeekBarShowing()) {
            menuLayout.hideSeekBar();
        } else {
            menuLayout.dismiss();
        }
    }

    @Override
    public int getCount() {
        return R.string.edit_texture;
    }

    @Override
    public boolean isShowing() {
        return !menuLayout.isSeekBarShowing();
    }

    public void updateBackground(int texture, JigsawData.BgColorSource color) {
        if (texture != 0) {
            // select returns the key of the matching icon, and the data's current alpha is stored
            // as that key's percentage so the seek bar later shows it.
            int key = menuLayout.select(texture, color);
            // 记录该纹理的透明度
            int opacity = toPercent(jigsawData.getBgTextureOpacity());
            opacityByKey.put(key, opacity);
        } else if (color != null) {
            menuLayout.select(texture, color);
        } else {
            menuLayout.clearSelection();
        }
    }

    private int toPercent(float opacity) {
        // Alpha to percent: 128 becomes round(128 / 255 * 100) = round(50.2) = 50, so the round
        // trip keeps 50.
        return Math.round(opacity / 255 * 100);
    }

    public BackgroundTextureMenuController(Context context, ViewGroup container, RelativeLayout topLayout, View layout, JigsawEditTableView tableView, View maskView) {
        this.context = context;
        this.container = container;
        this.topLayout = topLayout;
        this.tableView = tableView;
        // jigsawData is read once here, and every later call uses this same object.
        this.jigsawData = tableView.getJigsawTouchTableView().getJigsawData();

        menuLayout = new BackgroundTextureMenuLayout(this.context);
        menuLayout.setIconClickListener(iconClickListener);
        menuLayout.setColorClickListener(colorClickListener);
        menuLayout.setOnSeekChangeListener(seekListener);
        menuLayout.setMenuTopLayout(layout);
        menuLayout.setMaskView(maskView);
        menuLayout.setQuitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs last because it needs menuLayout and jigsawData set; it syncs the menu with the
        // data's existing texture, color and opacity.
        updateBackground(jigsawData.getBgTexture(), jigsawData.getBgColor());
    }
}
