package app.auth.fallback;

/** Checks whether the current version is at least the minimum supported one. */
public final class VersionChecker {
  public final SdkNameFormatter version;

  public VersionChecker(ClientFactory factory, SdkNameFormatter version) {
    this.version = version;
  }

  /**
   * Returns true only when the formatter's version is at least the value parsed from "999".
   */
  public final boolean isVersionSupported() {
    boolean supported;
    int sdkVersion = Constants.VERSION;
    int currentVersion = this.version.version;
    int min = SdkNameFormatter.parseVersion("999");
    if (currentVersion >= min) {
      supported = true;
    } else {
      supported = false;
    }
    return supported;
  }
}
