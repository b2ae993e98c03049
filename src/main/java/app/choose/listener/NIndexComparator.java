/*
 * Orders CountryMode items by ascending getNIndex; any pair that includes a null item compares
 * equal.
 */
package app.choose.listener;

import kotlin.jvm.internal.Intrinsics;

import calbevex.free.unblock.proxy.vpn.location.item.ContinentMode;

public final class NIndexComparator implements java.util.Comparator {

  @Override
  public int compare(Object obj1, Object obj2) {
    ContinentMode.CountryMode a = (ContinentMode.CountryMode) obj1;
    ContinentMode.CountryMode b = (ContinentMode.CountryMode) obj2;
    // Items must be CountryMode or null; anything else fails the cast with ClassCastException.
    return ((a == null) || (b == null)) ? 0 : Intrinsics.compare(a.getNIndex(), b.getNIndex());
  }
}
