/*
 * Constant arrays of attribute resource ids. The class is abstract and holds no instance state, so
 * the arrays are reached only through static access.
 */
package res.attrs;

public abstract class AttrIds {

    public static final int[] styleAttrs = {
            2130968638,
            2130968876,
            2130969019,
            2130969054,
            2130969063
    };

    public static final int[] layoutAttrs = {
            2130968794,
            2130968795,
            2130968796,
            2130968797
    };

    public static final int[] dialogAttrs = {
            2130968875,
            2130969026
    };

    public static final int[] buttonAttrs = {
            2130968981
    };
}
