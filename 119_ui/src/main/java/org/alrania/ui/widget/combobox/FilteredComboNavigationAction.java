package org.alrania.ui.widget.combobox;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.KeyStroke;

/**
 * {@code FilteredComboNavigationAction} modifies the behavior of a {@code
 * KeyStroke} such that the selection can only change to index that matches a
 * filter.
 *
 * @see #install
 */
public abstract class FilteredComboNavigationAction extends AbstractAction {

    private final Predicate<Integer> filter;

    /**
     * Rebinds up, down, home, end, page up and page down in combo's focused input map, replacing
     * earlier bindings for those keys.
     */
    public static void installAll(JComboBox combo, Predicate<Integer> filter) {
        new FilteredComboUpAction(filter).install(combo);
        new FilteredComboDownAction(filter).install(combo);
        new FilteredComboHomeAction(filter).install(combo);
        new FilteredComboEndAction(filter).install(combo);
        new FilteredComboPageUpAction(filter).install(combo);
        new FilteredComboPageDownAction(filter).install(combo);
    }

    protected FilteredComboNavigationAction(String name, KeyStroke key, Predicate<Integer> filter) {
        super(name);
        this.filter = Preconditions.checkNotNull(filter, "filter");
        // Kept as the accelerator so install can read the key back.
        putValue(Action.ACCELERATOR_KEY, key);
    }

    /**
     * Installs this action in combo's input map and action map.
     */
    public final void install(JComboBox combo) {
        String name = (String) getValue(Action.NAME);
        KeyStroke key = (KeyStroke) getValue(Action.ACCELERATOR_KEY);

        InputMap inputMap = combo.getInputMap();
        // The name links the input map to the action map, so it must be unique among combo's
        // actions.
        inputMap.put(key, name);

        ActionMap actionMap = combo.getActionMap();
        actionMap.put(name, this);
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        JComboBox combo = (JComboBox) event.getSource();
        int startIndex = combo.getSelectedIndex();
        int nextIndex = nextIndex(combo, startIndex);
        // -1 leaves the selection unchanged. A real change fires the combo's action listeners.
        if (nextIndex >= 0) {
            combo.setSelectedIndex(nextIndex);
        }
    }

    /**
     * Gets the next selectable index starting at startIndex in the given
     * combo box, or {@code -1} if no selectable index is found.
     */
    protected abstract int nextIndex(JComboBox combo, int startIndex);

    /**
     * Returns {@code true} if the given index is selectable, based solely on
     * the filter.
     */
    protected final boolean isSelectableIndex(int index) {
        return filter.apply(index);
    }
}
