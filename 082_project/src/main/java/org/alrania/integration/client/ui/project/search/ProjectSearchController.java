/*
 * Runs a project search over a folder tree on a SwingWorker background thread and adds each found
 * location to the shared table model as results arrive. The searcher field doubles as the running
 * flag: it is set when a search starts and reset to null when the search finishes or is stopped.
 * While a search runs, a Swing timer polls the current folder of the search and passes it to the
 * view's status line. setView has to be called before startSearch, since both start and end of a
 * search update the view.
 */
package org.alrania.integration.client.ui.project.search;

import com.google.common.base.Predicate;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.SwingWorker;
import javax.swing.Timer;

import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectSearcher;
import org.alrania.integration.client.ui.project.location.ProjectLocationsTableModel;
import org.alrania.io.Folder;
import org.alrania.system.callback.Receiver;

public final class ProjectSearchController {


    private final ProjectLocationsTableModel resultModel;


    private ProjectSearchUi view;

    private SearchProcess searcher;


    public ProjectSearchController(ProjectLocationsTableModel tableModel) {
        this.resultModel = tableModel;
    }

    public void setView(ProjectSearchUi view) {
        this.view = view;
    }

    /**
     * A start request while a search is running is ignored, so results of two searches never mix
     * in the model.
     */
    public void startSearch(Folder root, Predicate<String> nameFilter) {
        if (searcher == null) {
            resultModel.deleteAll();

            searcher = new SearchProcess(root, nameFilter);
            searcher.execute();

            view.setSearching(true);
        }
    }

    /**
     * Stops the search and cancels the worker, then updates the view right away instead of waiting
     * for the worker's done callback.
     */
    public void stopSearch() {
        if (searcher != null) {
            searcher.stop();
            searchCompleted();
        }
    }

    private void searchCompleted() {
        searcher = null;

        view.setSearching(false);
        view.searchIsDone();
    }


    /**
     * Calls the project searcher off the event thread. Each location it finds arrives in handle,
     * is published, and is added to the model on the event thread in process, possibly in batches.
     */
    private class SearchProcess
        extends SwingWorker<Void, ProjectLocation> implements Receiver<ProjectLocation> {

        private final Folder root;

        /**
         * Inside this class the name searcher refers to this ProjectSearcher, not to the
         * controller's field of the same name.
         */
        private final ProjectSearcher searcher;

        private final StatusPublisher statusPublisher;

        public SearchProcess(Folder root, Predicate<String> nameFilter) {
            this.root = root;

            searcher = new ProjectSearcher();
            searcher.setNameFilter(nameFilter);

            statusPublisher = new StatusPublisher(searcher);
        }

        @Override
        protected Void doInBackground() throws Exception {
            // The timer is started by posting to the event queue, because doInBackground runs on a
            // worker thread while the timer's ticks update the view.
            startStatusUpdate();

            searcher.search(root, this);

            return null;
        }

        private void startStatusUpdate() {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    statusPublisher.start();
                }
            });
        }

        @Override
        protected void process(List<ProjectLocation> locations) {
            // Runs on the event thread, so the model can be changed directly here.
            for (ProjectLocation location : locations) {
                resultModel.addRow(location);
            }
        }

        @Override
        protected void done() {
            // done runs on the event thread whether the search ended normally or was cancelled, so
            // the status polling stops in both cases.
            statusPublisher.stop();
            searchCompleted();
        }

        @Override
        public void handle(ProjectLocation location) {
            // publish hands the location across to the event thread, where Swing may merge several
            // into one process call.
            publish(location);
        }

        public void stop() {
            // The searcher is told to stop directly, and cancel(true) also interrupts the worker
            // thread.
            searcher.stop();
            cancel(true);
        }
    }


    /**
     * Polls the searcher every 125 milliseconds, eight times a second, and shows the folder being
     * scanned. Both start and stop check the timer field, so repeated calls never create a second
     * timer.
     */
    private class StatusPublisher {

        private final ProjectSearcher searcher;

        private Timer timer;

        public StatusPublisher(ProjectSearcher searcher) {
            this.searcher = searcher;
        }

        public void start() {
            if (timer == null) {
                timer = new Timer(125, new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        File currentFolder = searcher.getCurrentFolder();
                        view.showStatus(currentFolder);
                    }
                });
                timer.start();
            }
        }

        public void stop() {
            if (timer != null) {
                timer.stop();
                timer = null;
            }
        }
    }
}
