/*
 * Extends the generic object selection page with a tooltip for each listed connector object and
 * its own message while moving forward. The page title is fixed to the module label.
 */
package org.alrania.integration.client.ui.connector.msgp.function.wizard;

import com.google.common.base.Function;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.swing.Action;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionController;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionModel;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionPage;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.ui.util.KeyValueToolTip;
import org.alrania.util.string.StringLimiter;

/**
 * Object selection page for MSGP functions.
 *
 */
public final class MSGPObjectSelectionPage extends ObjectSelectionPage {

    public MSGPObjectSelectionPage(Wizard wizard, ObjectSelectionModel objectSelectionModel,
                                   ObjectSelectionController objectController, Action refreshAction) {
        super(wizard,
                "Select a Module", objectSelectionModel, objectController, refreshAction);
        // The producer holds no state, so one instance serves every entry in the list.
        setToolTipProducer(new ToolTipProducer());
    }

    @Override
    protected String getForwardNavigationMessage() {
        return "Retrieving object metadata";
    }

    private static class ToolTipProducer implements Function<ConnectorObject, String> {
        @Override
        public String apply(ConnectorObject object) {
            // LinkedHashMap keeps insertion order, so the Name row appears above the Description
            // row in the tooltip table.
            Map<Object, Object> key2Value = Maps.newLinkedHashMap();
            // The name and description are both passed through StringLimiter.limit with a bound of
            // 150 before they are shown.
            key2Value.put("Name:",
                    StringLimiter.limit(object.getName(), 150));
            key2Value.put("Description:",
                    StringLimiter.limit(object.getDescription(), 150));
            return KeyValueToolTip.createTable(key2Value);
        }
    }

}
