/*
 * Resource bundle for this package's action icons; its contents table has no entries.
 */
package org.alrania.integration.client.ui.connector.action;

import java.util.ListResourceBundle;

public final class Icons extends ListResourceBundle {

  @Override
  protected Object[][] getContents() {
    return new Object[][] {
    };
  }
}
