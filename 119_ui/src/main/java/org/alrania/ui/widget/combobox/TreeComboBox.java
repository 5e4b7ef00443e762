/*
 * Combo box that requires a TreeComboBoxModel and lets keyboard navigation land only on items the
 * model marks selectable. The constructor installs the up, down, home, end and page actions with
 * one filter, which maps each index through getItemAt to the model's isSelectable.
 */
package org.alrania.ui.widget.combobox;

import com.google.common.base.Predicate;

import javax.swing.ComboBoxModel;

import org.alrania.system.ArgCheck;

/**
 * A combo box that displays hierarchical items in a nested tree format.
 *
 * @see TreeComboBoxModel
 */
public class TreeComboBox extends KongaComboBox {

    public TreeComboBox(TreeComboBoxModel model) {
        super(model);
        installNavigationActions();
    }

    private void installNavigationActions() {
        // The filter calls getModel() on each key press, so it keeps working after setModel swaps
        // in a new model.
        FilteredComboNavigationAction.installAll(this, getKeyNavigationFilter());
    }

    private Predicate<Integer> getKeyNavigationFilter() {
        return new Predicate<Integer>() {
            @Override
            public boolean apply(final Integer input) {
                return isSelectableIndex(input);
            }
        };
    }

    @Override
    public void setModel(ComboBoxModel model) {
        // The JComboBox constructor also routes its model through setModel, so this check applies
        // at construction too. The cast in getModel relies on every model set here being a
        // TreeComboBoxModel.
        super.setModel(ArgCheck.checkInstance(model, TreeComboBoxModel.class));
    }

    @Override
    public TreeComboBoxModel getModel() {
        return (TreeComboBoxModel) super.getModel();
    }

    /**
     * Delegates to the model, so keyboard navigation and any other caller share one rule.
     */
    public final boolean isSelectable(Object obj) {
        return getModel().isSelectable(obj);
    }

    public final boolean isSelectableIndex(int index) {
        return isSelectable(getItemAt(index));
    }
}
