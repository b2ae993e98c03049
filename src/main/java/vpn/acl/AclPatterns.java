/*
 * Holds one shared AclFiles instance, created when the class loads.
 */
package vpn.acl;

import kotlin.text.Regex;

public abstract class AclPatterns {
    public static final AclFiles files = new AclFiles(null);

    static {
        new Regex("^IMPORT_URL\\s*<(.+)>\\s*$");
    }
}
