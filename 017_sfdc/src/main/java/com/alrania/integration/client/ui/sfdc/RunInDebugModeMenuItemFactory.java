/*
 * Adds a "Debug Mode" checkbox to popup menus, shown only when exactly one Salesforce wizard row
 * is selected and that wizard has an implementing operation. updateState finds the operation,
 * isVisible reports whether one was found, and addToPopupMenu builds a checkbox holding that
 * operation. The checkbox records the debug state when it is built. A click, handled on a later
 * event-queue turn, flips the option and saves the operation; if saving fails, an error is shown
 * and the previous options are put back.
 */
package com.alrania.integration.client.ui.sfdc;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JPopupMenu;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.operation.options.OperationOptions;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.ui.widget.menu.KongaCheckBoxMenuItem;

/**
 * A toggle menu item factory which can provide a checkbox
 * to run an operation in debug mode.
 */
public final class RunInDebugModeMenuItemFactory extends AbstractPopupMenuItemFactory {

    /**
     * Each item instance holds its own operation, set by its own updateState calls.
     */
    protected PopupMenuItem createItem() {
        return new PopupMenuItemImpl();
    }

    private static class PopupMenuItemImpl implements PopupMenuItem {

        /**
         * Null whenever the item should be hidden; written by updateState and read by isVisible
         * and addToPopupMenu.
         */
        private Operation op;

        /** {@inheritDoc} */
        public void addToPopupMenu(JPopupMenu menu) {
            // Needs op to have been set by updateState; with a null op the CheckBox constructor
            // would fail when it reads the options.
            menu.add(new CheckBox(op));
        }

        /** {@inheritDoc} */
        public void updateState(PopupMenuSite site, List<?> selectedRows) {
            // Cleared first so an operation from an earlier selection is never carried over when
            // the new one doesn't qualify.
            op = null;

            // No row, or more than one, hides the item.
            if (selectedRows.size() != 1) {
                return;
            }
            Object selectedRow = selectedRows.get(0);
            if (!(selectedRow instanceof SalesforceWizardEntity)) {
                return;
            }

            SalesforceWizardEntity wizard = (SalesforceWizardEntity) selectedRow;
            // Can still be null if the wizard has no implementing operation, which also hides the
            // item.
            op = new WizardItemBrowser(wizard).getImplementingOperation();
        }

        /** {@inheritDoc} */
        public boolean isVisible() {
            return (op != null);
        }
    }

    private static class CheckBox extends KongaCheckBoxMenuItem implements ActionListener {

        private final Operation op;
        /**
         * A snapshot taken when the menu is built; the toggle writes !on rather than rereading the
         * live option.
         */
        private final boolean on;

        public CheckBox(Operation op) {
            super("Debug Mode");
            this.op = op;

            this.on = op.getOperationOptions().getDebugOption().isDebugModeEnabled();

            setSelected(on);

            // For example, when debug mode is on, the tooltip reads "Turn off debug mode when
            // running this operation."
            setToolTipText("Turn " + (on ? "off" : "on") + " debug mode when running this operation.");
            addActionListener(this);
        }

        /** {@inheritDoc} */
        @Override
        public void actionPerformed(ActionEvent evt) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    toggleDebugMode();
                }
            });
        }

        private void toggleDebugMode() {
            // The current options are kept so they can be put back if saving fails.
            OperationOptions opts = op.getOperationOptions();
            try {
                applyNewOptions(opts);
                save();
            } catch (InterchangeSavingException e) {
                Alert.error(ApplicationUi.getAppWinFrame(), e.getMessage(), "Error");
                // Puts back the options held before the change, so the operation in memory matches
                // the state that was last saved.
                op.setOperationOptions(opts);
            }
        }

        private void applyNewOptions(OperationOptions opts) {
            // Builds a new options value from opts with the snapshot inverted, then sets it on the
            // operation; opts stays available for the restore step.
            OperationOptions newOpts = opts.withDebugOption(!on);
            op.setOperationOptions(newOpts);
        }

        private void save() throws InterchangeSavingException {
            boolean success = op.save();
            // A false return from save is turned into the same exception as a failed save, so
            // toggleDebugMode handles both cases in one place.
            if (!success) {
                throw new InterchangeSavingException("The operation could not be saved due to a " +
                    "configuration error. This is a bug.");
            }
        }
    }
}
