/*
 * Show and dismiss contract for overlays, reporting visibility and a count.
 */
package app.base.presenter;

/**
 * 当前View是否有Overlay
 * 如果有就返回
 *
 */
public interface Overlay {
	public boolean isShowing();
	public int getCount();
	public void dismiss();
	public void show();
}
