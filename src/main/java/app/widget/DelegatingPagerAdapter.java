/*
 * Wraps another PagerAdapter and passes each of its fourteen overridden calls straight to that
 * delegate, so a subclass can change a few behaviors and inherit the rest. Item creation and
 * destruction, counts, titles, widths and saved state all come from the delegate. The wrapper
 * holds no state beyond the reference.
 */
package app.widget;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public class DelegatingPagerAdapter extends PagerAdapter {
  @NonNull
  public final PagerAdapter delegate;

  public DelegatingPagerAdapter(@NonNull PagerAdapter delegate) {
    this.delegate = delegate;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    this.delegate.destroyItem(container, position, object);
  }

  @Override
  public void finishUpdate(ViewGroup container) {
    this.delegate.finishUpdate(container);
  }

  @Override
  public int getCount() {
    return this.delegate.getCount();
  }

  @Override
  public int getItemPosition(Object object) {
    return this.delegate.getItemPosition(object);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return this.delegate.getPageTitle(position);
  }

  @Override
  public float getPageWidth(int position) {
    return this.delegate.getPageWidth(position);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    return this.delegate.instantiateItem(container, position);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return this.delegate.isViewFromObject(view, object);
  }

  @Override
  public void registerDataSetObserver(DataSetObserver observer) {
    // Observers are registered on the delegate, not the wrapper, so data changes the delegate
    // reports reach whoever registered through the wrapper.
    this.delegate.registerDataSetObserver(observer);
  }

  @Override
  public void restoreState(Parcelable state, ClassLoader loader) {
    this.delegate.restoreState(state, loader);
  }

  @Override
  public Parcelable saveState() {
    return this.delegate.saveState();
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    this.delegate.setPrimaryItem(container, position, object);
  }

  @Override
  public void startUpdate(ViewGroup container) {
    this.delegate.startUpdate(container);
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {
    // Unregistering mirrors registration on the delegate, so the observer is removed where it was
    // added.
    this.delegate.unregisterDataSetObserver(observer);
  }
}
