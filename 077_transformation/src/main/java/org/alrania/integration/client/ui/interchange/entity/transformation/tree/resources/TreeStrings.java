/*
 * Gives static access to the tree's localized text, which is loaded once from the Strings bundle
 * when the class initializes; get returns the raw text, format fills MessageFormat placeholders in
 * it, and mnemonic turns it into a label with a mnemonic key.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.resources;

import java.text.MessageFormat;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.StringResources;

public final class TreeStrings {

  public static String get(String key) {
    return STRINGS.getString(key);
  }

  public static String format(String key, Object... args) {
    // Arguments fill the {0}, {1} placeholders of the looked-up text, so a text of "Row {0}" with
    // argument 3 gives "Row 3".
    return MessageFormat.format(get(key), args);
  }

  public static MnemonicString mnemonic(String key) {
    return ApplicationResources.MNEMONIC_FACTORY.fromString(get(key));
  }

  private static final StringResources STRINGS = load();

  private static StringResources load() {
    return new ResourceLoader()
        .loadStringsFromResourceBundle("org.alrania.integration.client.ui.interchange.entity.transformation.tree.resources.Strings");
  }

  private TreeStrings() {
    // static functions only
  }
}
