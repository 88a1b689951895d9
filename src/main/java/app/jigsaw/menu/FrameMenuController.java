/*
 * Builds a frame menu for the collage and links its seek bars to the touch table view. Resizable
 * and splice layouts get inner gap, edge and rounded controls; every other layout type gets free
 * frame and shadow controls. Stored rates are shown as progress by multiplying by 100 and
 * rounding, and progress is turned back into a rate by dividing by 100. For example, a rate of
 * 0.35 shows as 35, and moving the bar to 60 sets 0.6.
 */
package app.jigsaw.menu;

import android.content.Context;
import android.widget.FrameLayout;

import app.base.presenter.Overlay;
import us.renbenix.april.appbase.widget.LineSeekBar;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.view.menu.FrameMenuLayout;

public class FrameMenuController implements Overlay {
	private JigsawEditTableView tableView;
	private FrameMenuLayout menu;
	private FrameLayout container;

	public FrameMenuController(Context context, FrameLayout container, JigsawEditTableView tableView) {
		this.container = container;
		this.tableView = tableView;
		menu = new FrameMenuLayout(context);

		// The layout type is read once here, so the set of controls is fixed when the controller
		// is built.
		JigsawData data = tableView.getJigsawTouchTableView().getJigsawData();
		if(data.getLayoutType() == JigsawData.JigsawLayoutType.resizable
				|| data.getLayoutType() == JigsawData.JigsawLayoutType.splice) {
			setupFrameMenu(data);
		}else {
			setupFreeMenu(data);
		}
	}

	private void setupFreeMenu(JigsawData jigsawData) {
		menu.showShadowAndFreeFrame();
		// Each seek bar starts at its stored rate times 100: a shadow opacity of 0.5 shows as 50.
		menu.setFreeFrame(Math.round(jigsawData.getFreeFrame() * 100));
		menu.setFreeShadowOpacity(Math.round(jigsawData.getFreeShadowOpacity() * 100));
		menu.setFreeShadowStrength(Math.round(jigsawData.getFreeShadowStrength() * 100));
		menu.setShadowOpacityListener(new LineSeekBar.OnValueChangeListener() {
			@Override
			public void onValueChanged(int progress) {
				tableView.getJigsawTouchTableView().setShadowOpacity((float)progress / 100);
			}
		});
		menu.setShadowStrengthListener(new LineSeekBar.OnValueChangeListener() {
			@Override
			public void onValueChanged(int progress) {
				// The strength bar drives setShadowOpacityMove, not a method named for strength.
				tableView.getJigsawTouchTableView().setShadowOpacityMove((float)progress / 100);
			}
		});
		menu.setFreeSeekBar(new LineSeekBar.OnValueChangeListener() {
			@Override
			public void onValueChanged(int value) {
				tableView.getJigsawTouchTableView().setFreeFrame(progressToRate(value));
			}
		});
	}

	private void setupFrameMenu(final JigsawData jigsawData) {
		// With exactly one cell, the inner-side control is set grey.
		if (tableView.getJigsawTouchTableView().getJigsawViewGroupList().size() == 1) {
			menu.setInSideGrey();
		}
		menu.showEdgeAndRounded();
		menu.setInSideProgress(Math.round(jigsawData.getInSideRate() * 100));
		menu.setEdgeProgress(Math.round(jigsawData.getEdgeRate() * 100));
		menu.setRoundedProgress(Math.round(jigsawData.getRoundedRate() * 100));

		menu.setInSideListener(new LineSeekBar.OnValueChangeListener() {
			@Override
			public void onValueChanged(int value) {
				tableView.getJigsawTouchTableView().setInSideFrameRate(progressToRate(value));
			}
		});
		menu.setEdgeListener(new LineSeekBar.OnValueChangeListener() {
			@Override
			public void onValueChanged(int value) {
				tableView.getJigsawTouchTableView().setEdgeFrameRate(progressToRate(value));
			}
		});
		menu.setRoundedListener(new LineSeekBar.OnValueChangeListener() {
			@Override
			public void onValueChanged(int value) {
				tableView.getJigsawTouchTableView().setRoundedRate((float) value / 100);
			}
		});
	}

	/**
	 * Divides by 100 as a float: 75 gives 0.75 and 0 gives 0.0.
	 */
	public static float progressToRate(int value) {
		return (float) value / 100;
	}

	@Override
	public int getCount() {
		return R.string.edit_frame;
	}

	@Override
	public void show() {
		menu.attachToParent(container);
	}

	@Override
	public void dismiss() {
		menu.dismiss();
	}

	@Override
	public boolean isShowing() {
		return true;
	}

    /**
     * Hides only the rounded-corner control; the menu itself stays attached.
     */
    public void hideMenu() {
        menu.hideRounded();
    }
}
