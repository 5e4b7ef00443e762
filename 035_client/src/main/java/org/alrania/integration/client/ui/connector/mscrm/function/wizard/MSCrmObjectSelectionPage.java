/*
 * Object-selection page for MS CRM functions. It shows each listed object with a tooltip, and on
 * Next it fetches the chosen object's full metadata through the lookup set by the page chain. Next
 * is allowed only when that fetch succeeds.
 */
package org.alrania.integration.client.ui.connector.mscrm.function.wizard;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.swing.Action;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.ui.connector.wizard.NameOption;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionController;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionModel;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionPage;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.mscrm.metadata.BasicEntityDetails;
import org.alrania.integration.mscrm.metadata.MSCrmMetaDataException;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.integration.mscrm.metadata.MSCrmObjectLookup;
import org.alrania.ui.util.KeyValueToolTip;
import org.alrania.util.string.StringLimiter;

@SuppressWarnings("serial")
public final class MSCrmObjectSelectionPage extends ObjectSelectionPage {

    /**
     * Both fields are volatile so a value written by one thread is seen by another, since the
     * lookup is set during navigation and read when the page moves forward.
     */
    private volatile MSCrmObjectLookup objectLookup;
    private volatile MSCrmObject selectedObject;

    public MSCrmObjectSelectionPage(Wizard wizard, ObjectSelectionModel model,
                                    ObjectSelectionController controller, Action action) {
        super(wizard, "Select an Object", model, controller, action);

        // Tooltips use the model's current name option, so they show whichever name the list is
        // not showing.
        setToolTipProducer(new ToolTipProducer(model));
    }

    public void setObjectLookup(MSCrmObjectLookup objectLookup) {
        // A null lookup is rejected at once with a NullPointerException carrying the message
        // "lookup".
        this.objectLookup = Preconditions.checkNotNull(objectLookup, "lookup");
    }

    public MSCrmObject getSelectedObject() {
        return selectedObject;
    }

    @Override
    public boolean prepareForForwardNavigation() {
        // setObjectLookup must run before this; the page chain does that when it moves forward
        // from the endpoint page.
        Preconditions.checkState(objectLookup != null, "Must provide an object lookup first");

        // Clearing first means a failed fetch leaves no metadata rather than the previous
        // object's.
        selectedObject = null;

        ConnectorObject selectedEntity = getModel().getSelectedObject();

        try {
            selectedObject = objectLookup.describeObject(selectedEntity.getName());
            return true;
        } catch (MSCrmMetaDataException e) {
            ErrorLog.attention(getClass(),
                    "Failed to retrieve the metadata for " + selectedEntity.getName() + ".", e);
            return false;
        }
    }

    @Override
    protected String getForwardNavigationMessage() {
        return "Retrieving object metadata";
    }

    private static class ToolTipProducer implements Function<ConnectorObject, String> {

        private final ObjectSelectionModel model;

        public ToolTipProducer(ObjectSelectionModel model) {
            this.model = model;
        }

        @Override
        public String apply(ConnectorObject object) {
            // The listed objects must be BasicEntityDetails; any other ConnectorObject fails here
            // with a ClassCastException.
            BasicEntityDetails entity = (BasicEntityDetails) object;
            // A LinkedHashMap keeps the alternate-name row above the description row in the
            // tooltip table.
            Map<Object, Object> table = Maps.newLinkedHashMap();
            addAlternateName(entity, table);
            // Descriptions are limited to 150 characters so long text does not stretch the
            // tooltip.
            table.put("Description:", StringLimiter.limit(entity.getDescription(), 150));
            return KeyValueToolTip.createTable(table);
        }

        /**
         * Adds the name not currently used as the label: with logical names showing it adds the
         * display name, and the reverse; any other option adds no row.
         */
        private void addAlternateName(BasicEntityDetails entity, Map<Object, Object> table) {
            NameOption nameOption = model.getNameOption();

            if (nameOption == NameOptions.LOGICAL_NAME) {
                table.put("Display name:", entity.getDisplayName());
            } else if (nameOption == NameOptions.DISPLAY_NAME) {
                table.put("Logical name:", entity.getLogicalName());
            }
        }
    }
}
