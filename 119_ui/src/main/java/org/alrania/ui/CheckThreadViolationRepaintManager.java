/*
 * Overrides the two RepaintManager entry points that repaint and revalidate requests pass through.
 * Each checks the calling thread and then hands the request on unchanged, so painting itself is
 * not altered. It acts only after being installed with RepaintManager.setCurrentManager.
 */
package org.alrania.ui;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * A repaint manager for debugging: it reports every repaint or revalidation of a shown Swing
 * component that is asked for outside the event dispatch thread, with the stack that asked.
 */
public class CheckThreadViolationRepaintManager extends RepaintManager {

    @Override
    public synchronized void addInvalidComponent(JComponent component) {
        checkThreadViolation(component);
        super.addInvalidComponent(component);
    }

    @Override
    public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
        checkThreadViolation(component);
        super.addDirtyRegion(component, x, y, w, h);
    }

    private void checkThreadViolation(JComponent component) {
        // Components that are not showing are skipped, so building a UI before it is shown is not
        // reported. The exception is printed, never thrown, so the request still goes through.
        if (!SwingUtilities.isEventDispatchThread() && component.isShowing()) {
            new UiThreadViolationException("Swing component used outside the event dispatch thread: "
                    + component.getClass().getName()).printStackTrace();
        }
    }
}
