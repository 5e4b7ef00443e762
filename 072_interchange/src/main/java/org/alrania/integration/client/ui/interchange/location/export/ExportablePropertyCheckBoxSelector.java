/*
 * Presents each exportable property as a check box, initially ticked when the property is exported
 * by default, and keeps an ordered selection of the ticked properties. Every click recomputes the
 * selection and passes it to SelectionChangeSupport, which holds the listeners added through
 * addSelectionListener. decorate builds the visible panel: a caption followed by a grid of the
 * check boxes, or an error-styled message when there are no properties.
 */
package org.alrania.integration.client.ui.interchange.location.export;

import com.google.common.collect.Maps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JCheckBox;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.ui.interchange.location.resources.LocationResources;
import org.alrania.integration.data.ExportableProperty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionChangeSupport;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaCheckBox;

/**
 * Default implementation.
 */
final class ExportablePropertyCheckBoxSelector implements ExportablePropertySelector {

    /**
     * Insertion order follows the order of the given properties, and that order is kept both in
     * the grid of check boxes and in the resulting selection.
     */
    private final Map<JCheckBox, ExportableProperty> checkBoxes = Maps.newLinkedHashMap();

    private final SelectionChangeSupport selectionSupport = new SelectionChangeSupport(this);

    public ExportablePropertyCheckBoxSelector(Iterable<? extends ExportableProperty> exportableProperties) {
        createSelectionArea(exportableProperties);
        // Computes the initial selection from the boxes ticked by default; no listener can be
        // registered yet at this point.
        updateSelection();
    }

    @Override
    public void dispose() {
        selectionSupport.removeAllListeners();
    }

    @Override
    public void addSelectionListener(SelectionListener listener) {
        selectionSupport.addListener(listener);
    }

    @Override
    public OrderedSelection getSelection() {
        // The cast holds because updateSelection only ever stores an OrderedSelection, either
        // EMPTY or one built by SelectionFactory.
        return (OrderedSelection) selectionSupport.getCurrentSelection();
    }

    @Override
    public void decorate(UiCanvas uiCanvas) {
        // A new panel is built on each call.
        OneColumnPanel displayer = createDisplayer();
        displayer.decorate(uiCanvas);
    }

    @Override
    public void requestFocus() {
        // Focuses the first check box in creation order; with no properties nothing is focused.
        Iterator<JCheckBox> iterator = checkBoxes.keySet().iterator();
        if (iterator.hasNext()) {
            iterator.next().requestFocusInWindow();
        }
    }

    private void createSelectionArea(Iterable<? extends ExportableProperty> exportableProperties) {
        ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateSelection();
            }
        };
        createCheckBoxes(exportableProperties, actionListener);
    }

    private void updateSelection() {
        // filterKeys keeps only entries whose check box is selected, and values preserves map
        // order; with boxes A, B and C where only A and C are ticked, the selection is A then C.
        Map<JCheckBox, ExportableProperty> selectedOnly = Maps.filterKeys(checkBoxes, ButtonUtils.TOGGLE_BUTTON_SELECTED);
        Collection<ExportableProperty> selectedProperties = selectedOnly.values();
        // An empty result uses the shared EMPTY constant instead of building a new selection.
        OrderedSelection selection = selectedProperties.isEmpty() ? OrderedSelection.EMPTY : SelectionFactory.newOrderedSelection(
                selectedProperties);
        selectionSupport.setNewSelection(selection);
    }

    private void createCheckBoxes(Iterable<? extends ExportableProperty> exportableProperties,
            ActionListener actionListener) {
        for (ExportableProperty property : exportableProperties) {
            JCheckBox checkBox = createCheckBox(property, actionListener);
            checkBoxes.put(checkBox, property);
        }
    }

    private JCheckBox createCheckBox(ExportableProperty property, ActionListener actionListener) {
        JCheckBox checkBox = new KongaCheckBox(property.getName(), property.isExportedByDefault());
        checkBox.addActionListener(actionListener);
        return checkBox;
    }

    private OneColumnPanel createDisplayer() {
        OneColumnPanel panel = new OneColumnPanel();
        panel.setWeightX(1);
        panel.withInsets(2, 5, 3, 5);
        createAndAddCaption(panel);
        addSelectionArea(panel);
        return panel.deeplyNonOpaque();
    }

    private void createAndAddCaption(OneColumnPanel panel) {
        String caption = LocationResources.getString("ExportablePropertiesSelector.Caption");
        panel.add(TextStyles.InfoText.makeLabel(caption));
    }

    private void addSelectionArea(OneColumnPanel panel) {
        // Without any properties the caption is followed by an error-styled notice instead of an
        // empty grid.
        if (checkBoxes.size() > 0) {
            addCheckBoxes(panel);
        } else {
            addNoPropertiesMessage(panel);
        }
    }

    private void addCheckBoxes(OneColumnPanel panel) {
        panel.add(new Grid(4, 0).of(checkBoxes.keySet()));
    }

    private void addNoPropertiesMessage(OneColumnPanel panel) {
        String message = LocationResources.getString("ExportSettingsDialog.NoProperties");
        panel.add(TextStyles.DefaultErrorText.makeLabel(message));
    }
}
