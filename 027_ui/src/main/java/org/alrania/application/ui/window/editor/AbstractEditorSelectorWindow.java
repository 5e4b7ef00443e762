/*
 * Shows a borderless, modeless popup that lists editors. While the user browses, it previews
 * editors, and when the popup closes it either commits the choice or discards it. The constructor
 * records the editor that is active at that moment. It also registers a listener that removes
 * closed editors from the shared list. SelectionHandler turns list events into silent previews,
 * final opens or close requests. WindowCloseHandler runs when the dialog closes: it switches back
 * to the original editor, reopens the selection only if the closing click was inside the active
 * area, and then unregisters.
 */
package org.alrania.application.ui.window.editor;

import com.google.common.collect.Sets;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.window.editor.service.DefaultEditorService;
import org.alrania.system.Disposable;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.window.WindowCornerPosition;
import org.alrania.ui.widget.window.WindowMouseCloser;
import org.alrania.ui.widget.window.WindowUtils;

public abstract class AbstractEditorSelectorWindow implements EditorSelectorWindow {

    private final EditorService service;
    private final EditorClosedListener editorClosedListener = new EditorClosedListener();
    /**
     * Editor active when this window was built; restoreOriginalEditor switches back to it after
     * silent previews.
     */
    private final Editor originalEditor;

    /**
     * Null until setDialog or open supplies a dialog, and set back to null once it closes, so the
     * next open builds a fresh one.
     */
    private KongaDialog dialog;
    /**
     * Created alongside each dialog; its recorded closing event decides whether the selection is
     * reopened. addBlindSpot needs it, so call that only after setDialog or open.
     */
    private WindowMouseCloser mouseCloser;
    /**
     * Component whose descendants count as the active area for the click that closes the popup.
     */
    private Component activeArea;
    private final UiProvider ui;
    /**
     * Last editor passed to SelectionHandler; it is reopened on close only if the closing click
     * fell in the active area.
     */
    private Editor selectedEditor;
    /**
     * Held as passed, not copied, so editors closed through the service disappear from the
     * caller's list as well.
     */
    private final List<Editor> editors;
    private Border border;

    /**
     * The active editor is read before createUi runs, so it is the editor that was active before
     * the popup existed. The service listener stays registered until dispose.
     */
    protected AbstractEditorSelectorWindow(final EditorService service, final List<Editor> editors,
                                           final boolean allowCloseOthers) {
        this.service = service;
        this.editors = editors;
        service.addEditorServiceListener(editorClosedListener);
        originalEditor = service.getActiveEditor();
        ui = createUi(editors, allowCloseOthers);
    }

    /**
     * Runs inside the superclass constructor, before subclass field initializers, so
     * implementations should rely only on the parameters.
     */
    protected abstract UiProvider createUi(List<Editor> editors, boolean allowCloseOthers);

    /**
     * Adopts a dialog created elsewhere; open then reuses it instead of creating one.
     */
    public final void setDialog(final KongaDialog dialog) {
        this.dialog = dialog;
        dialog.addWindowListener(new WindowCloseHandler());
        mouseCloser = new WindowMouseCloser(dialog, 0, 0);
    }

    /**
     * Also called from the close handler, which stops further removals from the shared editor
     * list.
     */
    public final void dispose() {
        service.removeEditorServiceListener(editorClosedListener);
        if (ui instanceof Disposable) {
            ((Disposable) ui).dispose();
        }
    }

    public final void open(final Window parent, final WindowCornerPosition corner) {
        if (dialog == null) {
            dialog = createDialog(parent);
            mouseCloser = new WindowMouseCloser(dialog, 0, 0);
        }

        // Layout and pack run before positioning, because placing the dialog uses its packed size.
        layoutDialog();

        if (corner == null) {
            dialog.setLocationRelativeTo(parent);
        } else {
            corner.position(dialog);
            WindowUtils.ensureWindowCompletelyVisibleOnScreen(dialog);
        }

        dialog.setVisible(true);
    }

    private KongaDialog createDialog(final Window parent) {
        final KongaDialog dialog = instantiateDialog(parent);
        dialog.addWindowListener(new WindowCloseHandler());
        return dialog;
    }

    private KongaDialog instantiateDialog(final Window parent) {
        // Modeless with an empty title, undecorated and not focusable; pressing Escape cancels it.
        final KongaDialog dialog = new KongaDialog(parent, "", Dialog.ModalityType.MODELESS);
        dialog.setUndecorated(true);
        dialog.setFocusable(false);
        dialog.setCancelOnEscape(true);
        return dialog;
    }

    /**
     * Rebuilds the content pane from ui with the current border on every open, so a setBorder call
     * made before open takes effect.
     */
    private void layoutDialog() {
        new BorderLayoutBuilder(ui)
            .withBackground(Colors.ALRANIA_BLUE)
            .withBorder(border)
        .asContentPaneFor(dialog);

        UiUtils.revalidate(dialog.getRootPane());
        dialog.pack();
    }

    protected final EditorService getService() {
        return service;
    }

    public final void close() {
        if (dialog != null) {
            // Disposing a shown dialog fires windowClosed, which runs the whole close sequence in
            // WindowCloseHandler.
            dialog.dispose();
        }
    }

    public final void setActiveArea(final Component area) {
        this.activeArea = area;
    }

    public final void addBlindSpot(final Component component) {
        mouseCloser.addBlindSpot(component);
    }

    public final boolean containsPoint(final Point locationOnScreen) {
        // Returns false before the first open and after each close, because dialog is null then.
        return dialog != null && dialog.getBounds().contains(locationOnScreen);
    }

    public final void setBorder(final Border border) {
        this.border = border;
    }

    /**
     * Hook that runs after restore, reopen and dispose, but before the dialog and closer are
     * cleared.
     */
    protected void onWindowClosed() {
    }

    public final void restoreOriginalEditor() {
        // Only DefaultEditorService supports silent switching; an editor whose getWindow is null
        // counts as closed and is skipped.
        if (service instanceof DefaultEditorService && isStillOpen(originalEditor)) {
            ((DefaultEditorService) service).switchToEditorSilently(originalEditor);
        }
    }

    private boolean isStillOpen(final Editor editor) {
        return editor.getWindow() != null;
    }

    private class WindowCloseHandler extends WindowAdapter {

        @Override
        public void windowClosed(final WindowEvent e) {
            // Once the fields are cleared, a repeated windowClosed does nothing.
            if (dialog == null) {
                return;
            }

            // The order matters: the preview is undone first, then the selection may reopen, and
            // the fields are cleared last because checkHowListWasClosed reads mouseCloser.
            restoreOriginalEditor();
            checkHowListWasClosed();
            dispose();
            onWindowClosed();

            mouseCloser = null;
            dialog = null;
        }

        private void checkHowListWasClosed() {
            if (wasClosingClickInActiveArea()
                && selectedEditor != null
                && isStillOpen(selectedEditor))
            {
                service.openEditor(selectedEditor);
            }
        }

        private boolean wasClosingClickInActiveArea() {
            final MouseEvent closingEvent = mouseCloser.getClosingEvent();
            // True only when the closer recorded a mouse event whose component is the active area
            // or lies inside it.
            return closingEvent != null && activeArea != null
                && SwingUtilities.isDescendingFrom(closingEvent.getComponent(), activeArea);
        }
    }

    /**
     * For subclasses to attach to their list UI.
     */
    protected final class SelectionHandler implements EditorSelectorListener {

        public void temporarySelection(final Editor editor) {
            if (service instanceof DefaultEditorService) {
                // With any other service the preview is ignored and nothing is recorded.
                selectedEditor = editor;
                ((DefaultEditorService)service).switchToEditorSilently(editor);
            }
        }

        public void finalSelection(final Editor editor) {
            selectedEditor = editor;
            closeWindow();

            // Disposing posts the close event to the event queue; queuing the open after it lets
            // the original editor be restored before the chosen one opens.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    service.openEditor(editor);
                }
            });
        }

        private void closeWindow() {
            // Null after a previous close, so repeated requests are harmless.
            if (dialog != null) {
                dialog.setVisible(false);
                dialog.dispose();
            }
        }

        public void closeRequested(final Editor editor) {
            closeWindow();
            service.closeEditor(editor);
        }

        /**
         * Example: with the list [A, B, C] and B kept, the handler closes {A, C} and then makes B
         * the final selection.
         */
        public void closeOthersRequested(final Editor editor) {
            closeWindow();
            // Removals happen on a set copy, which leaves the shared list to the closed listener.
            final Set<Editor> others = Sets.newHashSet(editors);
            others.remove(editor);
            if (!others.isEmpty()) {
                service.closeEditors(others);
            }
            finalSelection(editor);
        }
    }

    /**
     * Keeps the shared list in step with the service, so close-others never targets an editor that
     * is already gone.
     */
    private class EditorClosedListener extends EditorServiceAdapter {

        @Override
        public void editorClosed(final EditorServiceEvent evt) {
            final Editor editor = evt.getEditor();
            editors.remove(editor);
        }
    }
}
