/*
 * Holds right-to-left language codes. defaultLanguage is assigned before the list is built because
 * the list's constructor reads it, and reversing that order would store null.
 */
package app.support.device;

import java.util.ArrayList;

import calbevex.free.unblock.proxy.vpn.slide.LanguageActivity;

public abstract class RtlLanguages {
  public static final String defaultLanguage;

  public static final ArrayList<String> rtlLanguages;

  static {
    // reading this field makes LanguageActivity initialize first
    int selectedIndex = LanguageActivity.selectedIndex;
    defaultLanguage = "ar";
    rtlLanguages = new RtlLanguageList();
  }
}
