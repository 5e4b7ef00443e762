/*
 * Keeps one XML viewer window per application window. The first viewFile creates and shows an
 * XmlViewer while the application window shows its wait state, and later calls add the file to
 * that viewer and bring it to the front. Closing the viewer window clears it, so the next call
 * opens a new one.
 */
package org.alrania.application.ui.widget;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Map;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.tools.xml.xmlviewer.XmlViewer;
import org.alrania.ui.wait.WaitLock;

public final class XmlFileViewer {

    /**
     * Identity map, so windows are matched by reference, not by equals; only the synchronized
     * getViewer touches it.
     */
    private static final Map<ApplicationWindow, XmlFileViewer> instances = Maps.newIdentityHashMap();

    private final ApplicationWindow appWin;
    private XmlViewer viewer;
    private WindowListener viewerListener;


    public static synchronized XmlFileViewer getViewer(ApplicationWindow appWin) {
        Preconditions.checkNotNull(appWin, "window");

        XmlFileViewer viewer = instances.get(appWin);
        if (viewer == null) {
            viewer = new XmlFileViewer(appWin);
            instances.put(appWin, viewer);
        }

        return viewer;
    }

    private XmlFileViewer(ApplicationWindow appWin) {
        this.appWin = appWin;
    }

    public void viewFile(File file) {

        if (viewer == null) {
            WaitLock waitLock = appWin.startWait();
            try {
                viewer = createViewer(file);
                viewer.show();
            } finally {
                // Released in finally so the wait state ends even if creating or showing the
                // viewer throws.
                waitLock.release();
            }

        } else {
            viewer.addFile(file);
            viewer.forceToFront();
        }
    }

    private XmlViewer createViewer(File file) {
        XmlViewer viewer = new XmlViewer(new File[] { file });

        // One listener instance is reused for every viewer this object creates.
        if (viewerListener == null) {
            viewerListener = new ViewerListener();
        }
        viewer.addWindowListener(viewerListener);

        return viewer;
    }

    private class ViewerListener extends WindowAdapter {
        @Override
        public void windowClosed(WindowEvent e) {
            viewer.removeWindowListener(this);
            viewer = null;
        }
    }
}
