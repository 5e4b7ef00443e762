/*
 * Lets the user limit a search to certain entity types, using an "all" check box and a type
 * selector that is enabled only while the box is unchecked. The constructor builds both widgets,
 * lays them out in the displayer panel and copies the model's current type selection into them.
 * Events from the selector are passed on to the registered selection listeners. A click on the
 * check box first switches the selector's enabled state and is then passed on to the action
 * listeners. The panel only reads the model and never writes a selection back to it.
 */
package org.alrania.integration.client.ui.entity.search;

import com.google.common.collect.ImmutableSet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.integration.client.ui.entity.resources.EntityResources;
import org.alrania.integration.client.ui.entity.typeselector.EntityTypeSelectionEvent;
import org.alrania.integration.client.ui.entity.typeselector.EntityTypeSelectionListener;
import org.alrania.integration.client.ui.entity.typeselector.EntityTypeSelectionListeners;
import org.alrania.integration.client.ui.entity.typeselector.EntityTypeSelectionPanel;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.ui.event.ActionListeners;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaCheckBox;

final class EntityTypePanel
implements EntityTypeSelectionListener, ActionListener {


    private final EntitySearchModel model;
    private final JCheckBox includeAll;
    private final EntityTypeSelectionPanel typeSelectionPanel;

    private final JComponent displayer;

    /**
     * These lists collect the listeners registered through addSelectionListener and
     * addActionListener, and the panel re-fires its own events to them.
     */
    private final EntityTypeSelectionListeners selectionListeners;
    private final ActionListeners actionListeners;


    public EntityTypePanel(EntitySearchModel model) {
        this.model = model;
        selectionListeners = new EntityTypeSelectionListeners();
        actionListeners = new ActionListeners();
        displayer = new JPanel();
        // The box starts checked to match the disabled selector built next, and
        // syncSelectionFromModel then sets both to the model's state.
        includeAll = new KongaCheckBox(EntityResources.getString("Search.TypeSelector.All"), true);
        includeAll.addActionListener(this);
        typeSelectionPanel = createTypeSelectionPanel(model);
        layoutComponents();
        // This call has to come after createTypeSelectionPanel, because it uses
        // typeSelectionPanel.
        syncSelectionFromModel();
    }


    private EntityTypeSelectionPanel createTypeSelectionPanel(EntitySearchModel model) {
        EntityTypeSelectionPanel panel = new EntityTypeSelectionPanel(model.getSupportedEntityTypes());
        panel.addEntityTypeSelectionListener(this);
        // The selector starts disabled because includeAll starts checked.
        panel.setEnabled(false);
        return panel;
    }


    private void layoutComponents() {
        OneColumnPanel panel = new OneColumnPanel(OneColumnPanel.WEST, OneColumnPanel.HORIZONTAL);
        panel.withInsets(2, 5, 5, 5);
        panel.setWeightX(1.0);
        panel.add(includeAll);
        panel.add(typeSelectionPanel.getPanel());
        panel.addToParent(displayer, null);
        UiUtils.setOpaqueRecursivelySkipDefaults(displayer, false);
    }


    public JComponent getDisplayer() {
        return displayer;
    }


    /**
     * Call this after the model's type selection changes from outside the panel. When not all
     * types are selected, the selector is enabled and its ticks are replaced by the model's set.
     * Otherwise only the selector's enabled state changes and its old ticks stay as they are.
     */
    public void syncSelectionFromModel() {
        if (model.areAllEntityTypesSelected()) {
            includeAll.setSelected(true);
            typeSelectionPanel.setEnabled(false);
        }
        else {
            includeAll.setSelected(false);
            typeSelectionPanel.setEnabled(true);
            typeSelectionPanel.setSelection(model.getSelectedEntityTypes());
        }
    }


    /**
     * While "all" is checked, every supported type is returned, whatever is ticked in the disabled
     * selector.
     */
    public ImmutableSet<EntityType> getSelection() {
        return allSelected() ? ImmutableSet.copyOf(model.getSupportedEntityTypes())
                             : typeSelectionPanel.getSelection();
    }


    public boolean allSelected() {
        return includeAll.isSelected();
    }


    public void addSelectionListener(EntityTypeSelectionListener listener) {
        selectionListeners.add(listener);
    }


    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }


    public void selectionChanged(EntityTypeSelectionEvent event) {
        // The selector's event is forwarded unchanged.
        selectionListeners.call().selectionChanged(event);
    }


    public void actionPerformed(ActionEvent event) {
        // The enabled state is set before the listeners run, so they see the selector already
        // switched. Unchecking "all" enables the selector.
        typeSelectionPanel.setEnabled(!allSelected());
        actionListeners.call().actionPerformed(event);
    }

}
