package app.ui.binding;

import kotlin.jvm.internal.Intrinsics;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;

import i1.o.m;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public abstract class LiveDataFragment extends Fragment {

    public abstract void clearBindings();

    /**
     * Registration is skipped once the fragment's lifecycle is DESTROYED. The observer is tied to
     * the fragment's own lifecycle, not its view's.
     */
    public final <T> void observeData(@NotNull LiveData<T> model,
                                   @NotNull Function1<? super T, g> block) {
        if (model == null) {
            Intrinsics.checkNotNullParameter(null, "model");
            throw null;
        } else {
            ObserverWrapper wrapper = new ObserverWrapper<>(block);
            LiveData.a("observe");
            // Same registration as LiveData.observe, bound to this fragment's lifecycle
            if (((m) this.getLifecycle()).b != Lifecycle.State.DESTROYED) {

                LiveData.LifecycleBoundObserver observer = model.new LifecycleBoundObserver(this, wrapper);

                // putIfAbsent
                LiveData.a existing = model.b_3.f(wrapper, observer);
                // The same wrapper already bound to a different owner is rejected rather than
                // silently rebound.
                if (existing != null && ((LiveData.LifecycleBoundObserver) existing).k != this) {
                    throw new IllegalArgumentException("Cannot add the same observer with different lifecycles");
                }
                // Only a newly inserted observer is added to the lifecycle, so an existing one is
                // never added twice.
                if (existing == null) {
                    this.getLifecycle().a(observer);
                }

            }
        }
    }

    /**
     * Runs after super on every view teardown, so subclasses drop view-bound observers each time
     * the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearBindings();
    }

}
