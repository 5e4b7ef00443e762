/*
 * Empty icon bundle: no action in this package gets an icon.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.action;

import java.util.ListResourceBundle;

public final class Icons extends ListResourceBundle {

    @Override
    protected Object[][] getContents() {
        return new Object[][] {};
    }
}
