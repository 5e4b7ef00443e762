/*
 * Persists one operation's graph layout as XML and its scroll position as a serialized object, in
 * two file resources of the operation's project. Layout read and write failures reach the caller
 * as IOException. Scroll position failures are only logged, and a failed restore falls back to the
 * top-left position. The stored layout can also be shown in an XML viewer through a temporary copy
 * made by the application worker.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

import org.alrania.application.Application;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.widget.XmlFileViewer;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.entity.settings.EntityResources;
import org.alrania.integration.client.entity.settings.FileResource;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.layout.OperationGraphLayout;
import org.alrania.integration.data.entity.Operation;
import org.alrania.ui.widget.scroll.ScrollPosition;
import org.alrania.util.persist.XmlPersistor;
import org.xml.sax.SAXException;

public final class GraphLayoutFileStore implements GraphLayoutStore {
    private static final String LAYOUT_FILE_NAME = "GraphLayout.xml";
    private static final String SCROLL_POSITION_FILE_NAME = "ScrollPosition";

    private final FileResource layoutFile;
    private final FileResource scrollPositionFile;

    /**
     * Throws IllegalArgumentException when the operation has no managed project, since both
     * resources are looked up through that project.
     */
    public GraphLayoutFileStore(Operation op) {
        ManagedProject project = ProjectUtils.getManagedProject(op);
        if (project == null) {
            throw new IllegalArgumentException("op is not part of a project");
        }
        EntityResources resources = project.getEntityResources();
        layoutFile = resources.getFileResource(op, LAYOUT_FILE_NAME);
        scrollPositionFile = resources.getFileResource(op, SCROLL_POSITION_FILE_NAME);
    }

    @Override
    public void saveLayout(OperationGraphLayout layout) throws IOException {
        // Every saved document has the root element GraphLayout; the layout writes its data
        // beneath it.
        XmlPersistor doc = XmlPersistor.newRoot("GraphLayout");
        layout.writeTo(doc);
        saveLayout(doc);
    }

    /**
     * Stores a prepared document's XML as given, without adding a root.
     */
    public void saveLayout(XmlPersistor doc) throws IOException {
        layoutFile.write(doc.toXml());
    }

    /**
     * @return <code>true</code> if the layout could be read, <code>false</code> if no file exists
     */
    @Override
    public boolean restoreLayout(OperationGraphLayout layout) throws IOException {
        // A null read means there is no layout file, which yields false rather than an exception.
        final String xml = layoutFile.read();
        if (xml == null) {
            return false;
        }
        try {
            layout.readFrom(XmlPersistor.load(xml));
            return true;
        } catch (SAXException e) {
            // Parse errors are rethrown as IOException with the SAXException as cause, so callers
            // handle a single exception type.
            throw new IOException("Failed to restore the layout: " + e.getMessage(), e);
        }
    }

    @Override
    public void saveScrollPosition(ScrollPosition position) {
        try {
            // Any exception is logged as internal and swallowed, so a lost scroll position never
            // stops the caller.
            scrollPositionFile.serialize(position);
        } catch (Exception e) {
            ErrorLog.internal(getClass(), "Failed to save the graph's current scroll position.", e);
        }
    }

    @Override
    public ScrollPosition restoreScrollPosition() {
        try {
            final ScrollPosition restored =
                    scrollPositionFile.deserialize(ScrollPosition.class);
            // A null result, as when nothing was saved, also falls back to TOP_LEFT.
            if (restored != null) {
                return restored;
            }
        } catch (Exception e) {
            ErrorLog.internal(getClass(), "Failed to restore the graph's initial scroll position.", e);
        }
        return ScrollPosition.TOP_LEFT;
    }

    @Override
    public void delete() {
        layoutFile.delete();
        scrollPositionFile.delete();
    }


    @Override
    public void view(ApplicationWindow appWin) {
        // Existence is checked before any work is queued, so a missing file gets an immediate
        // error alert.
        if (layoutFile.exists()) {
            openFile(appWin);
        } else {
            Alert.error("The layout file is missing.", "Error");
        }
    }

    private void openFile(final ApplicationWindow appWin) {
        // Copying and opening run as a task submitted to the application worker for parallel
        // execution.
        ApplicationWorker.SafeRunnable task = new ApplicationWorker.SafeRunnable() {
            @Override
            public void run() {
                File file = createTempFile();
                // Null means the copy failed and was already logged, so no viewer is opened.
                if (file != null) {
                    XmlFileViewer.getViewer(appWin).viewFile(file);
                }
            }
        };
        Application.getWorker().submitForParallel(task);
    }

    private File createTempFile() {
        try {
            File file = File.createTempFile("oplayout", ".xml");
            // The viewer gets this temporary copy, removed when the JVM exits, rather than the
            // resource itself.
            file.deleteOnExit();
            Files.write(layoutFile.read(), file, Charsets.UTF_8);
            return file;
        } catch (IOException e) {
            ErrorLog.attention(GraphLayoutFileStore.class,
                    "Cannot open the graph layout file.", e);
            return null;
        }
    }
}
