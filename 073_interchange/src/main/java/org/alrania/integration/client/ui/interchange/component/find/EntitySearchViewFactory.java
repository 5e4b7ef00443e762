/*
 * Builds window-section content that shows an entity search UI for a project, and keeps the search
 * state from one view to the next. Each getContent call builds a new UI through the builder and
 * restores the last saved memento. It then attaches three resources to the view: one saves the
 * UI's memento when the view is disposed, one disposes the UI, and one pushes project open and
 * close events into the UI's model. The memento lives on the factory, so every provider it creates
 * shares it.
 */
package org.alrania.integration.client.ui.interchange.component.find;

import java.awt.EventQueue;

import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.DisposableWindowElementResource;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.WindowSectionContentProvider;
import org.alrania.integration.client.project.CurrentProjectEvent;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.entity.search.EntitySearchUi;
import org.alrania.integration.client.ui.entity.search.EntitySearchUiBuilder;
import org.alrania.integration.client.ui.entity.search.EntitySearchView;
import org.alrania.integration.client.ui.interchange.CurrentProjectListenerResource;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.Disposable;

public final class EntitySearchViewFactory
{
  private final CurrentProjectService currentProjectService;
  private final EntitySearchUiBuilder uiBuilder;
  /**
   * Null until the first view is disposed; after that it holds the state of the view disposed most
   * recently.
   */
  private Object searchUiMemento;

  public EntitySearchViewFactory(
    CurrentProjectService currentProjectService,
    EntitySearchUiBuilder uiBuilder)
  {
    this.currentProjectService = currentProjectService;
    this.uiBuilder = uiBuilder;
  }

  public WindowSectionContentProvider newContentProvider(
    IntegrationProject project)
  {
    return new ContentProviderImpl(project);
  }

  private class ContentProviderImpl
    implements WindowSectionContentProvider
  {
    /**
     * Used only to build the UI; later project changes reach the UI through ProjectListener.
     */
    private final IntegrationProject project;

    public ContentProviderImpl(IntegrationProject project)
    {
      this.project = project;
    }

    @Override
    public WindowSectionContent getContent(WindowSection section)
    {
      EntitySearchUi searchUi = createSearchUi();

      EntitySearchView searchView =
        new EntitySearchView(section, searchUi);
      addViewResources(searchUi, searchView);

      return searchView;
    }

    private EntitySearchUi createSearchUi()
    {
      EntitySearchUi searchUi = uiBuilder.buildSearchUi(project);
      // A fresh factory has no memento, so the first UI keeps the builder's defaults.
      if (searchUiMemento != null)
      {
        searchUi.setMemento(searchUiMemento);
      }
      return searchUi;
    }

    private void addViewResources(final EntitySearchUi searchUi,
      EntitySearchView view)
    {
      view.addResource(new AbstractWindowElementResource()
      {
        @Override
        public void dispose(WindowElement window)
        {
          // Captures the state on dispose, so the next getContent call from any provider of this
          // factory starts where this view left off.
          searchUiMemento = searchUi.getMemento();
        }
      });

      view.addResource(new DisposableWindowElementResource(new Disposable[] { searchUi }));

      view.addResource(new ProjectListener(currentProjectService, searchUi));
    }

    @Override
    public String getContentId()
    {
      return EntitySearchView.CONTENT_ID;
    }
  }

  private static class ProjectListener
    extends CurrentProjectListenerResource
  {
    private final EntitySearchUi searchUi;

    public ProjectListener(CurrentProjectService currentProjectService,
      EntitySearchUi searchUi)
    {
      super(currentProjectService);

      this.searchUi = searchUi;
    }

    @Override
    public void projectOpened(CurrentProjectEvent event)
    {
      final IntegrationProject project = event.getProject();
      // Defers the model update to the AWT event dispatch thread, so the model is changed only
      // there, whatever thread delivers the event.
      EventQueue.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          searchUi.getModel().setProject(project);
        }
      });
    }

    @Override
    public void projectClosed(CurrentProjectEvent event)
    {
      EventQueue.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          // A closed project clears the model's project rather than keeping the old one.
          searchUi.getModel().setProject(null);
        }
      });
    }
  }
}
