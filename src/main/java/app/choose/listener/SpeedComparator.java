package app.choose.listener;

import kotlin.jvm.internal.Intrinsics;

import calbevex.free.unblock.proxy.vpn.location.item.ContinentMode;

public final class SpeedComparator implements java.util.Comparator {

  @Override
  public int compare(Object obj1, Object obj2) {
    ContinentMode.CountryMode a = (ContinentMode.CountryMode) obj1;
    ContinentMode.CountryMode b = (ContinentMode.CountryMode) obj2;
    // Null or special entries sort before other entries and compare equal to each other. Other pairs compare by getSpeedMs.
    boolean aSpecial = (a == null) || a.isSpecial();
    boolean bSpecial = (b == null) || b.isSpecial();
    return (aSpecial || bSpecial) ? Boolean.compare(bSpecial, aSpecial) : Intrinsics.compare(a.getSpeedMs(), b.getSpeedMs());
  }
}
