/*
 * Marks header UIs that can also lay themselves out in a four-column grid.
 */
package org.alrania.integration.salesforce.soap.ui;

import org.alrania.ui.layout.NColumnPanel;

public interface FourColumnSoapHeaderUi extends SoapHeaderUi {
    void layoutInFourColumns(NColumnPanel panel);
}
