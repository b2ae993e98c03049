package app.choose.listener;

import kotlin.jvm.internal.Intrinsics;

import calbevex.free.unblock.proxy.vpn.location.item.ContinentMode;

public final class SpeedComparator implements java.util.Comparator {

  @Override
  public int compare(Object obj1, Object obj2) {
    ContinentMode.CountryMode a = (ContinentMode.CountryMode) obj1;
    ContinentMode.CountryMode b = (ContinentMode.CountryMode) obj2;
    // Null or special entries compare equal to any entry. Other pairs compare by getSpeedMs.
    return ((a == null) || (b == null) || a.isSpecial() || b.isSpecial()) ? 0 : Intrinsics.compare(a.getSpeedMs(), b.getSpeedMs());
  }
}
