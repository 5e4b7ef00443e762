/*
 * Edits a multi-line string in a KongaTextArea and hands the result to a Receiver when editing
 * ends: the edited text on OK, or null on cancel or close. The caller sets options, then calls
 * show, which first closes any open editor. The editor is an overlay when an OverlayContainer is
 * given or can be found above the trigger; otherwise it is a dialog. Both editor kinds share the
 * outer undo/redo installer, the caption, the title, the modal flag and the receiver. A modal
 * dialog notifies the receiver when setVisible returns; a modeless dialog notifies it when the
 * dialog is hidden.
 */
package org.alrania.application.ui.widget;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.undo.UndoRedoInstaller;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.focus.FocusUtils;
import org.alrania.ui.widget.WidgetUtils;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;
import org.alrania.ui.widget.overlay.OverlayPositioner;
import org.alrania.ui.widget.overlay.OverlayRelativePositioner;
import org.alrania.ui.widget.text.KongaTextArea;

/**
 * Utility class to edit a string value using a {@link KongaTextArea} text field.
 * It can be used asynchronously since the receiver is notified when the editing
 * is done.
 */
public final class TextAreaInput {

    private final String title;
    private final Receiver<String> receiver;
    private JComponent caption;
    private JComponent trigger;
    private int rows;
    private int columns;
    private OverlayContainer overlayContainer;
    private OverlayPositioner overlayPositioner;
    /**
     * At most one editor is tracked at a time; show replaces it and close clears it.
     */
    private Editor currentEditor;
    private boolean modal;
    /**
     * Replaced on each show and disposed by the editor's close, so it always belongs to the most
     * recent editor.
     */
    private UndoRedoInstaller undoRedo;

    public TextAreaInput(final String title, final Receiver<String> receiver) {
        this.title = title;
        this.receiver = receiver;

        // Default text area size is 8 rows by 60 columns; setSize overrides both values.
        rows = 8;
        columns = 60;

        // Modal by default; this flag picks the dialog's modality, or whether the overlay blocks.
        modal = true;
    }

    public void setOverlayContainer(final OverlayContainer overlayContainer) {
        this.overlayContainer = overlayContainer;
    }

    public void setTrigger(final JComponent trigger) {
        this.trigger = trigger;
    }

    public void setOverlayPositioner(final OverlayPositioner overlayPositioner) {
        this.overlayPositioner = overlayPositioner;
    }

    public void setSize(final int rows, final int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public void setCaption(final String text) {
        setCaption(new JLabel(text));
    }

    public void setCaption(final JComponent caption) {
        this.caption = caption;
    }

    public void setModal(final boolean modal) {
        this.modal = modal;
    }

    public void show(final String initialValue) {
        // Closing comes before the new installer is created because the old editor's close
        // disposes the undoRedo field; if the order were swapped, the new installer would be
        // disposed instead.
        close();

        currentEditor = getEditor();

        final KongaTextArea textArea = new KongaTextArea(initialValue, rows, columns);

        undoRedo = new UndoRedoInstaller();
        undoRedo.install(textArea);

        currentEditor.show(textArea);
    }

    public void close() {
        if (currentEditor != null) {
            currentEditor.close();
            currentEditor = null;
        }
    }

    private Editor getEditor() {
        final OverlayContainer overlayContainer = getOverlayContainer();
        // With no container found, a modal or modeless dialog is used instead of an overlay.
        return overlayContainer != null ? new OverlayEditor(overlayContainer, trigger) : new DialogEditor();
    }

    private OverlayContainer getOverlayContainer() {
        // An explicit container wins; otherwise the nearest overlay container above the trigger is
        // looked up; with neither, the result is null.
        if (overlayContainer != null) {
            return overlayContainer;
        } else if (trigger != null) {
            return WidgetUtils.getOverlayContainerAncestor(trigger);
        } else {
            return null;
        }
    }

    private JComponent getEditorLayout(final KongaTextArea textArea) {
        return CaptionLayout.of(caption, textArea.asUiProvider()).container();
    }

    private interface Editor {
        void show(KongaTextArea textArea);

        void close();
    }

    private class OverlayEditor implements Editor {

        private final OverlayContainer container;
        private final JComponent trigger;

        private KongaTextArea textArea;
        private OverlayDecorator overlay;

        public OverlayEditor(final OverlayContainer container, final JComponent trigger) {
            this.container = container;
            this.trigger = trigger;
        }

        @Override
        public void show(final KongaTextArea textArea) {
            this.textArea = textArea;
            overlay = createOverlay();
            overlay.show(container, getPositioner());
            requestFocus(textArea);
        }

        @Override
        public void close() {
            // The receiver gets null here even when the overlay is closed programmatically, so a
            // caller that calls close treats it as a cancel.
            overlay.hide();

            undoRedo.dispose();

            // Cancel on close.
            //
            receiver.handle(null);
        }

        private OverlayDecorator createOverlay() {
            final JComponent layout = getEditorLayout(textArea);
            layout.setBorder(Empty.border(10, 10, 0, 10));

            // OK passes the current text to the receiver and cancel passes null.
            final OverlayDecorator overlay = new OverlayDecorator(layout, title) {
                @Override
                protected void onCancel() {
                    receiver.handle(null);
                }

                @Override
                protected void onOk() {
                    receiver.handle(textArea.getText());
                }
            };

            overlay.useOkAndCancel();
            // The modal setting decides whether the overlay blocks the rest of the container.
            overlay.setBlocking(modal);
            overlay.setFadeIn(AnimationPreference.get());

            return overlay;
        }

        private void requestFocus(final KongaTextArea componentToFocus) {
            // Focus is requested after a 50 ms delay.
            FocusUtils.requestFocusLater(componentToFocus, 50);
        }

        private OverlayPositioner getPositioner() {
            // Precedence: explicit positioner, then an offset of 8 by 8 from the trigger, then
            // centered in the container.
            if (overlayPositioner != null) {
                return overlayPositioner;
            } else if (trigger != null) {
                // Positioned relative to the trigger.
                //
                return new OverlayRelativePositioner(trigger, new Point(8, 8));
            } else {
                return new OverlayCenterPositioner();
            }
        }
    }

    private class DialogEditor implements Editor {

        private final Window owner;

        private KongaDialog dlg;

        private DialogEditor() {
            // The dialog's owner is the trigger's window, or the active window when there is no
            // trigger.
            if (trigger != null) {
                owner = SwingUtilities.getWindowAncestor(trigger);
            } else {
                owner = UiUtils.getActiveWindow();
            }
        }

        @Override
        public void show(final KongaTextArea textArea) {
            dlg = createDialog(textArea);
            if (!modal) {
                // A modeless dialog returns from setVisible at once, so the receiver is called
                // when the dialog is hidden.
                final KongaDialog shown = dlg;
                shown.addComponentListener(new ComponentAdapter() {
                    @Override
                    public void componentHidden(final ComponentEvent e) {
                        // The listener removes itself, so a later hide of the same dialog cannot
                        // notify the receiver a second time.
                        shown.removeComponentListener(this);
                        receiver.handle(shown.wasOkPressed() ? textArea.getText() : null);
                    }
                });
                shown.setVisible(true);
                return;
            }
            // For a modal dialog this call blocks until the dialog is hidden, so wasOkPressed is
            // final when it is read below.
            dlg.setVisible(true);

            // Cancel on close.
            //
            final String editedText = dlg.wasOkPressed() ? textArea.getText() : null;
            receiver.handle(editedText);
        }

        @Override
        public void close() {
            // Before show, dlg is still null and there is nothing to hide or dispose; hiding the
            // dialog unblocks a modal show, or fires the modeless listener, which notifies the
            // receiver.
            if (dlg != null) {
                dlg.setVisible(false);

                undoRedo.dispose();
            }
        }

        private KongaDialog createDialog(final KongaTextArea textArea) {
            // Modal maps to APPLICATION_MODAL and non-modal maps to MODELESS.
            final Dialog.ModalityType modality = modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS;
            final KongaDialog dlg = new KongaDialog(owner, title, modality);
            dlg.standardLayout(getEditorLayout(textArea), KongaDialog.OK_CANCEL);
            dlg.setOkButtonAsDefault();
            // The location is managed under this class as a key, so every TextAreaInput dialog
            // shares one key.
            dlg.manageLocation(TextAreaInput.class);
            return dlg;
        }
    }
}
