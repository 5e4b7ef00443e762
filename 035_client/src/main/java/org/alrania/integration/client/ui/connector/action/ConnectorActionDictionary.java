/*
 * Exposes one static ActionDictionary, built when the class loads from the string and icon bundles
 * named below plus the application's mnemonic factory; the private constructor keeps the class
 * from being instantiated.
 */
package org.alrania.integration.client.ui.connector.action;

import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.action.NewResourceBasedActionDictionary;
import org.alrania.application.ui.resources.ApplicationResources;

public final class ConnectorActionDictionary {

  private static final String STRINGS =
      "org.alrania.integration.client.ui.connector.action.Strings";

  private static final String ICONS =
      "org.alrania.integration.client.ui.connector.action.Icons";

  public static final ActionDictionary DICTIONARY = NewResourceBasedActionDictionary.newDictionary(
      STRINGS, ApplicationResources.MNEMONIC_FACTORY, ICONS, null);

  private ConnectorActionDictionary() {
  }
}
