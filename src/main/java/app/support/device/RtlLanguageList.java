/*
 * A mutable list filled with RtlLanguages.defaultLanguage followed by fa, iw and ur.
 */
package app.support.device;

import java.util.ArrayList;

public class RtlLanguageList extends ArrayList<String> {

  public RtlLanguageList() {
    super();
    this.add(RtlLanguages.defaultLanguage);
    this.add("fa");// Farsi
    this.add("iw");// Hebrew
    this.add("ur");// Urdu
  }
}
