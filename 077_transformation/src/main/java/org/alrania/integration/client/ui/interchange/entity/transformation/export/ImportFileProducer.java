/*
 * Supplies the file to import mappings from by showing the application's open-file dialog on the
 * UI thread. The dialog is limited to the given filter and uses the given recent-file store.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.export;

import com.google.common.base.Supplier;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.alrania.application.ui.widget.ApplicationFileChooser;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.util.file.FileProducer;

final class ImportFileProducer implements FileProducer {

    private final ApplicationWindow appWin;
    private final FileFilter supportedFormats;
    private final RecentFileStore recentFiles;

    public ImportFileProducer(ApplicationWindow appWin, FileFilter supportedFormats, RecentFileStore recentFiles) {
        this.appWin = appWin;
        this.supportedFormats = supportedFormats;
        this.recentFiles = recentFiles;
    }

    @Override
    public File getFile() {
        // Running through UiThreadSupplier puts the chooser on the UI thread even when getFile is
        // called from a worker thread. Callers treat a null result as no file chosen.
        return UiThreadSupplier.call(new Supplier<File>() {
            @Override
            public File get() {
                return ApplicationFileChooser
                        .getInstance(appWin)
                        .getFileToOpen(null, supportedFormats, recentFiles, "Import mappings from file:");
            }
        });
    }
}
