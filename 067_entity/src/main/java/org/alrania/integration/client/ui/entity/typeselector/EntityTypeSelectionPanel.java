/*
 * Shows one check box per entity type in a grid and reports changes to the checked set as
 * selection events. The linked map keeps the input order, which sets grid order, mnemonic
 * assignment and selection order. Every item change on a box calls fireSelectionChanged. It
 * compares the current set with the last reported one and stays silent while setSelection changes
 * boxes.
 */
package org.alrania.integration.client.ui.entity.typeselector;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

import org.alrania.integration.client.ui.entity.EntityTypeMnemonics;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Grid;

public final class EntityTypeSelectionPanel implements UiProvider, EntityTypeSelector {

    private final JPanel panel;
    /**
     * Insertion-ordered map; a duplicate type keeps its first position but maps to the last
     * capsule created for it.
     */
    private final LinkedHashMap<EntityType, CheckBoxCapsule> checks = Maps.newLinkedHashMap();
    private final EntityTypeSelectionListeners selectionListeners = new EntityTypeSelectionListeners();
    /**
     * Last set sent to listeners; it starts empty, matching the initially unchecked boxes.
     */
    private ImmutableSet<EntityType> previousSelection = ImmutableSet.of();
    private boolean blockSelectionEvents;

    public EntityTypeSelectionPanel(Iterable<EntityType> types) {
        createCheckboxes(types);
        panel = layoutCheckBoxes();
    }

    private void createCheckboxes(Iterable<EntityType> types) {
        CheckBoxListener listener = new CheckBoxListener();
        for (EntityType type : types) {
            CheckBoxCapsule capsule = new CheckBoxCapsule(type);
            capsule.addItemListener(listener);
            checks.put(type, capsule);
        }
    }

    private JPanel layoutCheckBoxes() {
        Grid grid = new Grid(0, 3, 10, 5);
        grid.addAll(checks.values());
        return grid.container();
    }

    public JPanel getPanel() {
        return panel;
    }

    @Override
    public void addEntityTypeSelectionListener(EntityTypeSelectionListener listener) {
        selectionListeners.add(listener);
    }

    @Override
    public ImmutableSet<EntityType> getSelection() {
        ImmutableSet.Builder<EntityType> selection = ImmutableSet.builder();
        // Walks the map in insertion order, so the result keeps the panel's order.
        for (EntityType type : checks.keySet()) {
            if (checks.get(type).isSelected()) {
                selection.add(type);
            }
        }
        return selection.build();
    }

    @Override
    public void setSelection(Set<EntityType> selection) {
        // The flag suppresses the item events that each setSelected raises. Types not shown in the
        // panel are ignored.
        blockSelectionEvents = true;
        try {
            for (Map.Entry<EntityType, CheckBoxCapsule> e : checks.entrySet()) {
                e.getValue().setSelected(selection.contains(e.getKey()));
            }
        } finally {
            blockSelectionEvents = false;
        }
    }

    @Override
    public void removeEntityTypeSelectionListener(EntityTypeSelectionListener listener) {
        selectionListeners.remove(listener);
    }

    public void setEnabled(boolean enabled) {
        for (CheckBoxCapsule capsule : checks.values()) {
            capsule.setEnabled(enabled);
        }
    }

    private void fireSelectionChanged() {
        // Nothing is sent for programmatic changes, or when the checked set equals the last
        // reported one.
        if (blockSelectionEvents) return;
        ImmutableSet<EntityType> selection = getSelection();
        if (selection.equals(previousSelection)) return;
        EntityTypeSelectionEvent e = new EntityTypeSelectionEvent(this,
                previousSelection, selection);
        // Updated before listeners run, so a listener that changes boxes fires a nested event
        // against the new baseline.
        previousSelection = selection;
        selectionListeners.call().selectionChanged(e);
    }

    public void applyMnemonics() {
        // Built from the whole type set; one labeled string per type is then applied to its
        // capsule.
        EntityTypeMnemonics mnemonics = new EntityTypeMnemonics(checks.keySet());
        for (Map.Entry<EntityType, CheckBoxCapsule> e : checks.entrySet()) {
            MnemonicString name = mnemonics.getMnemonicString(e.getKey());
            e.getValue().setText(name);
        }
    }

    @Override
    public void requestFocus() {
        // Focuses the first box; with no types, Iterables.get throws IndexOutOfBoundsException.
        Iterables.get(checks.values(), 0).requestFocus();
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(panel);
    }

    private class CheckBoxListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            fireSelectionChanged();
        }
    }
}
