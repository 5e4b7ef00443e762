/*
 * Editor page that hosts a DownloadProjectConsole under the title "Download Project" with the
 * Download.16 icon. When the page is added to a window, it builds its title panel and toolbar,
 * fills the main panel with the console, and calls prepareForDisplay later on the event queue. The
 * console is disposed only when the page is actually removed.
 */
package com.alrania.integration.client.ui.project.download.console;

import com.alrania.integration.client.ui.project.download.resources.ProjectDownloadResources;

import java.awt.EventQueue;

import javax.swing.Icon;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorIdGenerator;
import org.alrania.application.ui.window.editor.GenericEditor;
import org.alrania.ui.layout.BorderLayoutBuilder;

public class DownloadProjectStartPage extends GenericEditor {

    private final DownloadProjectConsole console;

    public DownloadProjectStartPage(final DownloadProjectConsole console) {
        super(EditorIdGenerator.get(DownloadProjectStartPage.class), "Download Project");
        this.console = console;
        setMementoPath(new String[]{"Project", "Download"});
        final Icon icon = ProjectDownloadResources.getIcon("Download.16");
        setIcon(icon);
        setTitleIcon(icon);
    }

    @Override
    public void addToWindow(final ApplicationWindow appWin) {
        super.addToWindow(appWin);
        createTitlePanel();
        setToolBar(createToolBar());
        setMainPanel(BorderLayoutBuilder.fillWith(console));
        // Prepare the console once the page has been added
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                console.prepareForDisplay();
            }
        });
    }

    @Override
    public boolean removeFromWindow(final boolean force) {
        final boolean ok = super.removeFromWindow(force);
        // Disposes only when the superclass reports the removal went through. A refused removal
        // leaves the page open with a working console.
        if (ok) {
            console.dispose();
        }
        return ok;
    }

}
