/*
 * Loads a source project on a background worker and stores it in a ShareProjectDataModel, which
 * closes any earlier source project and rebuilds the source tree. While loading it holds the
 * global project lock and a wait lock, and it releases both on success, cancellation or error. A
 * title given with setTitleWhenDone replaces the source title only after a load succeeds.
 */
package com.alrania.integration.client.ui.interchange.project.share;

import org.alrania.application.Application;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectLoadingCancelledException;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.ui.wait.NullWaitService;
import org.alrania.ui.wait.WaitLock;

public final class SourceProjectLoader {
  private final class Worker implements ApplicationWorker.SafeRunnable {
    private final ProjectLocation loc;
    private final WaitLock waitLock;

    public Worker(ProjectLocation loc, WaitLock waitLock) {
      this.loc = loc;
      // A null wait lock is replaced by one from a NullWaitService, so the finally block can
      // always release it.
      this.waitLock = waitLock != null ? waitLock : new NullWaitService().startWait();
    }

    @Override
    public void run() {
      IntegrationProjectLock.acquire();
      try {
        ManagedProject project = model.getProjectManager().inspect(
          loc.getProjectName(), loc.getLocation()
        );
        // Passes the project to the model, which first closes the previous source project.
        model.setSourceProject(project);

        // The title changes only when loading succeeds; after a cancel or an error the old title
        // remains.
        if (titleWhenDone != null) {
          model.setSourceProjectTitle(titleWhenDone);
        }
      } catch (ProjectLoadingCancelledException e) {
        // Loading was cancelled; nothing to do.
      } catch (Exception e) {
        ErrorLog.attention(
          ProjectItemImporter.class,
          "An error occurred when opening the project.", e
        );
      } finally {
        IntegrationProjectLock.release();
        waitLock.release();
      }
    }
  }

  private final ShareProjectDataModel model;
  private String titleWhenDone;

  public SourceProjectLoader(ShareProjectDataModel model) {
    this.model = model;
  }

  /**
   * Read by the worker when it finishes, so it must be set before load is called for it to take
   * effect.
   */
  public void setTitleWhenDone(String titleWhenDone) {
    this.titleWhenDone = titleWhenDone;
  }

  public void load(
    ProjectLocation loc,
    WaitLock waitLock
  ) {
    // Returns right away, and the project is applied to the model later on a worker thread.
    Application.getWorker().submitForParallel(new Worker(loc, waitLock));
  }
}
