/*
 * Immutable header list copied from a HeaderBuilder and stored as alternating name and value
 * entries; toArray returns a new array, so later builder changes do not reach it.
 */
package url.parse;

import java.util.List;

public final class Headers {
    public final String[] namesAndValues;

    public Headers(HeaderBuilder builder, Protocol protocol) {
        List<String> namesAndValues2 = builder.namesAndValues;
        this.namesAndValues = (String[]) namesAndValues2.toArray(new String[namesAndValues2.size()]);
    }

    public String value(int i) {
        // Value i sits at slot 2i+1: i = 0 reads index 1; an index outside the array gives null.
        int index = (i * 2) + 1;
        if (index < 0 || index >= this.namesAndValues.length) {
            return null;
        }
        return namesAndValues[index];
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder result = new StringBuilder();
        // An odd trailing entry is not printed; e.g. the array Host, a prints the single line
        // "Host: a".
        int count = this.namesAndValues.length / 2;
        for (int i = 0; i < count; i++) {
            String str;
            int index = i * 2;
            if (index < 0 || index >= this.namesAndValues.length) {
                str = null;
            } else {
                str = namesAndValues[index];
            }
            result.append(str);
            result.append(": ");
            result.append(value(i));
            result.append("\n");
        }
        return result.toString();
    }
}
