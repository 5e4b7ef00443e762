/*
 * Loads the project list for a console on a SwingWorker and shows a wait indicator while it runs.
 * With checkCacheFirst set, the worker returns the cached projects. Otherwise, or when the cache
 * yields null, it hands off to the download action instead. Each getProjectList call runs a new
 * worker.
 */
package org.alrania.integration.client.ui.admin.component.project;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.integration.client.project.info.ProjectInfoCache;
import org.alrania.integration.client.ui.project.info.ProjectConsoleView;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.wait.WaitLock;

final class GetProjectListWorkflow {

  private final ProjectConsoleView console;
  private final ProjectInfoCache cache;
  private final Action downloadProjectListAction;

  public GetProjectListWorkflow(
      ProjectConsoleView console,
      ProjectInfoCache cache,
      Action downloadProjectListAction) {
    this.console = console;
    this.cache = cache;
    this.downloadProjectListAction = downloadProjectListAction;
  }

  public void getProjectList(boolean checkCacheFirst) {
    new Worker(checkCacheFirst).execute();
  }

  private class Worker extends KongaSwingWorker<List<IntegrationProject>, Void> {

    private final boolean checkCacheFirst;
    private volatile WaitLock waitLock;

    public Worker(boolean checkCacheFirst) {
      this.checkCacheFirst = checkCacheFirst;
    }

    @Override
    protected List<IntegrationProject> doInBackground() throws Exception {
      waitLock = console.getWaitService().startWait();
      // Null is the signal for onSuccess to fall back to downloading; a non-null list, even an
      // empty one, is treated as a cache hit.
      return checkCacheFirst ? cache.getProjects() : null;
    }

    @Override
    protected void onSuccess(List<IntegrationProject> projects) {
      if (projects != null) {
        console.getModel().setProjects(projects);
        console.getModel().setInfoIsCached(true);
      } else {
        downloadProjectListAction.actionPerformed(null);
      }
    }

    /**
     * Releasing the wait lock is queued on the event thread. waitLock is volatile because it is
     * assigned in the background thread.
     */
    protected void finished() {
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          waitLock.release();
        }
      });
    }
  }

}
