/*
 * Holds the function wizard's three section names and returns them in page order: Endpoint,
 * Catalog, Program.
 */
package org.alrania.integration.client.ui.connector.ebs.function.wizard;

import org.alrania.lang.Arrays2;

final class WizardSections {

  public static final String ENDPOINT = "Endpoint";
  public static final String CATALOG = "Catalog";
  public static final String PROGRAM = "Program";

  public static String[] all() {
    return Arrays2.of(ENDPOINT, CATALOG, PROGRAM);
  }

  private WizardSections() {
  }

}
