/*
 * Edits an operation's chunking option, either in a blocking overlay when an overlay container has
 * been set, or in a dialog otherwise. Each edit() builds a new InputPanel and chunk-size UI seeded
 * from currentSettings. It keeps OK enabled only while the input is valid and adds undo/redo
 * support to the panel. On OK, applyNewOptions wraps the old and new values in a
 * ChunkingSettingsSaveJob and hands it to the handler, which decides when it is saved. The job's
 * undo/redo callbacks write back into currentSettings, so the next edit() opens on the undone or
 * redone value. disposeInputPanel tears down the per-edit objects once the overlay is hidden or
 * the dialog closes.
 */
package com.alrania.integration.client.ui.sfdc.page;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.JComponent;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.ui.interchange.component.page.entity.EntityPageSaveJob;
import org.alrania.integration.client.ui.operation.options.ChunkSizeAndThreadCountUi;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.options.ChunkingOption;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.undo.InputPanelUndoRedoEnabler;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;

public final class ChunkingSettingsEditor {

    private final Operation op;
    private final EntityPersistor persistor;
    private final Receiver<EntityPageSaveJob> handler;
    private ChunkSizeAndThreadCountUi ui;
    private OverlayContainer overlayContainer;
    /**
     * The value the next edit() shows. It starts from the operation's option, changes on apply,
     * and is reset by the save job's undo/redo receiver.
     */
    private ChunkingOption currentSettings;
    private InputPanel inputPanel;

    /**
     * These per-edit objects are created in edit() or its helpers and released in
     * disposeInputPanel.
     */
    private InputPanelUndoRedoEnabler undoRedo;
    private InputChangeListener validationListener;

    public ChunkingSettingsEditor(
        Operation op,
        EntityPersistor persistor,
        Receiver<EntityPageSaveJob> handler) {

        this.op = op;
        this.persistor = persistor;
        this.handler = handler;
        currentSettings = op.getOperationOptions().getChunkingOption();
    }

    public void edit() {
        inputPanel = new InputPanel();

        ui = new ChunkSizeAndThreadCountUi(currentSettings);
        // Chunk size is limited to 1 through 200; values outside that range make the input
        // invalid, which disables OK.
        ui.setChunkSizeInterval(1, 200);

        ui.registerAsChangeSource(inputPanel);
        // Without these events enabled, neither the validation listener nor undo/redo would see
        // user changes.
        inputPanel.setSendInputChangeEvents(true);
        inputPanel.setSendUndoEvents(true);

        // An overlay is used whenever a container is set, so setOverlayContainer must be called
        // before edit() to take effect.
        if (overlayContainer != null) {
            openInOverlay();
        }
        else {
            openInDialog();
        }
    }

    public void setOverlayContainer(OverlayContainer overlayContainer) {
        this.overlayContainer = overlayContainer;
    }

    private void openInOverlay() {
        JComponent withBorder = BorderLayoutBuilder.fillWith(ui);
        withBorder.setBorder(Empty.border(5));

        undoRedo = new InputPanelUndoRedoEnabler(inputPanel, withBorder);

        final OverlayDecorator overlay = new OverlayDecorator(withBorder, "Chunking Settings") {
            @Override
            protected void onOk() {
                applyNewOptions();
            }

            @Override
            protected void onHidden() {
                // Runs on every hide, after OK or cancel alike, so the input panel is always
                // released.
                disposeInputPanel();
            }
        };

        validationListener = new InputChangeListener() {
            @Override
            public void inputChanged(InputChangeEvent event) {
                boolean valid = inputPanel.isInputValid();
                overlay.getOkAction().setEnabled(valid);
            }
        };
        inputPanel.addInputChangeListener(validationListener);

        overlay.setBlocking(true);
        overlay.useOkAndCancel();
        overlay.installOkAndCancelShortCuts();
        // Focus returns to the component that held it before opening, or to nothing when that
        // owner is not a JComponent.
        overlay.setFocusReceiverWhenClosed(getCurrentFocusOwner());
        overlay.show(overlayContainer, new OverlayCenterPositioner());

        ui.requestFocus();
    }

    private void disposeInputPanel() {
        // Clearing these fields leaves the next edit() to create new ones.
        undoRedo.uninstall();
        undoRedo = null;

        inputPanel.removeInputChangeListener(validationListener);
        inputPanel.dispose();
        inputPanel = null;
    }

    private JComponent getCurrentFocusOwner() {
        Component owner = KeyboardFocusManager
            .getCurrentKeyboardFocusManager()
            .getPermanentFocusOwner();
        return (JComponent) (owner instanceof JComponent ? owner : null);
    }

    private void applyNewOptions() {
        ChunkingOption newOption = ui.getDefinedOption();

        // Compares against the operation's stored option rather than currentSettings. For example,
        // pressing OK without changing anything creates no job, so no empty undo step appears.
        if (newOption.equals(op.getOperationOptions().getChunkingOption())) {
            return;
        }

        ChunkingOption oldSettings = currentSettings;
        // Updated before the handler runs the job, so reopening the editor shows the new values
        // even if saving has not happened yet.
        currentSettings = newOption;

        // Lets the job's undo and redo reset the editor's starting value without touching the
        // operation.
        Receiver<ChunkingOption> undoRedoStateReceiver = new Receiver<ChunkingOption>() {
            @Override
            public void handle(ChunkingOption option) {
                currentSettings = option;
            }
        };

        ChunkingSettingsSaveJob chunkSettingsSaver = new ChunkingSettingsSaveJob(
            op, oldSettings, newOption, persistor, undoRedoStateReceiver);

        // The handler owns the job; this class never calls save() itself.
        handler.handle(chunkSettingsSaver);
    }

    private void openInDialog() {
        final KongaDialog dialog = createDialog();
        validationListener = new InputChangeListener() {
            @Override
            public void inputChanged(InputChangeEvent event) {
                boolean valid = inputPanel.isInputValid();
                dialog.getOKButton().setEnabled(valid);
            }
        };
        inputPanel.addInputChangeListener(validationListener);

        // The OK check that follows relies on setVisible returning only once the dialog has
        // closed.
        dialog.setVisible(true);

        if (dialog.wasOkPressed()) {
            applyNewOptions();
        }

        // Runs whether or not OK was pressed.
        disposeInputPanel();
    }

    private KongaDialog createDialog() {
        JComponent wrapped = WizardStyleDialog.wrapUi(ui);
        WizardStyleDialog dialog = new WizardStyleDialog(
            ApplicationUi.getAppWinFrame(), "Chunking Settings", wrapped);
        dialog.setFocusedComponent(ui);
        dialog.setOkButtonAsDefault();
        dialog.manageLocation(getClass());

        // Undo/redo is installed on the dialog's content pane, matching the bordered component
        // used in the overlay case.
        undoRedo = new InputPanelUndoRedoEnabler(inputPanel, (JComponent) dialog.getContentPane());
        return dialog;
    }
}
