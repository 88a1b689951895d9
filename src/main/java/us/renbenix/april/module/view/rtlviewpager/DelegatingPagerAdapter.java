/*
 * Wraps another PagerAdapter and forwards every PagerAdapter call to it, so a subclass can
 * override only the calls whose behaviour it changes. notifyDataSetChanged is the one call that
 * runs both this adapter's own notification and the delegate's. Observer registration, item
 * creation and removal, and saved state all live in the delegate.
 */
package us.renbenix.april.module.view.rtlviewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** An adapter which delegates all calls to another adapter. */
class DelegatingPagerAdapter extends PagerAdapter {

  /**
   * Set once and never null-checked; a null adapter makes every forwarded call throw
   * NullPointerException.
   */
  private final PagerAdapter delegate;

  /**
   * The class is package-private, so this constructor serves subclasses in the same package.
   */
  protected DelegatingPagerAdapter(PagerAdapter adapter) {
    delegate = adapter;
  }

  /** Notifies this adapter and the delegate that the data set has changed. */
  @Override public void notifyDataSetChanged() {
    // Runs PagerAdapter's own notification for this wrapper, and then the delegate's, which
    // reaches the observers held there.
    super.notifyDataSetChanged();
    delegate.notifyDataSetChanged();
  }

  /** Exposes the delegate that it decorates. */
  public PagerAdapter getDelegate() {
    return delegate;
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    delegate.destroyItem(container, position, object);
  }

  @Override public void finishUpdate(ViewGroup container) {
    delegate.finishUpdate(container);
  }

  @Override public int getCount() {
    return delegate.getCount();
  }

  @Override public int getItemPosition(Object object) {
    return delegate.getItemPosition(object);
  }

  @Override public CharSequence getPageTitle(int position) {
    return delegate.getPageTitle(position);
  }

  @Override public float getPageWidth(int position) {
    return delegate.getPageWidth(position);
  }

  @Override public Object instantiateItem(ViewGroup container, int position) {
    return delegate.instantiateItem(container, position);
  }

  @Override public boolean isViewFromObject(View view, Object object) {
    return delegate.isViewFromObject(view, object);
  }

  /**
   * Observers are stored by the delegate rather than by this wrapper, which is why
   * notifyDataSetChanged must also call the delegate.
   */
  @Override public void registerDataSetObserver(DataSetObserver observer) {
    delegate.registerDataSetObserver(observer);
  }

  @Override public void restoreState(Parcelable state, ClassLoader loader) {
    delegate.restoreState(state, loader);
  }

  /**
   * Saving and restoring state is left entirely to the delegate, so both sides see the same
   * adapter state.
   */
  @Override public Parcelable saveState() {
    return delegate.saveState();
  }

  @Override public void setPrimaryItem(ViewGroup container, int position, Object object) {
    delegate.setPrimaryItem(container, position, object);
  }

  @Override public void startUpdate(ViewGroup container) {
    delegate.startUpdate(container);
  }

  @Override public void unregisterDataSetObserver(DataSetObserver observer) {
    delegate.unregisterDataSetObserver(observer);
  }
}
