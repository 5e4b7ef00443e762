package org.alrania.integration.client.connect.mapper;

import java.awt.EventQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

import javax.swing.SwingWorker;

import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;

/**
 * A convenience implementation of {@link AutoMappingJob} for mapping in generic cases.
 */
public abstract class AbstractAutoMappingJob implements AutoMappingJob {

    private final TransformationPage page;

    /**
     * Volatile because the latch is set by one thread and read later on the event dispatch thread.
     * When it is null, nobody is waiting and countDownLatch() does nothing.
     */
    private volatile CountDownLatch completionLatch;

    protected AbstractAutoMappingJob(TransformationPage page) {
        this.page = page;
    }

    @Override
    public final void setCompletionLatch(CountDownLatch completionLatch) {
        this.completionLatch = completionLatch;
    }

    /**
     * Returns the root node which gives access to the root element.
     * 
     * @param tree
     *            the tree to extract the root node from
     * 
     * @return the root node
     */
    protected final Node getStructureRootNode(TreeComponent tree) {
        return tree.getVisibleRoot();
    }

    @Override
    public final void run() {
        // Node lookup and the start of mapping happen on the event dispatch thread, whatever
        // thread calls run(). Each run counts the latch down exactly once, either in the skip
        // branch or after the save.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                TreeMapper tm = page.getTreeMapper();
                Node sourceNode = getSourceNode(tm);
                Node targetNode = getTargetNode(tm);
                // If either node is missing, nothing is mapped or saved, but the latch is still
                // counted down so waiters are released at once.
                if (sourceNode != null && targetNode != null) {
                    // perform auto-mapping
                    Future<?> future = tm.doStraightMappings(sourceNode, targetNode);
                    // save page when the mapping is done
                    savePageAfterMappingIsDone(future);
                } else {
                    // no auto-mapping was performed, just send countdown
                    countDownLatch();
                }
            }
        });
    }

    private void countDownLatch() {
        if (completionLatch != null) {
            completionLatch.countDown();
        }
    }

    /**
     * Returns the source node on which to perform auto-mapping.
     * 
     * @param mapper
     *            the mapper from which the nodes are retrieved
     * 
     * @return the source node
     */
    abstract protected Node getSourceNode(TreeMapper mapper);

    /**
     * Returns the target node on which to perform auto-mapping.
     * 
     * @param mapper
     *            the mapper from which the nodes are retrieved
     * 
     * @return the target node
     */
    abstract protected Node getTargetNode(TreeMapper mapper);

    private void savePageAfterMappingIsDone(Future<?> future) {
        SaveExecutor saveExecutor = new SaveExecutor(future);
        saveExecutor.execute();
    }

    /**
     * Waits for the mapping future on a background thread so the event dispatch thread stays free.
     * done() then saves on the event dispatch thread.
     */
    private class SaveExecutor extends SwingWorker<Void, Void> {

        private final Future<?> mapJob;

        /**
         * Creates a new 'save executor' to save the mapped page once the
         * parameter job is finished.
         * 
         * @param future
         *            the job on which to wait
         */
        public SaveExecutor(Future<?> future) {
            this.mapJob = future;
        }

        @Override
        protected Void doInBackground() throws Exception {
            // wait for job to be done
            mapJob.get();
            return null;
        }

        /**
         * done() runs even when mapJob.get() threw or was cancelled. The save is then still
         * attempted and the latch still counted down.
         */
        @Override
        protected void done() {
            // time to save ...
            try {
                page.save();
            } catch (SaveEditorException e) {
                e.printStackTrace();
            }
            // Reached whether or not the save failed, so a failed save never leaves waiters
            // blocked.
            countDownLatch();
        }
    }

}
