/*
 * Opens the single CheckForUpdatesView in the window's SOUTH section, either to start a check or
 * to show a given version. The view is created lazily on the first getContent call and kept in a
 * field. Later opens reuse it together with its state and any running download. Each open passes a
 * WindowSectionContentUpdater: Starter or VersionDisplayer casts the content it receives to
 * CheckForUpdatesView and calls checkForUpdates or showLatestVersion.
 */
package org.alrania.application.ui.update;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.WindowSectionContentProvider;
import org.alrania.application.ui.window.WindowSectionContentUpdater;
import org.alrania.application.update.BranchId;
import org.alrania.application.update.LatestVersion;
import org.alrania.application.update.UpdateService;

public final class CheckForUpdatesViewProvider {

    private final UpdateService updateService;
    private final Supplier<BranchId> branchIdSupplier;

    private CheckForUpdatesView view;

    public CheckForUpdatesViewProvider(UpdateService updateService, Supplier<BranchId> branchIdSupplier) {
        this.updateService = Preconditions.checkNotNull(updateService);
        this.branchIdSupplier = Preconditions.checkNotNull(branchIdSupplier);
    }

    public void openAndCheck(ApplicationWindow window) {
        open(window, new Starter());
    }

    public void openAndShowLatestVersion(ApplicationWindow window, LatestVersion version) {
        open(window, new VersionDisplayer(version));
    }

    private void open(ApplicationWindow window, WindowSectionContentUpdater updater) {
        window.displayContent(new ContentProvider(), ApplicationWindow.SOUTH, updater, null);
    }


    private class ContentProvider implements WindowSectionContentProvider {

        @Override
        public String getContentId() {
            return CheckForUpdatesView.ID;
        }

        @Override
        public WindowSectionContent getContent(WindowSection section) {
            return getView(section);
        }

        private CheckForUpdatesView getView(WindowSection section) {
            // The branch supplier and the section are used only when the view is first built, so a
            // later branch change or a different section does not reach an existing view.
            if (view == null) {
                BranchId branchId = branchIdSupplier.get();
                view = new CheckForUpdatesView(section, updateService, branchId);
            }
            return view;
        }
    }

    private class Starter implements WindowSectionContentUpdater {

        @Override
        public void update(WindowSectionContent content) {
            CheckForUpdatesView view = (CheckForUpdatesView) content;
            // Has no effect unless the view is IDLE, so reopening during a check or download
            // restarts nothing.
            view.checkForUpdates();
        }
    }

    private class VersionDisplayer implements WindowSectionContentUpdater {

        private final LatestVersion version;

        public VersionDisplayer(LatestVersion version) {
            this.version = version;
        }

        @Override
        public void update(WindowSectionContent content) {
            CheckForUpdatesView view = (CheckForUpdatesView) content;
            // Ignored while a download runs; otherwise it replaces the current screen and cancels
            // any pending check.
            view.showLatestVersion(version);
        }
    }
}
