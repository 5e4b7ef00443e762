/*
 * Shows at most one content at a time, identified by its id, and replaces it whenever content with
 * a different id is added. addContent records the new id and content first, then hands an
 * AddContentJob to a BusyWorker. That job attaches the content to the window, wraps it in a panel
 * and gives the panel to the WindowSingleContentDisplayer created in the constructor.
 * removeContent runs its job directly and clears the current content only if the content agrees to
 * leave the window. The displayer reports focus changes back through activated and deactivated,
 * which add or revoke the ACTIVE state.
 */
package org.alrania.application.ui.window.section;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.window.AddContentCallback;
import org.alrania.application.ui.window.AddContentCallbackAdapter;
import org.alrania.application.ui.window.AddContentWaitIndicator;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowElementState;
import org.alrania.application.ui.window.WindowSectionContent;

public class SingleContentWindowSection extends AbstractWindowSection {

    private final WindowSingleContentDisplayer displayer;
    private String contentID;
    private WindowSectionContent content;

    public SingleContentWindowSection(ApplicationWindow window) {
        super(window);
        displayer = new WindowSingleContentDisplayer(this);
    }

    @Override
    public void addContent(WindowSectionContent content, AddContentCallback callback) {

        // A null callback becomes an empty adapter, so the job and the early return can call
        // contentAdded and failed without null checks.
        if (callback == null){
            callback = new AddContentCallbackAdapter() {};
        }

        // Content whose id is already shown is not added again; the callback is told at once and
        // the section is only brought into view. getId is called on content, so a null content
        // cannot be passed.
        if (content.getId().equals(contentID)) {
            callback.contentAdded(this, content);
            ensureVisible();
            return;
        }

        // The fields are set before the job starts, so getContent, containsContent and
        // getActiveContent already report the new content; the job clears them again if adding
        // fails.
        this.contentID = content.getId();
        this.content = content;

        AddContentJob job = new AddContentJob(content, callback);
        new BusyWorker(getWindow(), job).run();
    }

    private class AddContentJob implements Runnable {

        private final WindowSectionContent content;
        private final AddContentCallback callback;

        public AddContentJob(WindowSectionContent content,
                AddContentCallback callback) {
            this.content = content;
            this.callback = callback;
        }

        @Override
        public void run() {

            try {
                // Attach, build the view, mark OPEN, notify listeners, show, then call back; an
                // exception from any step skips the rest and goes to the catch block.
                content.addToWindow(getWindow());
                createView();
                content.appendState(WindowElementState.OPEN);
                fireContentAdded(content);
                ensureVisible();
                callback.contentAdded(SingleContentWindowSection.this, content);
            } catch (Exception e) {
                ErrorLog.attention(
                    SingleContentWindowSection.class,
                    ApplicationResources.STRINGS.getString("SingleContentWindowSection.Error.Add"), //$NON-NLS-1$
                    e);
                // The fields are cleared only if they still hold this job's content, so content
                // set by a later addContent is not wiped out by this failure.
                if (content == SingleContentWindowSection.this.content) {
                    contentID = null;
                    SingleContentWindowSection.this.content = null;
                }
                notifyCallbackOnError(e);
            }
        }

        private void createView() {
            JPanel panel = new JPanel();
            content.decorate(panel);
            displayer.addContent(panel);
        }

        private void notifyCallbackOnError(Throwable e) {

            // A non-Exception throwable is wrapped, so callback.failed always receives an
            // Exception.
            Exception cause;
            if (e instanceof Exception) {
                cause = (Exception) e;
            } else {
                cause = new Exception(e);
            }

            callback.failed(cause);
        }
    }

    @Override
    public boolean removeContent(WindowSectionContent content) {

        // Content with another id is not held here; false is returned and nothing changes.
        if (!content.getId().equals(contentID)) {
            return false;
        }

        RemoveContentJob job = new RemoveContentJob(content);
        job.run();
        return job.wasRemoved();
    }

    private class RemoveContentJob implements Runnable {

        private final WindowSectionContent content;
        private boolean wasRemoved;

        public RemoveContentJob(WindowSectionContent content) {
            this.content = content;
        }

        @Override
        public void run() {
            // If removeFromWindow(false) refuses, wasRemoved stays false, the content stays shown
            // and removeContent returns false.
            if (content.removeFromWindow(false)) {
                runUiJob();
            }
        }

        private void runUiJob() {

            // The fields are cleared before CLOSED is appended and listeners are fired, so
            // listeners already see the section as empty.
            displayer.removeContent();
            contentID = null;
            SingleContentWindowSection.this.content = null;

            content.appendState(WindowElementState.CLOSED);
            wasRemoved = true;

            fireContentRemoved(content);
        }

        public boolean wasRemoved() {
            return wasRemoved;
        }
    }

    @Override
    public WindowSectionContent getContent(String id) {
        return id.equals(contentID) ? content : null;
    }

    @Override
    public boolean containsContent(String id) {
        return id.equals(contentID);
    }

    @Override
    public void setActiveContent(WindowSectionContent content) {
        // With a single slot, making content active means adding it, with a wait indicator as
        // callback; already shown content is only made visible.
        addContent(content, new AddContentWaitIndicator(getWindow()));
    }

    @Override
    public WindowSectionContent getActiveContent() {
        return content;
    }

    @Override
    public void decorate(JComponent component) {
        displayer.decorate(component);
    }

    /**
     * Called by the displayer when its stage gains focus; does nothing while the section is empty.
     */
    void activated() {
        if (content == null) {
            return;
        }

        content.appendState(WindowElementState.ACTIVE);
        fireActiveContentChanged(content);
    }

    void deactivated() {
        if (content == null) {
            return;
        }

        content.revokeState(WindowElementState.ACTIVE);
        fireActiveContentChanged(null);
    }
}
