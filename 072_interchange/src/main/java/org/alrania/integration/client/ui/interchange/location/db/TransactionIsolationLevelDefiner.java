/*
 * Lets the user pick a database transaction isolation level from a combo box holding every
 * TransactionIsolationLevel value, and moves that choice between the combo box and a
 * DatabaseLocation. The constructor registers the field with the given input panel, and one of the
 * two addToLayout overloads then places it. reset loads a location's level into the field, and
 * applyTo writes the selection back. A missing selection is read as DEFAULT throughout.
 */
package org.alrania.integration.client.ui.interchange.location.db;

import javax.swing.JComboBox;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.db.TransactionIsolationLevel;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.client.ui.interchange.location.resources.LocationResources;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.widget.label.KongaLabel;

/**
 * Defines a database transaction isolation level.
 */
class TransactionIsolationLevelDefiner implements DatabaseLocationPanelPart {

    /**
     * Selects a transaction level.
     */
    private final ComboBoxInputField selector;

    /**
     * Creates a transaction level definer and adds its input field to the given panel.
     */
    public TransactionIsolationLevelDefiner(InputPanel inputPanel) {
        // The combo box lists the enum constants in their declaration order.
        JComboBox comboBox = new JComboBox(TransactionIsolationLevel.values());
        selector = InputFieldFactory.getComboBoxInputField(LocationResources.getString("Database.TransLevel.Name"), comboBox,
                KongaLabel
                        .withMnemonic(LocationResources.getString("Database.TransLevel.Label")));
        // Starts on DEFAULT, so a fresh panel applies the default level until the user or reset
        // picks another.
        selector.setSelectedItem(TransactionIsolationLevel.DEFAULT);
        inputPanel.addInputField(selector);
    }

    @Override
    public void addToLayout(DatabaseLocationPanelLayout layout) {
        // Wraps the field in a capsule from InputFieldFactory for the database-specific layout,
        // whereas the other overload adds the label and the input component separately.
        layout.add(InputFieldFactory.getCapsule(selector));
    }

    @Override
    public void addToLayout(DataLocationPanelLayout layout) {
        layout.add(selector.getLabel(), selector.getInputComponent(), false);
    }

    @Override
    public void applyTo(DatabaseLocation databaseLocation) throws IntegrationDataPanelException {
        databaseLocation.setTransactionIsolactionLevel(getSelectedLevel());
    }

    @Override
    public void dispose() {
        selector.dispose();
    }

    @Override
    public void reset(DatabaseLocation location) {
        selector.setSelectedItem(location.getTransactionIsolationLevel());
    }

    /**
     * Returns true if the selected transaction isolation level is the default one.
     */
    public boolean isDefaultLevel() {
        return getSelectedLevel() == TransactionIsolationLevel.DEFAULT;
    }

    /**
     * Returns the isolation level selected by the user.
     */
    private TransactionIsolationLevel getSelectedLevel() {
        // A null selection is mapped to DEFAULT, so applyTo never stores null and isDefaultLevel
        // returns true in that case.
        TransactionIsolationLevel level = (TransactionIsolationLevel) selector.getSelectedItem();
        if (level == null) {
            level = TransactionIsolationLevel.DEFAULT;
        }
        return level;
    }
}
