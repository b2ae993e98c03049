/*
 * Declares an empty final class with no members or behavior.
 */
package app.ad.nativeload;

public final class NativeAdHelper {
}
