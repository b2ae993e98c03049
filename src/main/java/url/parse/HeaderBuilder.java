/*
 * Holds header names and values as alternating entries in one list.
 */
package url.parse;

import java.util.ArrayList;
import java.util.List;

public final class HeaderBuilder {
    public final List<String> namesAndValues = new ArrayList(20);
}
