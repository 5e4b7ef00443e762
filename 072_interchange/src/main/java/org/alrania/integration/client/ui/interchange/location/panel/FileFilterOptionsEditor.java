/*
 * Holds the current filter options and opens a fresh editing panel for them, shown as an overlay
 * when the trigger component has an overlay container ancestor and as a dialog otherwise.
 * Confirming with OK passes the panel's options to updateOptions, which stores them and, only if
 * they differ by equals from the previous value, notifies input-change listeners and then
 * undo/redo listeners. Each undo/redo edit routes back through updateOptions without queuing a new
 * edit, so replaying history still reaches change listeners.
 */
package org.alrania.integration.client.ui.interchange.location.panel;

import java.awt.Point;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.application.ui.widget.AnimationPreference;
import org.alrania.integration.data.location.FileFilterOptions;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputChangeListeners;
import org.alrania.ui.input.InputPanelDialog;
import org.alrania.ui.input.InputPanelOverlay;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.WidgetUtils;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayRelativePositioner;

/**
 * UI component for editing file filter options. The options can be
 * displayed in a dialog or an overlay, depending on the environment.
 */
public final class FileFilterOptionsEditor {
    /**
     * Current value; updateOptions calls equals on the previous value, so it must be non-null by
     * the time an edit is confirmed.
     */
    private FileFilterOptions options;
    /**
     * A copy-on-write list lets a listener add or remove listeners while fireUndoableEdit is
     * iterating, without disturbing that pass.
     */
    private final List<UndoableEditListener> undoRedoListeners;
    private final InputChangeListeners changeListeners;
    private JComponent trigger; // used to position and attach editor overlay
    /**
     * When false, edit still opens the panel but disables it first; starts as true.
     */
    private boolean enabled;

    public FileFilterOptionsEditor(final FileFilterOptions options) {
        this.options = options;
        undoRedoListeners = new CopyOnWriteArrayList<UndoableEditListener>();
        changeListeners = new InputChangeListeners();
        enabled = true;
    }

    public FileFilterOptions getOptions() {
        return options;
    }

    /**
     * Replaces the value silently: no change event and no undo entry, unlike updateOptions.
     */
    public void setOptions(final FileFilterOptions options) {
        this.options = options;
    }

    /**
     * A new panel is built from the current options on every call, so changes left unconfirmed in
     * an earlier panel are discarded, and the dialog-or-overlay choice is made again each time, so
     * a trigger set later takes effect.
     */
    public void edit() {
        final FileFilterOptionsPanel panel = new FileFilterOptionsPanel(options);
        if (!enabled) {
            panel.disable();
        }
        getEditorUi().open(panel);
    }

    public void setTrigger(JComponent trigger) {
        this.trigger = trigger;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addUndoRedoListener(final UndoableEditListener listener) {
        undoRedoListeners.add(listener);
    }

    public void removeUndoRedoListener(final UndoableEditListener listener) {
        undoRedoListeners.remove(listener);
    }

    public void addInputChangeListener(final InputChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeInputChangeListener(final InputChangeListener listener) {
        changeListeners.remove(listener);
    }

    /**
     * The new value is stored before comparing, but events fire only on a real change; for
     * example, confirming a panel whose ignore-case and regex flags match the stored options
     * leaves listeners silent. Undo and redo pass false so replaying an edit does not queue
     * another one.
     */
    private void updateOptions(
            final FileFilterOptions newOptions, boolean addToUndoRedoQueue) {
        final FileFilterOptions oldOptions = options;
        options = newOptions;

        if (!oldOptions.equals(newOptions)) {
            fireInputChanged(oldOptions, newOptions);
            if (addToUndoRedoQueue) {
                fireUndoableEdit(oldOptions, newOptions);
            }
        }
    }

    private void fireInputChanged(
            final FileFilterOptions oldOptions, final FileFilterOptions newOptions) {
        // Change listeners are fired before undo/redo listeners, with this editor as source and
        // "Options" as the property name.
        changeListeners.call().inputChanged(
                new InputChangeEvent(
                        this, this, "Options", oldOptions, newOptions));
    }

    private void fireUndoableEdit(
            final FileFilterOptions oldOptions, final FileFilterOptions newOptions) {
        // One event object, holding one edit, is shared by every undo/redo listener.
        final UndoableEditEvent event =
                new UndoableEditEvent(this, new UndoableEditImpl(oldOptions, newOptions));
        for (final UndoableEditListener listener : undoRedoListeners) {
            listener.undoableEditHappened(event);
        }
    }

    public EditorUi getEditorUi() {
        final OverlayContainer overlayContainer = getOverlayContainer();
        // A new UI object is created per call and holds no state beyond the container.
        return overlayContainer != null ? new EditorOverlayUi(overlayContainer) : new EditorDialogUi();
    }

    private OverlayContainer getOverlayContainer() {
        // With no trigger set there is no container to search, so the dialog form is used.
        return trigger != null ? WidgetUtils.getOverlayContainerAncestor(trigger) : null;
    }

    /**
     * Captures both values so the edit can move in either direction; super.undo and super.redo
     * apply AbstractUndoableEdit's state checks and throw before the options are touched if the
     * step is not allowed.
     */
    private class UndoableEditImpl extends AbstractUndoableEdit {
        private final FileFilterOptions oldOptions;
        private final FileFilterOptions newOptions;

        public UndoableEditImpl(
                final FileFilterOptions oldOptions, final FileFilterOptions newOptions) {
            this.oldOptions = oldOptions;
            this.newOptions = newOptions;
        }

        @Override
        public void redo() throws CannotRedoException {
            super.redo();
            setOptions(newOptions);
        }

        @Override
        public void undo() throws CannotUndoException {
            super.undo();
            setOptions(oldOptions);
        }

        @Override
        public String getPresentationName() {
            return Strings.get("FileFilterOptions.Edit");
        }

        /**
         * Passing false keeps undo and redo from pushing new edits while still firing change
         * events for the restored value.
         */
        private void setOptions(final FileFilterOptions options) {
            updateOptions(options, false);
        }
    }

    private interface EditorUi {
        void open(FileFilterOptionsPanel panel);
    }

    private class EditorDialogUi implements EditorUi {
        @SuppressWarnings("serial")
        @Override
        public void open(final FileFilterOptionsPanel panel) {
            final String title = Strings.get("FileFilterOptions.Title");
            // Owned by the currently active window, and built with scrolling turned off through
            // the useScroll override.
            final InputPanelDialog dialog = new InputPanelDialog(UiUtils.getActiveWindow(), panel, title) {
                @Override
                protected boolean useScroll() {
                    return false;
                }
            };
            dialog.pack();
            dialog.manageLocation(FileFilterOptionsEditor.class);
            dialog.setOkButtonAsDefault();
            dialog.setVisible(true);
            // wasOkPressed is read right after setVisible returns; any other way of closing leaves
            // the stored options unchanged.
            if (dialog.wasOkPressed()) {
                updateOptions(panel.getOptions(), true);
            }
        }
    }

    private class EditorOverlayUi implements EditorUi {
        private final OverlayContainer container;

        public EditorOverlayUi(final OverlayContainer container) {
            this.container = container;
        }

        @Override
        public void open(final FileFilterOptionsPanel panel) {
            final InputPanelOverlay overlay = new InputPanelOverlay(
                    panel, Strings.get("FileFilterOptions.Title")) {
                @Override
                protected void onOk() {
                    // Called only on OK; cancelling the overlay skips updateOptions, so nothing is
                    // stored or fired.
                    updateOptions(panel.getOptions(), true);
                }
            };
            // Focus returns to the trigger component when the overlay closes.
            overlay.setFocusReceiverWhenClosed(trigger);
            overlay.setFadeIn(AnimationPreference.get());
            overlay.setAlpha(0.8f);
            overlay.useOkAndCancel();
            overlay.setBlocking(true);
            // Placed relative to the trigger, offset by the given point, inside the container
            // found by getOverlayContainer.
            overlay.show(
                    container,
                    new OverlayRelativePositioner(FileFilterOptionsEditor.this.trigger, new Point(8, 8)));
        }
    }
}
