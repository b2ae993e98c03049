/*
 * A ViewPager that, when MainConfig reports right-to-left mode, shows pages in reverse while
 * callers keep using their own adapter order. setAdapter wraps the caller's adapter in
 * ReversedAdapter, which mirrors every index before passing it on. setCurrentItem and
 * getCurrentItem convert indexes with toMirrorIndex, and page listeners are wrapped in
 * ReversedPageListener so they get mirrored positions. An AdapterDataObserver, held while
 * attached, re-selects a page when the item count changes. Silent jumps set suppressCallbacks so
 * wrapped listeners hear nothing during them.
 */
package calbevex.free.unblock.proxy.vpn.base.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.ads.prefs.MainConfig;
import app.widget.DelegatingPagerAdapter;

import androidx.viewpager.widget.PagerAdapter;

import java.util.Map;
import java.util.Objects;

public class RTLViewPager extends ViewPager {
    /**
     * Maps each caller's listener to the wrapper actually registered with the base class, so
     * removeOnPageChangeListener can find that wrapper; filled only in right-to-left mode.
     */
    @NonNull
    public final Map<ViewPager.OnPageChangeListener, ReversedPageListener> listenerMap = new androidx.collection.ArrayMap<>(1);
    /**
     * Observer registered on the current ReversedAdapter, or null when there is none. While it is
     * non-null, wrapAdapter registers nothing.
     */
    @Nullable
    public DataSetObserver observer;
    /**
     * True only inside setCurrentItemWithoutNotification; wrapped listeners drop every event while
     * it is set.
     */
    public boolean suppressCallbacks;

    public RTLViewPager(Context context) {
        super(context);
    }

    /**
     * Jumps without animation and hides the resulting events from wrapped listeners. The index is
     * in caller order and is mirrored before it reaches the base class.
     */
    private void setCurrentItemWithoutNotification(int item) {
        suppressCallbacks = true;
        super.setCurrentItem(toMirrorIndex(item), false);
        suppressCallbacks = false;
    }

    public static void setCurrentItemSilently(RTLViewPager viewPager, int index) {
        viewPager.setCurrentItemWithoutNotification(index);
    }

    public boolean isRtlLayout() {
        // The mode is read on every call, so every index conversion uses the current
        // MainConfig.isLanguageSupported. requireNonNull throws if getInstance returns null.
        MainConfig instance = MainConfig.INSTANCE;
        Objects.requireNonNull(MainConfig.getInstance());
        return MainConfig.isLanguageSupported;
    }

    /**
     * Registers an observer only when none is held, so setAdapter followed by attach never
     * registers twice. adjustCurrentItem then re-checks the item count.
     */
    public final void wrapAdapter(PagerAdapter adapter) {
        if (adapter instanceof ReversedAdapter && observer == null) {
            adapter.registerDataSetObserver((observer = new AdapterDataObserver((ReversedAdapter) adapter)));
            RTLViewPager.adjustCurrentItem((ReversedAdapter) adapter);
        }
    }

    @Override
    public void addOnPageChangeListener(@NonNull ViewPager.OnPageChangeListener listener) {
        if (isRtlLayout()) {
            ReversedPageListener reversedListener = new ReversedPageListener(listener);
            // A new wrapper is made per call and stored under the caller's listener, so it can be
            // removed later.
            listenerMap.put(listener, reversedListener);
            listener = reversedListener;
        }
        super.addOnPageChangeListener(listener);
    }

    @Override
    public @Nullable
    PagerAdapter getAdapter() {
        PagerAdapter adapter = super.getAdapter();
        if (adapter instanceof ReversedAdapter) {
            // Callers get back the adapter they passed in, not the wrapper, so the counts and
            // positions they read are in their own order.
            return ((ReversedAdapter) adapter).delegate;
        }
        return adapter;
    }

    @Override
    public int getCurrentItem() {
        // Example: with 5 items and the base class at position 4, callers see item 0.
        return toMirrorIndex(super.getCurrentItem());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers the observer dropped in onDetachedFromWindow, so count changes are tracked
        // again once attached.
        wrapAdapter(super.getAdapter());
    }

    @Override
    public void onDetachedFromWindow() {
        PagerAdapter adapter = super.getAdapter();
        // Count changes made while detached are not tracked; onAttachedToWindow registers again.
        if (adapter instanceof ReversedAdapter && this.observer != null) {
            adapter.unregisterDataSetObserver(this.observer);
            this.observer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void removeOnPageChangeListener(@NonNull ViewPager.OnPageChangeListener listener) {
        // In right-to-left mode the wrapper is taken out of the map and removed. A listener that
        // was never added gives null here.
        super.removeOnPageChangeListener(isRtlLayout() ? listenerMap.remove(listener) : listener);
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        PagerAdapter currentAdapter = super.getAdapter();
        // The old wrapper's observer is dropped first, so wrapAdapter below finds none held and
        // registers one on the new wrapper.
        if (currentAdapter instanceof ReversedAdapter && this.observer != null) {
            currentAdapter.unregisterDataSetObserver(this.observer);
            this.observer = null;
        }
        // Wrapping happens only for a non-null adapter in right-to-left mode; otherwise the
        // adapter is set as given and indexes pass through unchanged.
        boolean isRemap = adapter != null && isRtlLayout();
        if (isRemap) {
            adapter = new ReversedAdapter(adapter);
            wrapAdapter(adapter);
        }
        super.setAdapter(adapter);
        if (isRemap) {
            // Starts on caller item 0, which is the last base position: with 5 items the base
            // class selects position 4.
            setCurrentItemWithoutNotification(0);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(toMirrorIndex(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toMirrorIndex(item), smoothScroll);
    }

    // Maps a position between adapter order and visual order when laid out right to left
    public final int toMirrorIndex(int index) {
        if (index >= 0 && isRtlLayout()) {
            // With no adapter the result is 0. Example with 5 items: index 1 maps to 3, and 3 maps
            // back to 1. Negative indexes pass through unmirrored.
            return this.getAdapter() == null ? 0 : this.getAdapter().getCount() - index - 1;
        }
        return index;
    }

    public RTLViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wraps a caller's listener and converts base positions and scroll offsets into caller order
     * before forwarding them.
     */
    public class ReversedPageListener implements ViewPager.OnPageChangeListener {
        /**
         * The caller's listener; all forwarded events go here.
         */
        @NonNull
        public final ViewPager.OnPageChangeListener delegate;
        /**
         * Last position forwarded by onPageScrolled, or -1 before the first scroll event.
         */
        public int lastPosition;

        public ReversedPageListener(ViewPager.OnPageChangeListener delegateListener) {
            this.lastPosition = -1;
            this.delegate = delegateListener;
        }

        @Override
        public void onPageScrolled(int i, float v, int j) {
            if (suppressCallbacks) return;
            // At rest the page at i is reported. While moving between base pages i and i+1, the
            // caller's left page is the mirror of i+1 and the offset is flipped. Example with 5
            // items: base page 1 at offset 0.25 becomes caller page 2 at offset 0.75. The pixel
            // offset is passed unchanged.
            if (v == 0.0F && j == 0) {
                this.lastPosition = this.mirrorPosition(i);
            } else {
                this.lastPosition = this.mirrorPosition(i + 1);
            }

            if (v > 0.0F) {
                v = 1.0F - v;
            }
            this.delegate.onPageScrolled(this.lastPosition, v, j);
        }

        public final int mirrorPosition(int position) {
            PagerAdapter adapter = getAdapter();
            // With no adapter the position is returned unchanged, whereas toMirrorIndex returns 0
            // in that case.
            return adapter != null ? adapter.getCount() - position - 1 : position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (!suppressCallbacks) {
                delegate.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (!suppressCallbacks) {
                delegate.onPageSelected(mirrorPosition(position));
            }
        }
    }

    /**
     * Called after wrapping and on each data change. When the count differs from lastCount, it
     * silently selects the caller item that was last before the change, then records the new
     * count. Example: 3 items grow to 5, so item 2 is selected, which is base position 5-2-1=2. An
     * unchanged count does nothing.
     */
    public static void adjustCurrentItem(RTLViewPager.ReversedAdapter adapter) {
        int count = adapter.getCount();
        if (count != adapter.lastCount) {
            final RTLViewPager pager = adapter.outerPager();
            // max keeps the index at 0 when the old count was 0.
            int index = Math.max(0, adapter.lastCount - 1);
            RTLViewPager.setCurrentItemSilently(pager, index);
            adapter.lastCount = count;
        }
    }

    /**
     * Runs adjustCurrentItem each time the adapter it is registered on reports a change.
     */
    public static class AdapterDataObserver extends DataSetObserver {
        @NonNull
        public final ReversedAdapter adapter;

        public AdapterDataObserver(ReversedAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onChanged() {
            super.onChanged();
            RTLViewPager.adjustCurrentItem(this.adapter);
        }
    }

    /**
     * Mirrors each index between the base pager and the wrapped adapter, so base position p
     * reaches the caller's adapter as getCount() - p - 1.
     */
    public class ReversedAdapter extends DelegatingPagerAdapter {
        /**
         * Item count recorded at construction or by the last adjustCurrentItem. A different
         * current count triggers a re-selection there.
         */
        public int lastCount;

        public ReversedAdapter(@NonNull PagerAdapter pagerAdapter) {
            super(pagerAdapter);
            this.lastCount = pagerAdapter.getCount();
        }

        @Override
        public void destroyItem(ViewGroup container, int index, Object object) {
            super.destroyItem(container, this.getCount() - index - 1, object);

        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);

        }

        @Override
        public int getItemPosition(Object object) {
            // Only real positions are mirrored. PagerAdapter's negative markers,
            // POSITION_UNCHANGED and POSITION_NONE, pass through unchanged.
            int position = super.getItemPosition(object);
            if (position >= 0) {
                position = this.reversePosition(position);
            }

            return position;
        }

        @Override
        public CharSequence getPageTitle(int index) {
            return super.getPageTitle(this.getCount() - index - 1);
        }

        @Override
        public float getPageWidth(int index) {
            return super.getPageWidth(this.getCount() - index - 1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int index) {
            return super.instantiateItem(container, this.getCount() - index - 1);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int index, Object object) {
            // Mirrors with lastCount, the count from the last adjustment, instead of the current
            // getCount().
            super.setPrimaryItem(container, this.lastCount - index - 1, object);

        }

        public final int reversePosition(int index) {
            return this.getCount() - index - 1;
        }

        /**
         * Gives the static adjustCurrentItem access to the enclosing pager, which this inner class
         * is bound to.
         */
        private RTLViewPager outerPager() {
            return RTLViewPager.this;
        }
    }
}
