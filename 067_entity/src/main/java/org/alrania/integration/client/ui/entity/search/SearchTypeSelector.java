/*
 * A combo box that shows the model's search types by name and keeps them in step with the model in
 * both directions. Choosing an item sets the model's search type, and a "search_type" property
 * change in the model selects the matching item. The selector can be laid out through decorate,
 * with its caption stacked above it, or as a caption and selector row in a two-column grid.
 */
package org.alrania.integration.client.ui.entity.search;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.client.ui.entity.resources.EntityResources;
import org.alrania.ui.Empty;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.widget.combobox.KongaComboBox;
import org.alrania.ui.widget.label.KongaLabel;

final class SearchTypeSelector implements UiProvider {


    private final KongaComboBox selector;


    public SearchTypeSelector(EntitySearchModel model) {
        this.selector = createSelector(model);
        addListeners(model);
    }


    private KongaComboBox createSelector(EntitySearchModel model) {
        KongaComboBox selector = new KongaComboBox(model.getSearchTypes());
        selector.setRenderer(new Renderer());
        // The first item is set before the listeners are attached, so it is not sent back into the
        // model.
        selector.setSelectedItem(model.getSearchType());
        return selector;
    }


    private void addListeners(final EntitySearchModel model) {
        model.addPropertyChangeListener(new PropertyChangeListener() {
            @Override public void propertyChange(PropertyChangeEvent event) {
                if ("search_type".equals(event.getPropertyName())) {
                    selector.setSelectedItem(model.getSearchType());
                }
            }
        });
        selector.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // The cast holds because the combo box was built from the model's search types.
                model.setSearchType((SearchType) selector.getSelectedItem());
            }
        });
    }


    @Override public void decorate(UiCanvas canvas) {
        OneColumnPanel panel = new OneColumnPanel();
        panel.setWeightX(1);
        JLabel label = createLabel();
        // The bottom border puts a small gap between the caption and the combo box.
        label.setBorder(Empty.border(0, 0, 2, 0));
        panel.addAll(label, selector);
        panel.decorate(canvas);
    }


    @Override public void requestFocus() {
        selector.requestFocusInWindow();
    }


    public void layoutInGrid(TwoColumnLayout layout) {
        // A new label is built on each call, but the same selector is added here as in decorate. A
        // Swing component can have only one parent, so use only one of the two layouts for each
        // instance.
        layout.addRow(createLabel(), selector);
    }


    private JLabel createLabel() {
        MnemonicString string = ApplicationResources.MNEMONIC_FACTORY.fromString(
              EntityResources.getString("Search.Mode.Caption"));
        KongaLabel label = new KongaLabel(string);
        // setLabelFor links the caption's mnemonic to the combo box, so that key moves focus to
        // it.
        label.setLabelFor(selector);
        return label;
    }


    private static class Renderer extends DefaultListCellRenderer {

        @Override public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                                boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Shows the search type's name instead of its toString, so every item must be a
            // SearchType or the cast fails.
            setText(((SearchType) value).getName());
            return this;
        }

    }

}
