/*
 * Finds the private pid field by reflection and makes it accessible. Returns null when the class
 * or the field does not exist.
 */
package app.vpn.connect

import java.lang.reflect.Field

/** Looks up the pid field of the platform process class, for the launcher's lazy companion. */
object ProcessLauncherLazyInit : () -> Field? {
    override fun invoke(): Field? = try {
        Class.forName("java.lang.ProcessManager\$ProcessImpl").getDeclaredField("pid").apply { isAccessible = true }
    } catch (e: ReflectiveOperationException) {
        null
    }
}
