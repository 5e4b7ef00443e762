/*
 * Holds the state of a project-sharing dialog as named properties: the chosen backup, the source
 * project with its tree model and title, and the target title. The target project and its dynamic
 * tree model are fixed at construction. UI bindings watch the property names declared here.
 * Setting a new source project first closes the one before it through the ProjectManager, and
 * dispose releases the target tree model and closes whatever source project is still open.
 */
package com.alrania.integration.client.ui.interchange.project.share;

import org.alrania.application.Application;
import org.alrania.integration.client.project.CloseProjectVetoException;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.backup.AvailableBackup;
import org.alrania.integration.client.ui.entity.tree.DynamicProjectTreeModel;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeModel;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeModelFactory;
import org.alrania.system.Disposable;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

public final class ShareProjectDataModel
  extends AbstractPropertyBasedModel
  implements Disposable
{
  /**
   * These strings are the property names that bindings subscribe to; renaming one breaks its
   * binding.
   */
  public static final String SELECTED_BACKUP = "backup";

  public static final String SOURCE_PROJECT = "sourceProject";
  public static final String SOURCE_PROJECT_TITLE = "sourceProjectTitle";
  public static final String TARGET_PROJECT_TITLE = "targetProjectTitle";
  public static final String SOURCE_PROJECT_TREE_MODEL = "sourceProjectTreeModel";

  private final Property<AvailableBackup> selectedBackup;

  private final ProjectManager projectManager;
  private final ManagedProject targetProject;
  private final DynamicProjectTreeModel targetTreeModel;

  private final Property<ManagedProject> sourceProject;
  private final Property<String> sourceProjectTitle;
  private final Property<IntegrationEntityTreeModel> sourceTreeModel;

  private final Property<String> targetProjectTitle;

  public ShareProjectDataModel(
    ProjectManager projectManager,
    ManagedProject targetProject
  ) {
    this.projectManager = projectManager;

    selectedBackup = newProperty(SELECTED_BACKUP);

    sourceProject = newProperty(SOURCE_PROJECT);
    sourceProjectTitle = newProperty(SOURCE_PROJECT_TITLE, "Import From");
    // The source tree starts as a placeholder model, so there is always a model to show before any
    // project is loaded.
    sourceTreeModel = newProperty(
      SOURCE_PROJECT_TREE_MODEL,
      new IntegrationEntityTreeModel("[Empty]")
    );

    this.targetProject = targetProject;
    targetTreeModel = createTargetTreeModel(targetProject);

    targetProjectTitle = newProperty(TARGET_PROJECT_TITLE, "Import To");
  }

  public ProjectManager getProjectManager() {
    return projectManager;
  }

  /**
   * Replaces the source tree model with a placeholder showing the given text; this fires the
   * tree-model property like any real model change.
   */
  public void setEmptySourceTreeText(String text) {
    sourceTreeModel.set(new IntegrationEntityTreeModel(text));
  }

  @Override
  public void dispose() {
    targetTreeModel.dispose();
    closeCurrentSourceProject();
  }

  public AvailableBackup getSelectedBackup() {
    return selectedBackup.get();
  }

  public void setSelectedBackup(AvailableBackup selectedBackup) {
    this.selectedBackup.set(selectedBackup);
  }

  public ManagedProject getTargetProject() {
    return targetProject;
  }

  public IntegrationEntityTreeModel getTargetProjectTreeModel() {
    return targetTreeModel.getTreeModel();
  }

  /**
   * The close has to run before the property is overwritten, because closeCurrentSourceProject
   * finds the old project through getSourceProject.
   */
  public void setSourceProject(ManagedProject project) {
    closeCurrentSourceProject();

    sourceProject.set(project);
    sourceTreeModel.set(createTreeModelForProject(project));
  }

  public ManagedProject getSourceProject() {
    return sourceProject.get();
  }

  public void setSourceProjectTitle(String sourceTitle) {
    sourceProjectTitle.set(sourceTitle);
  }

  public void setTargetProjectTitle(String targetTitle) {
    targetProjectTitle.set(targetTitle);
  }

  public IntegrationEntityTreeModel getSourceProjectTreeModel() {
    return sourceTreeModel.get();
  }

  /**
   * Wraps the target project in a DynamicProjectTreeModel; that object is what dispose releases,
   * while getTargetProjectTreeModel hands out only its inner tree model.
   */
  private DynamicProjectTreeModel createTargetTreeModel(ManagedProject project) {
    DynamicProjectTreeModel model = new DynamicProjectTreeModel();
    model.setProject(project.getProject());
    model.setTreeModel(createTreeModelForProject(project));
    return model;
  }

  /**
   * Looks up the entity type categories from the application bean "ic.EntityTypeCategories" on
   * each call and builds a fresh tree model for the project.
   */
  private IntegrationEntityTreeModel createTreeModelForProject(ManagedProject project) {
    return new IntegrationEntityTreeModelFactory(
      Application.getBean("ic.EntityTypeCategories", Iterable.class)
    ).newModel(project.getProject());
  }

  /**
   * Does nothing when no source project is set. A veto from the project manager is rethrown
   * unchecked, so a setSourceProject call or dispose stops at that point.
   */
  private void closeCurrentSourceProject() {
    ManagedProject oldSourceProject = getSourceProject();
    if (oldSourceProject != null) {
      try {
        projectManager.closeProject(oldSourceProject);
      } catch (CloseProjectVetoException e) {
        throw new RuntimeException(e);
      }
    }
  }
}
