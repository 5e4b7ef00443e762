/*
 * Switches a combo box's tree model between two unselectable-item modes as its popup opens and
 * closes: IGNORE while the list is shown, and SELECT_NEXT once it hides. install adds a popup
 * listener that keeps the combo box. Each open or close event posts a task to the event queue.
 * That task reads whatever model the combo box has when it runs, so a model set after install is
 * still handled.
 */
package org.alrania.ui.widget.combobox;

import java.awt.EventQueue;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public final class TreeComboBoxSelectionControl {

    public static void install(JComboBox<?> comboBox) {
        comboBox.addPopupMenuListener(new Listener(comboBox));
    }

    private TreeComboBoxSelectionControl() {
    }


    private static class Listener implements PopupMenuListener {

        private final JComboBox<?> comboBox;

        public Listener(JComboBox<?> comboBox) {
            this.comboBox = comboBox;
        }

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            setMode(AbstractTreeComboBoxModel.UnselectableItemMode.IGNORE);
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            setMode(AbstractTreeComboBoxModel.UnselectableItemMode.SELECT_NEXT);
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
        }

        private void setMode(final AbstractTreeComboBoxModel.UnselectableItemMode mode) {
            // the mode is applied later on the event queue
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // The model is looked up when the task runs, not when the event fired, and a
                    // model of any other type is left untouched.
                    ComboBoxModel<?> model = comboBox.getModel();
                    if (model instanceof AbstractTreeComboBoxModel) {
                        ((AbstractTreeComboBoxModel) model)
                                .setUnselectableItemMode(mode);
                    }
                }
            });
        }
    }
}
