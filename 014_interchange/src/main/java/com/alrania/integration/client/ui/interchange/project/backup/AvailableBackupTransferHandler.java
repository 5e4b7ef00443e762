/*
 * Lets users copy selected backups from a ProjectBackupBrowser. It only copies and never moves.
 * One selection is exported as a backup object that can also be read as text. Several selections
 * are exported as display strings, one per line.
 */
package com.alrania.integration.client.ui.interchange.project.backup;

import com.google.common.base.Function;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.alrania.integration.client.project.backup.AvailableBackup;
import org.alrania.lang.Arrays2;
import org.alrania.system.SystemUtils;

public class AvailableBackupTransferHandler extends TransferHandler {

    /**
     * Turns each backup into the same display text that AvailableBackupTransferable uses for its
     * string flavor.
     */
    private static final Function<AvailableBackup, String> TO_DISPLAY = new Function<AvailableBackup, String>() {

        public String apply(AvailableBackup backup) {
            return RendererUtils.display(backup);
        }

    };

    private final ProjectBackupBrowser browser;

    public AvailableBackupTransferHandler(ProjectBackupBrowser browser) {
        this.browser = browser;
    }

    // Returns null when no backup is selected.
    protected final Transferable createTransferable(JComponent c) {
        AvailableBackup[] backups = browser.getSelectedBackups();

        // With one backup the receiver can get the object itself. With, say, three backups it gets
        // only three lines of text joined by the system line separator.
        if (backups.length == 0)
            return null;
        else if (backups.length == 1)
            return new AvailableBackupTransferable(backups[0]);
        else
            return new StringSelection(Arrays2.join(backups, TO_DISPLAY, SystemUtils.LINE_SEPARATOR));
    }

    public final int getSourceActions(JComponent c) {
        // COPY only, so the source never removes backups after a drag.
        return COPY;
    }

}
