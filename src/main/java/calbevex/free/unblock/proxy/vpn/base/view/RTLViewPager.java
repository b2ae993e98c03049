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

import i1.c0.a.a;

import java.util.Map;
import java.util.Objects;

public class RTLViewPager extends ViewPager {
    @NonNull
    public final Map<ViewPager.h, ReversedPageListener> listenerMap = new i1.f.b<>(1);
    @Nullable
    public DataSetObserver observer;
    public boolean suppressCallbacks;

    public RTLViewPager(Context context) {
        super(context);
    }

    private void setCurrentItemWithoutNotification(int item) {
        suppressCallbacks = true;
        super.w(toMirrorIndex(item), false);
        suppressCallbacks = false;
    }

    public static void setCurrentItemSilently(RTLViewPager viewPager, int index) {
        viewPager.setCurrentItemWithoutNotification(index);
    }

    public boolean isRtlLayout() {
        MainConfig instance = MainConfig.INSTANCE;
        Objects.requireNonNull(MainConfig.getInstance());
        return MainConfig.rtlEnabled;
    }

    public final void wrapAdapter(a adapter) {
        if (adapter instanceof ReversedAdapter && observer == null) {
            adapter.i((observer = new AdapterDataObserver((ReversedAdapter) adapter)));
            ReversedAdapter.adjustCurrentItem((ReversedAdapter) adapter);
        }
    }

    @Override
    public void addOnPageChangeListener(@NonNull ViewPager.h listener) {
        if (isRtlLayout()) {
            ReversedPageListener reversedListener = new ReversedPageListener(listener);
            listenerMap.put(listener, reversedListener);
            listener = reversedListener;
        }
        super.addOnPageChangeListener(listener);
    }

    @Override
    public @Nullable
    a getAdapter() {
        a adapter = super.getAdapter();
        if (adapter instanceof ReversedAdapter) {
            return ((ReversedAdapter) adapter).b;
        }
        return adapter;
    }

    @Override
    public int getCurrentItem() {
        return toMirrorIndex(super.getCurrentItem());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        wrapAdapter(super.getAdapter());
    }

    @Override
    public void onDetachedFromWindow() {
        a adapter = super.getAdapter();
        if (adapter instanceof ReversedAdapter && this.observer != null) {
            adapter.n(this.observer);
            this.observer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void removeOnPageChangeListener(@NonNull ViewPager.h listener) {
        super.removeOnPageChangeListener(isRtlLayout() ? listenerMap.remove(listener) : listener);
    }

    @Override
    public void setAdapter(@Nullable a adapter) {
        a currentAdapter = super.getAdapter();
        if (currentAdapter instanceof ReversedAdapter && this.observer != null) {
            currentAdapter.n(this.observer);
            this.observer = null;
        }
        boolean isRemap = adapter != null && isRtlLayout();
        if (isRemap) {
            adapter = new ReversedAdapter(adapter);
            wrapAdapter(adapter);
        }
        super.setAdapter(adapter);
        if (isRemap) {
            setCurrentItemWithoutNotification(0);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(toMirrorIndex(item));
    }

    @Override
    public void w(int item, boolean smoothScroll) {
        super.w(toMirrorIndex(item), smoothScroll);
    }

    // Maps a position between adapter order and visual order when laid out right to left
    public final int toMirrorIndex(int index) {
        if (index >= 0 && isRtlLayout()) {
            return this.getAdapter() == null ? 0 : this.getAdapter().c() - index - 1;
        }
        return index;
    }

    public RTLViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public class ReversedPageListener implements ViewPager.h {
        @NonNull
        public final ViewPager.h delegate;
        public int lastPosition;

        public ReversedPageListener(ViewPager.h delegateListener) {
            this.lastPosition = -1;
            this.delegate = delegateListener;
        }

        @Override
        public void a(int i, float v, int j) {
            if (suppressCallbacks) return;
            if (v == 0.0F && j == 0) {
                this.lastPosition = this.mirrorPosition(i);
            } else {
                this.lastPosition = this.mirrorPosition(i + 1);
            }

            if (v > 0.0F) {
                v = 1.0F - v;
            }
            this.delegate.a(this.lastPosition, v, j);
        }

        public final int mirrorPosition(int position) {
            a adapter = getAdapter();
            return adapter != null ? adapter.c() - position - 1 : position;
        }

        @Override
        public void c(int state) {
            if (!suppressCallbacks) {
                delegate.c(state);
            }
        }

        @Override
        public void d(int position) {
            if (!suppressCallbacks) {
                delegate.d(mirrorPosition(position));
            }
        }
    }

    public static class AdapterDataObserver extends DataSetObserver {
        @NonNull
        public final ReversedAdapter adapter;

        public AdapterDataObserver(ReversedAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onChanged() {
            super.onChanged();
            ReversedAdapter.adjustCurrentItem(this.adapter);
        }
    }

    public class ReversedAdapter extends DelegatingPagerAdapter {
        public int lastCount;

        public ReversedAdapter(@NonNull a pagerAdapter) {
            super(pagerAdapter);
            this.lastCount = pagerAdapter.c();
        }

        public static void adjustCurrentItem(RTLViewPager.ReversedAdapter adapter) {
            int count = adapter.c();
            if (count != adapter.lastCount) {
                final RTLViewPager pager = adapter.outerPager();
                int index = Math.max(0, adapter.lastCount - 1);
                RTLViewPager.setCurrentItemSilently(pager, index);
                adapter.lastCount = count;
            }
        }

        @Override
        public void a(ViewGroup container, int index, Object object) {
            super.a(container, this.c() - index - 1, object);

        }

        @Override
        public void b(ViewGroup container) {
            super.b(container);

        }

        @Override
        public int d(Object object) {
            int position = super.d(object);
            if (position >= 0) {
                position = this.reversePosition(position);
            }

            return position;
        }

        @Override
        public CharSequence e(int index) {
            return super.e(this.c() - index - 1);
        }

        @Override
        public float f(int index) {
            return super.f(this.c() - index - 1);
        }

        @Override
        public Object g(ViewGroup container, int index) {
            return super.g(container, this.c() - index - 1);
        }

        @Override
        public void l(ViewGroup container, int index, Object object) {
            super.l(container, this.lastCount - index - 1, object);

        }

        public final int reversePosition(int index) {
            return this.c() - index - 1;
        }

        private RTLViewPager outerPager() {
            return RTLViewPager.this;
        }
    }
}
