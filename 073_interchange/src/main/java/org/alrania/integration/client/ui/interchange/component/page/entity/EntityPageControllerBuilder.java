/*
 * Assembles the editor controller for an entity page: undo and redo keystrokes are bound to
 * actions that call the page's undo service, and popup requests go to the page's context menu. The
 * undo and redo actions run, and report themselves enabled, only when the page's main panel sits
 * in a window other than the application's main frame.
 */
package org.alrania.integration.client.ui.interchange.component.page.entity;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.alrania.application.ui.window.editor.DefaultEditorController;
import org.alrania.application.ui.window.editor.UndoService;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.PopupMenuRequestHandler;

public final class EntityPageControllerBuilder {

    public static DefaultEditorController buildController(
            IntegrationEntityPage page) {

        DefaultEditorController controller = new DefaultEditorController();

        controller.registerAction(KeyUtils.UNDO, new UndoAction(page));
        controller.registerAction(KeyUtils.REDO, new RedoAction(page));

        controller.setPopupMenuRequestHandler(new ContextMenu(page));

        return controller;
    }

    private static class ContextMenu implements PopupMenuRequestHandler {

        private final IntegrationEntityPage page;

        public ContextMenu(
                IntegrationEntityPage page) {

            this.page = page;
        }

        /**
         * Converts the mouse point into main-panel coordinates when the event came from another
         * component, then shows the menu only if the point lies inside the panel. For a click at
         * (10, 5) in a child placed at (20, 30) within the panel, the point becomes (30, 35).
         * Outside the panel it returns false without showing anything.
         */
        public boolean popupMenuRequested(
                Component source,
                MouseEvent evt) {

            JComponent target = page.getMainPanel();

            Point p = evt.getPoint();
            if (source != target) {
                p = SwingUtilities.convertPoint(source, p, target);
            }

            if (target.contains(p)) {
                int x = p.x;
                int y = p.y;
                return page.showContextMenu(x, y);
            }
            else {
                return false;
            }
        }
    }

    private EntityPageControllerBuilder() {
        // nothing to do
    }

    private static abstract class DetachedPageAction extends AbstractAction {

        protected final IntegrationEntityPage page;

        public DetachedPageAction(
                IntegrationEntityPage page) {

            this.page = page;
        }

        /**
         * Does nothing while the page is shown in the main frame, matching isEnabled.
         */
        public void actionPerformed(ActionEvent evt) {
            if (!pageIsInMainWindow()) {
                execute();
            }
        }

        protected abstract void execute();

        private boolean pageIsInMainWindow() {
            // Compares the panel's top-level window with the main window's frame by identity; a
            // panel in no window has a null ancestor and counts as detached unless getFrame() is
            // also null.
            return SwingUtilities.getWindowAncestor(page.getMainPanel()) == page.getWindow().getFrame();
        }

        @Override
        public boolean isEnabled() {
            // Both conditions must hold, so setEnabled(false) still disables a detached action.
            return !pageIsInMainWindow() && super.isEnabled();
        }
    }

    private static abstract class ActionBase extends DetachedPageAction {

        public ActionBase(
                IntegrationEntityPage page) {

            super(page);
        }

        @Override
        protected final void execute() {
            UndoService.Activity activity = getActivity(page.getUndoService());

            // Checks availability first, so an unavailable undo or redo step is ignored.
            if (activity.isAvailable()) {
                activity.invoke();
            }
        }

        protected abstract UndoService.Activity getActivity(
                UndoService undoService);
    }

    private static class UndoAction extends ActionBase {

        public UndoAction(
                IntegrationEntityPage page) {

            super(page);
        }

        @Override
        protected UndoService.Activity getActivity(UndoService undoService) {
            return undoService.getUndoActivity();
        }
    }

    private static class RedoAction extends ActionBase {

        public RedoAction(
                IntegrationEntityPage page) {

            super(page);
        }

        @Override
        protected UndoService.Activity getActivity(UndoService undoService) {
            return undoService.getRedoActivity();
        }
    }
}
