/*
 * A desktop pane whose transfer handler accepts drops of file lists. The handler calls
 * fireFileDropped once per file, in drop order, and each call builds one DesktopDropEvent and
 * hands it to every listener in registration order. Anything other than a file list is refused
 * before any event is built.
 */
package org.alrania.tools.xml.xmlviewer.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDesktopPane;
import javax.swing.TransferHandler;

import org.alrania.tools.xml.xmlviewer.ui.event.DesktopDropEvent;
import org.alrania.tools.xml.xmlviewer.ui.event.DesktopDropListener;

/**
 * The desktop that holds the document frames. Files dropped on it are passed, one event a file,
 * to its listeners.
 */
@SuppressWarnings("serial")
public final class Desktop extends JDesktopPane {

    /**
     * The list is copy-on-write, so each delivery iterates a snapshot. A listener added or removed
     * during delivery takes effect from the next event.
     */
    private final List<DesktopDropListener> listeners = new CopyOnWriteArrayList<DesktopDropListener>();

    public Desktop() {
        setTransferHandler(new FileDropHandler());
    }

    public void addDesktopDropListener(DesktopDropListener listener) {
        listeners.add(listener);
    }

    public void removeDesktopDropListener(DesktopDropListener listener) {
        listeners.remove(listener);
    }

    void fireFileDropped(File file) {
        DesktopDropEvent event = new DesktopDropEvent(this, file);
        for (DesktopDropListener listener : listeners) {
            listener.fileDroppedOnDesktop(event);
        }
    }

    private final class FileDropHandler extends TransferHandler {

        @Override
        public boolean canImport(TransferSupport support) {
            return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
        }

        @Override
        public boolean importData(TransferSupport support) {
            if (!canImport(support)) {
                return false;
            }
            try {
                // For javaFileListFlavor the transfer data is a java.util.List of java.io.File,
                // which the cast of each element relies on.
                List<?> files = (List<?>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                for (Object file : files) {
                    fireFileDropped((File) file);
                }
                // Dropping an empty list still reports success, though no event is fired.
                return true;
            } catch (UnsupportedFlavorException e) {
                return false;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
