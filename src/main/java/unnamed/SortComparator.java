/*
 * A Comparator whose ordering rule is chosen by kind; the element type is unchecked, so each kind
 * casts both arguments to the type it expects. Kinds 1 to 3 reverse their keys, either by swapping
 * the arguments or by negating the values, before passing them to compareValues. Kind 4 orders
 * files by modification time, newest first.
 */
package unnamed;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Comparator;

import app.ad.config.AdIdConfig;
import app.ad.slot.AdSlot;
import app.common.ColorUtils;

public final class SortComparator<T> implements Comparator<T> {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(T o1, T o2) {
        switch(kind) {
            case 0: {
                Object entry = o2;
                throw null;
            }
            case 1: {
                // Kind 1 passes o2's parameter count first, reversing the comparison, so
                // constructors with more parameters come first if compareValues orders ascending.
                Constructor param1 = (Constructor) o2;
                Integer count = param1.getParameterTypes().length;
                Constructor param2 = (Constructor) o1;
                return ColorUtils.compareValues(count, param2.getParameterTypes().length);
            }
            case 2: {
                AdSlot slot1 = (AdSlot) o1;
                AdSlot slot2 = (AdSlot) o2;
                // Negating both limits reverses the order: limits 3 and 5 compare as -3 and -5, so
                // the slot with limit 5 sorts first if compareValues orders ascending.
                return ColorUtils.compareValues(-slot1.limit, -slot2.limit);
            }
            case 3: {
                AdIdConfig config1 = (AdIdConfig) o1;
                AdIdConfig config2 = (AdIdConfig) o2;
                return ColorUtils.compareValues(-config1.priority, -config2.priority);
            }
            case 4: {
                long param14 = ((File) o1).lastModified();
                long param2 = ((File) o2).lastModified();
                // Comparing the negated times puts the newer file first: o1 at 200 and o2 at 100
                // give compare(-200, -100) < 0. Files whose lastModified is 0 sort last.
                return Long.compare(-param14, -param2);
            }
            default:
                throw null;
        }
    }
}
