/*
 * One selection change of a combo box that can be undone and redone. Undo selects previousValue
 * and redo selects newValue. Both first call AbstractUndoableEdit's method, which throws when
 * canUndo or canRedo is false, then run the optional pre-update job, set the selection and run the
 * optional post-update job. canUndo and canRedo accept a value only if it is null or is one of the
 * combo box's current items, compared by identity.
 */
package org.alrania.ui.widget.combobox.undo;

import javax.swing.JComboBox;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.ui.undo.PostUpdateEditJob;
import org.alrania.ui.undo.PreUpdateEditJob;

public class UndoableComboBoxEdit extends AbstractUndoableEdit {

    private JComboBox combo;
    private Object newValue;
    private Object previousValue;
    private PreUpdateEditJob preUpdateJob;
    private PostUpdateEditJob postUpdateJob;

    public UndoableComboBoxEdit(JComboBox combo,
            Object newValue,
            Object previousValue,
            PreUpdateEditJob preUpdateJob,
            PostUpdateEditJob postUpdateJob) {
        this.combo = combo;
        this.newValue = newValue;
        this.previousValue = previousValue;
        this.preUpdateJob = preUpdateJob;
        this.postUpdateJob = postUpdateJob;
    }

    @Override
    public boolean canRedo() {
        return canBeAppliedToCombo(newValue);
    }

    @Override
    public boolean canUndo() {
        return canBeAppliedToCombo(previousValue);
    }

    @Override
    public void redo() throws CannotRedoException {
        // The inherited redo calls the overridden canRedo and throws CannotRedoException if the
        // item is gone, before the selection is touched.
        super.redo();
        undoOrRedo(newValue);
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        undoOrRedo(previousValue);
    }

    private void undoOrRedo(Object value) {
        // Either job may be null, and then it is skipped.
        if (preUpdateJob != null) {
            preUpdateJob.beforeUpdate();
        }

        combo.setSelectedItem(value);

        if (postUpdateJob != null) {
            postUpdateJob.afterUpdate();
        }
    }

    private boolean canBeAppliedToCombo(Object value) {
        // A null value is always applicable: selecting null clears the selection.
        if (value == null) {
            return true;
        }

        int count = combo.getItemCount();
        for (int i = 0; i < count; i++) {
            // Identity, not equals: an equal but distinct item in the list does not count, so an
            // edit whose exact item was removed cannot be applied.
            if (value == combo.getItemAt(i)) {
                return true;
            }
        }

        return false;
    }
}
