package app.ui.binding;

import kotlin.jvm.internal.Intrinsics;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;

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
                                   @NotNull Function1<? super T, Unit> block) {
        if (model == null) {
            Intrinsics.checkNotNullParameter(null, "model");
            throw null;
        } else {
            ObserverWrapper<T> wrapper = new ObserverWrapper<>(block);
            // Same registration as LiveData.observe, bound to this fragment's lifecycle: skipped
            // once DESTROYED, and the same wrapper bound to a different owner is rejected.
            if (this.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                model.observe(this, wrapper);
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
