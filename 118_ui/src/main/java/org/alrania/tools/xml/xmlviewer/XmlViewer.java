/*
 * Wraps a single MainWindow behind a small facade. The constructor opens each given file in that
 * window, and addFile opens more later. show, forceToFront and the listener methods all act on the
 * same window, so files opened before show are already in place when it appears.
 */
package org.alrania.tools.xml.xmlviewer;

import java.awt.Frame;
import java.awt.event.WindowListener;
import java.io.File;

import org.alrania.tools.xml.xmlviewer.ui.MainWindow;

/**
 * The XML viewer: one window that shows any number of XML files, each in its own frame.
 */
public final class XmlViewer {

    private final MainWindow window = new MainWindow();

    public XmlViewer(File[] files) {
        for (File file : files) {
            window.openFile(file);
        }
    }

    public void show() {
        window.setVisible(true);
    }

    public void addFile(File file) {
        window.openFile(file);
    }

    /**
     * Restores the window if it is minimised and brings it in front of the others.
     */
    public void forceToFront() {
        if ((window.getExtendedState() & Frame.ICONIFIED) != 0) {
            // Only the iconified bit is cleared, so a window that was maximised before it was
            // minimised comes back maximised.
            window.setExtendedState(window.getExtendedState() & ~Frame.ICONIFIED);
        }
        window.setVisible(true);
        window.toFront();
    }

    public void addWindowListener(WindowListener listener) {
        window.addWindowListener(listener);
    }

    public void removeWindowListener(WindowListener listener) {
        window.removeWindowListener(listener);
    }
}
