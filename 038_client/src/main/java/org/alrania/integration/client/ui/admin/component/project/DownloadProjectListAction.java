/*
 * Action that starts a download of project information into the console model from the given
 * provider, passing along the cache that was last set. It does nothing while the model reports a
 * download in progress, so repeated clicks do not start overlapping downloads.
 */
package org.alrania.integration.client.ui.admin.component.project;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.project.info.ProjectInfoCache;
import org.alrania.integration.client.project.info.ProjectInfoProvider;
import org.alrania.integration.client.ui.project.info.ProjectConsoleModel;
import org.alrania.integration.client.ui.project.info.ProjectsInfoDownloader;
import org.alrania.integration.client.ui.project.info.resources.ProjectInfoUiResources;

final class DownloadProjectListAction extends AbstractAction {

  private final ProjectConsoleModel model;
  private final ProjectInfoProvider infoProvider;
  /**
   * Starts as ProjectInfoCache.EMPTY and is replaced by setCache. Each new downloader takes the
   * value that is current at click time.
   */
  private ProjectInfoCache cache = ProjectInfoCache.EMPTY;

  public DownloadProjectListAction(ProjectConsoleModel model, ProjectInfoProvider infoProvider) {
    super(ProjectInfoUiResources.getString("DownloadInfoAction.Name"), ProjectInfoUiResources
        .getIcon("DownloadProjectInfo"));

    this.model = model;
    this.infoProvider = infoProvider;
    putValue(LARGE_ICON_KEY,
        ProjectInfoUiResources.getIcon("DownloadProjectInfo.32"));
    putValue(SHORT_DESCRIPTION,
        ProjectInfoUiResources.getString("DownloadInfoAction.ToolTip"));
  }

  public void setCache(ProjectInfoCache cache) {
    this.cache = cache;
  }

  /**
   * The event is not read, which lets callers invoke this action with null.
   */
  public void actionPerformed(ActionEvent e) {
    if (model.isDownloadingInfo()) {
      return;
    }

    final ProjectsInfoDownloader downloader =
        new ProjectsInfoDownloader(model, infoProvider);
    downloader.setCache(cache);
    downloader.submit();
  }

}
