/*
 * Shows a modal wizard-style dialog around an export UI and wires it to an export action. The
 * action's enabled state and the OK button follow the UI's input validity. Pressing OK runs the
 * action, whose invocation listener takes a wait lock and disables the whole content pane. The
 * dialog stays open during the export: a success closes it through the base OK handling, while a
 * cancel or failure releases the lock and re-enables the content.
 */
package org.alrania.integration.client.ui.jitterpack;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.awt.EventQueue;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

import org.alrania.application.ui.action.ActionInvocationListener;
import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.help.WindowHelpButton;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.jitterpack.Exporter;
import org.alrania.system.callback.CallbackResult;
import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.ButtonOrder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitLock;

public final class ExportJitterPackDialog {
    public static void show(
            ApplicationWindow window, ExportJitterPackUi ui, Exporter exporter) {

        // Only window and ui are checked; the exporter is passed on as given.
        Preconditions.checkNotNull(window, "window");
        Preconditions.checkNotNull(ui, "ui");
        ((KongaDialog) new DialogImpl(window.getFrame(), window, ui, exporter)).setVisible(true);
    }

    private static class DialogImpl extends WizardStyleDialog {
        private final ApplicationWindow window;
        private final ExportJitterPackUi ui;
        private final Action exportAction;
        private final JButton helpButton;
        /**
         * Taken when the export action is invoked and released only on cancel or failure; on
         * success the dialog closes instead.
         */
        private WaitLock waitLock;

        public DialogImpl(JFrame frame, ApplicationWindow window,
                ExportJitterPackUi ui, Exporter exporter) {
            super(frame,
                    Strings.getJitterPackString("Export.Title"),
                    (JComponent) null,
                    null,
                    true);              // modal

            this.window = window;
            this.ui = ui;

            // The help button is created before the content is built, because createButtonPanel
            // places it.
            this.helpButton =
                    new WindowHelpButton(this, ExportJitterPackUi.HELP_ID, true).getButton();
            this.exportAction = createExportAction(exporter);

            createComponents();

            pack();
            manageLocation();
        }

        private Action createExportAction(Exporter exporter) {
            // The listener runs inside DoExportAction.execute before the export work is queued, so
            // the UI is locked before any export step happens.
            ActionInvocationListener invocationListener = new ActionInvocationListener() {
                @Override
                public void actionInvoked(ApplicationAction action) {
                    // disable the UI
                    waitLock = DialogImpl.this.startWait();
                    UiUtils.setEnabledRecursively(getContentPane(), false);
                }
            };

            return new DoExportAction(
                    window, ui, exporter, invocationListener, new ActionCallback());
        }

        private void createComponents() {
            // ui
            createContentPane();

            // logic
            setupUi();
        }

        private void createContentPane() {
            JComponent jpexportUi = createExportUiPanel();
            UiProvider buttonPanel = createButtonPanel();

            getDefaultLayout()
                    .center(jpexportUi)
                    .south(buttonPanel);
        }

        private JComponent createExportUiPanel() {
            JComponent component = BorderLayoutBuilder.fillWith(ui);

            component.setOpaque(true);
            component.setBorder(Empty.border(10));

            UiUtils.setPanelBackgrounds(component, Colors.NEUTRAL_BACKGROUND);

            return component;
        }

        private UiProvider createButtonPanel() {
            setFixedButtonSize(false);

            // OK and Cancel are ordered by ButtonOrder and added with ten-pixel gaps after the
            // glue.
            ImmutableList buttons = ButtonOrder.okAndCancelOrder(
                    createOKButton(), createCancelButton());

            // let the help button lean left
            BoxBuilder hbox = Horizontal.box()
                    .withEmptyBorder(10)
                    .nonOpaque()
                    .add(helpButton)
                    .glue();

            return hbox.addAllWithSpace(10, buttons);
        }

        private void setupUi() {
            // The UI is handed the same action the OK button runs. Input change events are turned
            // on so each edit re-checks validity, and undo events are turned off.
            ui.setDoExportAction(exportAction);
            ui.setSendUndoEvents(false);
            ui.setSendInputChangeEvents(true);
            ui.addInputChangeListener(new InputChangeListener() {
                @Override
                public void inputChanged(InputChangeEvent event) {
                    updateExportActionEnabledState();
                }
            });
            // This first call sets the state before any input changes, so the action and OK start
            // disabled when the initial input is invalid.
            updateExportActionEnabledState();
        }

        private void updateExportActionEnabledState() {
            boolean valid = ui.isInputValid();

            // The action and the OK button are kept in step, and onOk also checks the action, so a
            // disabled action makes OK do nothing.
            exportAction.setEnabled(valid);
            getOKButton().setEnabled(valid);
        }

        @Override
        public JButton createOKButton() {
            JButton button = super.createOKButton();
            button.setText("Export");
            return button;
        }

        @Override
        protected void onOk() {
            if (exportAction.isEnabled()) {
                // note that the regular dialog will be closed only when
                // the actual export is done
                ActionUtils.run(exportAction, this, "export");
            }
        }

        @Override
        protected void onDialogOpened() {
            super.onDialogOpened();

            // Making OK the default button is queued until the open handling has finished.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    setOkButtonAsDefault();
                }
            });
        }

        private class ActionCallback implements CallbackResult {
            @Override
            public void cancelled(Object cause) {
                reactivateUi();
            }

            @Override
            public void failed(Object cause) {
                reactivateUi();
            }

            @Override
            public void succeeded(Object result) {
                // Calls the base OK handling directly, skipping this class's onOk override, so the
                // dialog closes once the export has succeeded.
                DialogImpl.super.onOk();
            }

            private void reactivateUi() {
                stopWait();
                UiUtils.setEnabledRecursively(getContentPane(), true);
            }

            private void stopWait() {
                // The lock is null until the export action has been invoked, so it is only
                // released when one was taken.
                if (waitLock != null) {
                    waitLock.release();
                }
            }
        }
    }

    private ExportJitterPackDialog() {

    }
}
