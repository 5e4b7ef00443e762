/*
 * Builds a single-item popup menu entry that offers the given action for SalesforceConnector
 * items, and holds no state of its own.
 */
package com.alrania.integration.client.ui.sfdc.connector;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.SingleItemPopupMenuFactory;
import org.alrania.integration.data.entity.SalesforceConnector;

public final class TestConnectionItemFactory extends SingleItemPopupMenuFactory  {

    public TestConnectionItemFactory(Action action) {
        super(action, SalesforceConnector.class);
    }

}
