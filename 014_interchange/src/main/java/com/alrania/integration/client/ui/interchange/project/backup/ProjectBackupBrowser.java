/*
 * A view that lists backups and reports which ones the user has selected. It also takes actions
 * for the default gesture and for inspecting a backup.
 */
package com.alrania.integration.client.ui.interchange.project.backup;

import org.alrania.integration.client.project.backup.AvailableBackup;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionSource;

public interface ProjectBackupBrowser extends UiProvider, SelectionSource {

    void setDefaultAction(SelectionAction action);

    void setInspectBackupAction(SelectionAction action);

    void setBackups(AvailableBackup[] backups);

    /**
     * AvailableBackupTransferHandler reads the length of this array, so it expects an empty array,
     * not null, when nothing is selected.
     */
    AvailableBackup[] getSelectedBackups();

    void selectFirst();

}
