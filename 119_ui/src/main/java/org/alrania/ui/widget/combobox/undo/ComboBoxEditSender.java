/*
 * Turns selection changes of a combo box into undoable edits. The constructor creates an
 * EditProducer, which records the selected item as its baseline and registers as an action
 * listener. On each action event, the producer compares the new selection with the baseline by
 * identity. If they differ, it builds an UndoableComboBoxEdit from the old item to the new one,
 * moves the baseline and passes the edit to handleEdit. dispose unregisters the listener only on
 * its first call.
 */
package org.alrania.ui.widget.combobox.undo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import org.alrania.ui.undo.AbstractUndoableEditSender;
import org.alrania.ui.undo.UndoableEditSender;

public class ComboBoxEditSender extends AbstractUndoableEditSender
        implements
            UndoableEditSender {

    private final JComboBox comboBox;
    private final EditProducer editProducer;

    public ComboBoxEditSender(JComboBox comboBox) {
        this.comboBox = comboBox;
        editProducer = installEditProducer();
    }

    private EditProducer installEditProducer() {
        EditProducer producer = new EditProducer(this);
        producer.install(comboBox);
        return producer;
    }

    @Override
    public void dispose() {
        // A second dispose returns here, so the listener is not removed twice and super.dispose
        // runs once.
        if (isDisposed()) {
            return;
        }
        editProducer.uninstall(comboBox);
        super.dispose();
    }


    private static class EditProducer extends AbstractEditProducer
            implements
                ActionListener {

        private Object currentItem;

        public EditProducer(ComboBoxEditSender sender) {
            super(sender);
        }

        public void install(JComboBox comboBox) {
            currentItem = comboBox.getSelectedItem();
            comboBox.addActionListener(this);
        }

        public void uninstall(JComboBox comboBox) {
            comboBox.removeActionListener(this);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Changes made while blocked, by undo and redo, produce no edit but move the baseline.
            if (isBlocked()) {
                currentItem = ((JComboBox) e.getSource()).getSelectedItem();
                return;
            }

            JComboBox comboBox = (JComboBox) e.getSource();
            Object newItem = comboBox.getSelectedItem();
            // Identity, not equals: reselecting the same item makes no edit, but a distinct yet
            // equal item does.
            if (newItem == currentItem) {
                return;
            }

            // The producer is passed as both the pre-update and post-update job, so the edit's
            // undo and redo run their selection change between this producer's own hooks.
            UndoableComboBoxEdit edit = new UndoableComboBoxEdit(
                    comboBox,
                    newItem,
                    currentItem,
                    this,
                    this);
            // The baseline moves before handleEdit, so the next event compares against the item
            // just recorded.
            currentItem = newItem;

            handleEdit(edit);
        }
    }
}
