/*
 * Shows a pad's script builder in a separate frame with Test and Close buttons, positioned
 * relative to the application window. The frame and pad fields are set together in open and
 * cleared together in doCleanup, which also tells the pad it was closed. close only disposes the
 * frame. Cleanup is left to the windowClosed listener, or, when switching pads, to open itself.
 */
package org.alrania.integration.client.ui.interchange.entity.script;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.ui.Empty;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;

/**
 * Shows the pad in its own frame. Cleanup goes through the windowClosed listener, whether the
 * frame was closed by the Close button, the Escape key or the window's own close control; opening
 * a different pad cleans up the old one at once.
 */
public final class ScriptPadFrameDisplayer implements ScriptPadDisplayer {

    private JFrame frame;
    private ScriptPad pad;

    private final ApplicationWindow appWin;
    private final Action closeAction;

    public ScriptPadFrameDisplayer(ApplicationWindow appWin) {
        this.appWin = appWin;
        closeAction = new ClosePadAction();
    }

    @Override
    public void open(ScriptPad pad) {
        // Cleanup runs at once here so the new pad can be opened in the same call. When the old
        // frame's windowClosed event arrives later, frame no longer refers to it, so the listener
        // skips a second cleanup.
        if (pad != this.pad && frame != null) {
            close();
            doCleanup();
        }
        // The same pad is already shown, so its frame is only brought forward.
        if (frame != null) {
            frame.toFront();
        } else {
            this.pad = pad;
            frame = createFrame();
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    if (e.getWindow() == frame) {
                        doCleanup();
                    }
                }
            });
            frame.setVisible(true);
        }
    }

    private JFrame createFrame() {
        assert frame == null : "There is already a Script Pad open.";

        JFrame f = new JFrame("Alrania Script Pad");
        // Disposing on close makes the window's own close control fire windowClosed, which drives
        // cleanup.
        f.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        BorderLayoutBuilder b = new BorderLayoutBuilder(0, 10);
        b.center(pad.getUi());

        BoxBuilder buttonPanel = BoxBuilder.horizontal();
        Action test = pad.getUi().getTestAction();
        buttonPanel
                .add(test)
                .glue()
                .add(new KongaButton(closeAction));
        b.south(buttonPanel);
        b.withBorder(Empty.border(10));
        b.asContentPaneFor(f);
        f.pack();
        f.setLocationRelativeTo(appWin.getFrame());
        installEscapeKey(f);
        // The test action becomes the default button, so Enter runs a test.
        UiUtils.makeDefaultButton(b.container(), test);
        return f;
    }

    private void installEscapeKey(JFrame f) {
        // Bound for the whole focused window, so Escape closes the pad wherever focus sits inside
        // it.
        f.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyUtils.ESCAPE,
                "escape");
        f.getRootPane().getActionMap().put("escape", closeAction);
    }

    private void doCleanup() {
        // Must only run while a pad is set; clearing both fields lets the next open create a fresh
        // frame.
        pad.onPadClosed();
        pad = null;
        frame = null;
    }

    @Override
    public void close() {
        if (frame != null) {
            frame.dispose();
        }
    }

    @Override
    public void requestAttention() {
        if (frame != null) {
            frame.toFront();
        }
    }

    private class ClosePadAction extends AbstractAction {
        public ClosePadAction() {
            super("&Close");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            close();
        }
    }

}
