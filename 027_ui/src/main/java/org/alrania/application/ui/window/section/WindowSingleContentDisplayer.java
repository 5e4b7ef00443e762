/*
 * Hosts the single view of a SingleContentWindowSection on a BorderLayout stage panel and turns
 * focus events into activated and deactivated calls on that section. addContent registers the
 * stage as a focus root with this object as listener, and removeContent unregisters it. The
 * hasFocus flag collapses repeated focus events into one call per gain or loss.
 */
package org.alrania.application.ui.window.section;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.focus.FocusUtils;

final class WindowSingleContentDisplayer implements FocusListener {

    private final SingleContentWindowSection windowSection;
    private final JComponent stage;
    private boolean hasFocus = false;

    public WindowSingleContentDisplayer(SingleContentWindowSection windowSection) {
        this.windowSection = windowSection;
        this.stage = new JPanel(new BorderLayout());
        FocusUtils.makeComponentMouseFocusable(stage);
    }

    void addContent(JComponent view) {

        // Clearing first keeps at most one view on the stage. revalidate and repaint are called
        // because the children changed while the stage may be showing.
        stage.removeAll();

        stage.add(view);
        stage.revalidate();
        stage.repaint();

        // Focus changes reported for this root reach focusGained and focusLost, which drive the
        // section's ACTIVE state.
        ApplicationUi.getFocusManager().addFocusRoot(stage, this);
    }

    void removeContent() {

        stage.removeAll();

        stage.invalidate();
        stage.repaint();

        // Dropping the focus root stops focus events for the now empty stage from reaching the
        // section.
        ApplicationUi.getFocusManager().removeFocusRoot(stage);
    }

    void decorate(JComponent component) {
        BorderLayoutBuilder.from(component).center(stage);
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Only the first gain after a loss calls activated; later gains are ignored until focus is
        // lost.
        if (!hasFocus) {
            hasFocus = true;
            windowSection.activated();
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        // deactivated is called only after a matching gain, and the flag is cleared afterwards so
        // the next gain activates again.
        if (hasFocus) {
            windowSection.deactivated();
            hasFocus = false;
        }
    }
}
