/*
 * Lets the user pick a parent table and a child table from two combo boxes that hold the same
 * objects, and turns the pair into a TableRelationship only when the JoinChecker accepts it. A
 * change of parent repaints the child list, whose renderer greys out tables that
 * canBeJoinedToParent rejects; the child box also gets a navigation filter with the same test.
 * Picking a child that fails isValidJoin clears the child box again. After each change, an
 * optional Enablable is told whether both boxes hold a selection.
 */
package org.alrania.integration.client.ui.structure.editor.db.rels;

import com.google.common.base.Predicate;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.alrania.integration.data.structure.database.TableRelationship;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseTable;
import org.alrania.ui.Enablable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.widget.combobox.FilteredComboNavigationAction;
import org.alrania.ui.widget.combobox.KongaComboBox;

final class ParentChildSelector implements UiProvider
{
    private final JoinChecker validator;
    private final JComboBox parentSelector;
    private final JComboBox childSelector;
    /**
     * Stays null until setEnabledStateTracker is called; until then, selection changes update
     * nothing outside the two boxes.
     */
    private Enablable enabledStateTracker;

    public ParentChildSelector(DatabaseObject[] objects, JoinChecker validator)
    {
        this.validator = validator;

        parentSelector = new KongaComboBox(objects);
        parentSelector.setRenderer(new ParentRenderer());

        childSelector = new KongaComboBox(objects);
        childSelector.setRenderer(new ChildRenderer());

        // The listeners are added before the indices are reset, so they are in place for every
        // later selection change.
        parentSelector.addActionListener(new ParentListener());
        childSelector.addActionListener(new ChildListener());

        // An index of -1 leaves each box with no selection, so the renderers get a null value and
        // show their prompt text instead of a table.
        parentSelector.setSelectedIndex(-1);
        childSelector.setSelectedIndex(-1);

        // Only the child box is filtered; its predicate depends on whichever parent is selected
        // when navigation happens.
        FilteredComboNavigationAction.installAll(childSelector,
                                                 new ChildNavigationFilter());
    }

    public void decorate(UiCanvas canvas)
    {
        Grid grid = Grid.oneRow(20);
        grid.addAll(new Component[] { parentSelector, childSelector });
        grid.decorate(canvas);
    }

    public void requestFocus()
    {
        parentSelector.requestFocusInWindow();
    }

    public void setEnabledStateTracker(Enablable enabledStateTracker)
    {
        this.enabledStateTracker = enabledStateTracker;
    }

    public void repaint()
    {
        parentSelector.repaint();
        childSelector.repaint();
    }

    /**
     * Returns null unless both boxes have a selection and the checker accepts the pair. For
     * example, with parent A chosen and no child, getSelectedChild is null, so isValidRelation
     * fails before the validator is asked.
     */
    public TableRelationship getSelectedRelationship()
    {
        DatabaseObject selectedParent = getSelectedParent();
        DatabaseObject selectedChild = getSelectedChild();
        if (isValidRelation(selectedParent, selectedChild)) {
            return new TableRelationship(selectedParent, selectedChild);
        }
        return null;
    }

    private boolean isValidRelation(DatabaseObject parent, DatabaseObject child)
    {
        return parent != null
               && child != null
               && validator.isValidJoin(parent, child);
    }

    private DatabaseObject getSelectedParent()
    {
        return (DatabaseObject) parentSelector.getSelectedItem();
    }

    private DatabaseObject getSelectedChild()
    {
        return (DatabaseObject) childSelector.getSelectedItem();
    }

    /**
     * Checks only that both indices are non-negative, not that the pair is valid; ChildListener
     * runs validateSelection first, so a rejected child is already cleared when this runs.
     */
    private void updateEnabledStateTracker()
    {
        if (enabledStateTracker != null) {
            enabledStateTracker.setEnabled(hasSelection(parentSelector)
                                           && hasSelection(childSelector));
        }
    }

    private boolean hasSelection(JComboBox combo)
    {
        return combo.getSelectedIndex() >= 0;
    }

    /**
     * Static because it needs no outer state, unlike ChildRenderer, which reads the current
     * parent.
     */
    private static class ParentRenderer extends DefaultListCellRenderer
    {
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus)
        {
            super.getListCellRendererComponent(list,
                                               value,
                                               index,
                                               isSelected,
                                               cellHasFocus);

            if (value == null) {
                setText("Select Parent Table");
            }
            return this;
        }
    }

    private class ChildRenderer extends DefaultListCellRenderer
    {
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus)
        {
            super.getListCellRendererComponent(list,
                                               value,
                                               index,
                                               isSelected,
                                               cellHasFocus);

            if (value == null) {
                setText("Select Child Table");
            } else {
                // Disabling the renderer only changes how the entry is painted, not whether it can
                // be selected; ChildListener therefore checks the choice again after it is made.
                setEnabled(isEnabledFor((DatabaseObject) value));
            }
            return this;
        }

        private boolean isEnabledFor(DatabaseObject table)
        {
            return validator.canBeJoinedToParent(getSelectedParent(), table);
        }
    }

    /**
     * Tests a child-list index. Items that are not DatabaseTable instances, including a null item,
     * are always rejected, whatever the parent.
     */
    private class ChildNavigationFilter implements Predicate<Integer>
    {
        public boolean apply(Integer index)
        {
            Object item = childSelector.getItemAt(index);
            if (item instanceof DatabaseTable) {
                return validator.canBeJoinedToParent(getSelectedParent(),
                                                     (DatabaseTable) item);
            }
            return false;
        }
    }

    private class ParentListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            updateEnabledStateTracker();
            // The child renderer decides enabled state from the current parent, so the list has to
            // be repainted after the parent changes. An already chosen child is not cleared here;
            // getSelectedRelationship still checks the pair.
            childSelector.repaint();
        }
    }

    private class ChildListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ignored)
        {
            // Validation runs before the tracker update, so a child cleared as invalid already
            // counts as no selection when the enabled state is computed.
            validateSelection();
            updateEnabledStateTracker();
        }

        private void validateSelection()
        {
            DatabaseObject table = getSelectedChild();
            if (table == null) {
                return;
            }
            DatabaseObject parent = getSelectedParent();
            if (!validator.isValidJoin(parent, table)) {
                childSelector.setSelectedIndex(-1);
            }
        }
    }
}
