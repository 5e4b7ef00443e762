/*
 * Asks the user for a source file to load and returns it with the chosen plugin positions. Each
 * getInput call builds two options, the project's recent files and a new-file chooser, plus a
 * PluginSelector seeded from the stored plugin settings, then shows them in a
 * DialogSourceDataFileInputProvider. On a confirmed choice the plugins are saved, and the file is
 * added to the recent-file store when the first active option includes selections in the project.
 * A cancelled dialog returns null and stores nothing. The recent-file store is optional and is set
 * separately.
 */
package org.alrania.integration.loadsource.client;

import com.google.common.base.Preconditions;

import java.io.File;
import java.util.List;

import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.ui.util.file.FileUi;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.util.preference.BooleanKeyValue;
import org.alrania.util.preference.PreferencesKey;

public class ProjectSourceDataFileInputProvider implements LoadSourceDataInputProvider {

    /**
     * Preference key under which PluginSelector's drop-down keeps its expansion state.
     */
    static final PreferencesKey DISPLAY_PLUGIN_SELECTOR = new PreferencesKey(
            ProjectSourceDataFileInputProvider.class, "DisplayPluginSelector");

    private final ServerManager serverManager;
    private final ApplicationWindow window;
    private final PluginSettingsStore pluginSettings;
    /**
     * May stay null; then no recent files are offered and no selection is recorded.
     */
    private RecentFileStore projectFileStore;
    // When set, the EDI plugin is preselected and the flag is passed on to the input ui
    private final boolean ediSource;

    public ProjectSourceDataFileInputProvider(
            ApplicationWindow window,
            ServerManager serverManager,
            PluginSettingsStore pluginSettings,
            boolean ediSource) {
        this.window = Preconditions.checkNotNull(window, "window");
        this.serverManager = Preconditions.checkNotNull(serverManager, "serverManager");
        this.pluginSettings = Preconditions.checkNotNull(pluginSettings, "pluginSettings");
        this.ediSource = ediSource;
    }

    public void setProjectFileStore(RecentFileStore projectFileStore) {
        this.projectFileStore = projectFileStore;
    }

    public LoadSourceDataFileInput getInput() {
        LoadSourceDataFileInput inputFile = getInputFromUi();

        if (inputFile != null) {
            // Plugins are saved only for a confirmed choice; a cancel keeps the earlier settings.
            pluginSettings.store(inputFile.getPlugins());
        }

        return inputFile;
    }

    private LoadSourceDataFileInput getInputFromUi() {
        SourceFileOption projectOption = createProjectFileOption();
        SourceFileOption newFileOption = createSelectNewFileOption();
        SourceFileOption[] fileOptions = { projectOption, newFileOption };

        ProjectSourceDataFileInputUi ui = createUi(fileOptions);
        DialogSourceDataFileInputProvider dialog = new DialogSourceDataFileInputProvider(window, ui);
        // Null when the dialog is left without OK.
        LoadSourceDataFileInput file = dialog.selectInput();

        processSelection(fileOptions, file);

        return file;
    }

    private SourceFileOption createProjectFileOption() {
        // Without a store the option gets an empty list and starts inactive.
        FileUi[] files = projectFileStore != null ? projectFileStore.recentFiles() : new FileUi[0];
        ProjectFileOption option = new ProjectFileOption(files);
        option.setActive(files.length > 0);
        // The delete action holds the option so it can refresh the option's list after files are
        // removed.
        option.setDeleteAction(new DeleteFilesAction(option));

        return option;
    }

    private SourceFileOption createSelectNewFileOption() {
        return new SelectNewFileOption(
                window,
                new TestCenterFileStore(),
                new BooleanKeyValue(ProjectSourceDataFileInputProvider.class));
    }

    private ProjectSourceDataFileInputUi createUi(SourceFileOption[] fileOptions) {
        PluginSelector selector = new PluginSelector(serverManager, pluginSettings.load());

        // The EDI plugin is selected right after the selector is built, before the ui is assembled
        // around it.
        if (ediSource) { selector.sourceIsEdi(); }

        ProjectSourceDataFileInputUi ui = new ProjectSourceDataFileInputUi(
                fileOptions,
                selector,
                ediSource);

        SourceFileOption selectedOption = getInitiallySelectedOption(fileOptions);
        ui.setSelectedOption(selectedOption);

        return ui;
    }

    private SourceFileOption getInitiallySelectedOption(SourceFileOption[] fileOptions) {
        for (SourceFileOption option : fileOptions) {
            // The first active option wins: with recent files that is the project option. If no
            // option is active, the last one (the new-file option) is used.
            if (option.isActive()) return option;
        }
        return fileOptions[fileOptions.length - 1];
    }

    private void processSelection(SourceFileOption[] fileOptions, LoadSourceDataFileInput file) {
        if (file == null) return;

        updateFileStore(fileOptions, file);
    }

    private void updateFileStore(SourceFileOption[] fileOptions, LoadSourceDataFileInput file) {
        for (SourceFileOption option : fileOptions) {
            // Only the first active option decides, and the loop stops after it whether or not it
            // records the file; with the project option active, the chosen file goes into the
            // recent-file store.
            if (!option.isActive()) continue;

            if (option.includeSelectionInProject()) {
                updateRecentFiles(file.getFile());
            }
            break;
        }
    }

    private void updateRecentFiles(File file) {
        // A null file or an unset store means nothing is recorded.
        if (file == null || projectFileStore == null) return;

        projectFileStore.update(file);
    }

    private final class DeleteFilesAction extends AbstractSingleTypeSelectionAction<FileUi> {

        private final ProjectFileOption option;

        public DeleteFilesAction(ProjectFileOption option) {
            super(FileUi.class, "Delete");
            putValue(SMALL_ICON, CommonIcons.DELETE_16);
            putValue(SHORT_DESCRIPTION, "Delete the selected source files from the project");
            this.option = option;
        }

        protected void run(List<FileUi> files) {
            boolean filesDeleted = false;
            for (FileUi f : files) {
                // Each file is removed on its own, and the list is refreshed only if at least one
                // removal succeeded.
                if (projectFileStore.remove(f.getFile())) {
                    filesDeleted = true;
                }
            }

            if (filesDeleted) {
                option.setFiles(projectFileStore.recentFiles());
            }
        }
    }
}
