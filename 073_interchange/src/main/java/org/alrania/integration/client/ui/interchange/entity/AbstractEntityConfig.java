/*
 * Holds the settings for one EntityType and uses them to build a new-entity action, entity pages,
 * tooltips and entity factories. Collaborators such as the window, persistor, deploy facade and
 * explorer are mutable fields filled by setters after construction, and they are read only when an
 * action or page is built. So the setters must run before newEntityAction or a page factory's
 * createPage is first called. createPage gets a page from the subclass through createNewPage, then
 * a PageConfig from createPageConfig; when that config is a DefaultPageConfig, the shared
 * collaborators are copied into it before configure runs on the page.
 */
package org.alrania.integration.client.ui.interchange.entity;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.action.popup.PopupMenuManager;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorHistoryPoint;
import org.alrania.integration.client.entity.search.SearchAndReplaceMetaData;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.ProjectItemTransform;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.entity.search.SearchValuesCollector;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.interchange.DeleteRequestHandlerImpl;
import org.alrania.integration.client.ui.interchange.component.page.entity.EntityPageHistoryPoint;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequenceFactory;
import org.alrania.integration.client.ui.interchange.core.action.NewEntityAction;
import org.alrania.integration.client.ui.interchange.deploy.DeployFacade;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.factory.DefaultIntegrationEntityFactory;
import org.alrania.integration.data.entity.factory.IntegrationEntityFactory;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

/**
 * Provides a default implementation of {@code EntityConfig}.
 */
public abstract class AbstractEntityConfig implements EntityConfig {

	/**
	 * Fixed at construction; it names the new-entity action and parameterises the default entity
	 * factory.
	 */
	private final EntityType type;
	private ApplicationWindow appWin;
	private CurrentProjectService currentProjectService;
	private ProjectPersistor projectPersistor;
	private DeployFacade deployFacade;
	private EntityRenamer renamer;
	private UiEntityFactory entityFactory;
	private EntityExplorerSupport projectExplorer;
	private PopupMenuManager popupMenuManager;
	private ApplicationAction newEntityAction;
	/**
	 * Accepts everything until replaced; it goes both into each page config and into each page's
	 * delete handler.
	 */
	private EntityFilter publicTypesFilter = EntityFilters.ACCEPTS_ALL;
	/**
	 * Empty until set; in a DefaultPageConfig each entry becomes one toolbar button on every
	 * configured page.
	 */
	private ImmutableList<? extends ApplicationAction> defaultToolbarActions = ImmutableList.of();
	private ImmutableList<? extends SaveConsequenceFactory> saveConsequenceFactories = ImmutableList.of();
	private ImmutableList<? extends ProjectItemTransform> transformGenerators = ImmutableList.of();
	/**
	 * The getters return these EMPTY instances rather than null until a setter replaces them.
	 */
	private SearchValuesCollector searchValuesCollector = SearchValuesCollector.EMPTY;
	private SearchAndReplaceMetaData searchAndReplaceMetaData = SearchAndReplaceMetaData.EMPTY;

	/**
	 * Constructor.
	 */
	public AbstractEntityConfig(EntityType type) {
		this.type = type;
	}

	public final EntityType getType() {
		return type;
	}

	protected final EntityExplorerSupport getProjectBrowser() {
		return projectExplorer;
	}

	protected final IntegrationProject getProject() {
		// Reads the project from the explorer at call time, so it throws NullPointerException if
		// setProjectExplorer has not been called.
		return projectExplorer.getProject();
	}

	public final void setAppWin(ApplicationWindow appWin) {
		this.appWin = appWin;
	}

	public void setCurrentProjectService(CurrentProjectService currentProjectService) {
		this.currentProjectService = currentProjectService;
	}

	public final void setEntityFactory(UiEntityFactory entityFactory) {
		this.entityFactory = entityFactory;
	}

	protected final UiEntityFactory getEntityFactory() {
		return entityFactory;
	}

	public final void setProjectPersistor(ProjectPersistor projectPersistor) {
		this.projectPersistor = projectPersistor;
	}

	public final void setDeployFacade(DeployFacade deployFacade) {
		this.deployFacade = deployFacade;
	}

	public final void setProjectExplorer(EntityExplorerSupport projectExplorer) {
		this.projectExplorer = projectExplorer;
	}

	public final void setPopupMenuManager(PopupMenuManager popupMenuManager) {
		this.popupMenuManager = popupMenuManager;
	}

	public final void setPublicTypesFilter(EntityFilter filter) {
		publicTypesFilter = filter;
	}

	public final void setDefaultToolbarActions(List<? extends ApplicationAction> actions) {
		// copyOf takes a snapshot, so later changes to the caller's list are not seen; a null list
		// or a null element makes copyOf throw NullPointerException.
		defaultToolbarActions = ImmutableList.copyOf(actions);
	}

	public final List<? extends SaveConsequenceFactory> getSaveConsequenceFactories() {
		return saveConsequenceFactories;
	}

	public final void setSaveConsequenceFactories(List<? extends SaveConsequenceFactory> factories) {
		saveConsequenceFactories = ImmutableList.copyOf(factories);
	}

	public final ApplicationAction newEntityAction() {
		// Built on the first call and cached. Creation reads currentProjectService and
		// entityFactory, so those setters must run before this first call, and setting them later
		// does not change the cached action.
		if (newEntityAction == null)
			newEntityAction = createNewEntityAction();
		return newEntityAction;
	}

	protected ApplicationAction createNewEntityAction() {
		// The action id is "New." joined to the type's string form, so a type printing as Foo
		// gives "New.Foo".
		NewEntityAction action = new NewEntityAction(
				"New." + type,
				currentProjectService,
				entityFactory,
				type);
		// Subclasses override openEditorForNewItem to return false when a newly created entity
		// should not be opened in an editor.
		action.setOpenEditor(openEditorForNewItem());
		return action;
	}

	protected boolean openEditorForNewItem() {
		return true;
	}

	public final EntityPageFactory getPageFactory() {
		// Each call returns a new factory, but all of them read this config's fields at
		// page-creation time, so they see later setter changes.
		return new PageFactory();
	}

	private final class PageFactory implements EntityPageFactory {

        public IntegrationEntityPage createPage(IntegrationEntity entity) {
			IntegrationEntityPage page = createNewPage(entity);
			// A null page from the subclass means this entity gets no page, so nothing is logged
			// or configured.
			if (page == null)
				return null;
			logCreated();
			// The default createPageConfig builds a fresh DefaultPageConfig for each page, so
			// per-page state such as its controller is not shared between pages.
			PageConfig config = createPageConfig(appWin, entity, projectPersistor);
			// Only a DefaultPageConfig can receive the common functionality
			if (config instanceof DefaultPageConfig)
				installCommonFunctionality((DefaultPageConfig)config);
			// This must follow installCommonFunctionality. DefaultPageConfig's configure calls its
			// history point factory unconditionally, so a DefaultPageConfig that skipped that
			// wiring would throw NullPointerException here.
			config.configure(page);
			logConfigured();
			return page;
		}

        private void installCommonFunctionality(DefaultPageConfig config) {
        	// getProject dereferences projectExplorer, so the explorer must be set before any page
        	// is created.
        	config.setProject(getProject());
        	config.setPublicEntityTypesFilter(publicTypesFilter);
        	config.setDefaultToolbarActions(defaultToolbarActions);
        	config.setDeployFacade(deployFacade);
        	config.setContextMenu(popupMenuManager);
        	config.setProjectExplorer(projectExplorer);
        	// DeleteRequestHandler
        	DeleteRequestHandlerImpl handler = new DeleteRequestHandlerImpl(projectPersistor, publicTypesFilter);
        	handler.setWaitService(appWin);
        	config.setDeleteRequestHandler(handler);
        	// HistoryPointFactory
        	config.setHistoryPointFactory(new HistoryPointFactory() {
				// Called while the page is configured; it builds the history point from the page's
				// entity and this PageFactory.
				public EditorHistoryPoint createHistoryPoint(IntegrationEntityPage page) {
					return new EntityPageHistoryPoint(
							page.getObject(),
							currentProjectService,
							projectExplorer,
							PageFactory.this);
				}
			});
        }

        private void logCreated() {
    		IntegrationEntityPage.LOG.info("The page has been created.");
        }

        private void logConfigured() {
    		IntegrationEntityPage.LOG.info("The page has been configured.");
        }
	}

	/**
	 * Creates a new page for the given entity.
	 * This method is called by the factory returned by {@link #getPageFactory}
	 * to create a new page for the given entity.
	 *
	 * @param entity the entity for which to create a new page
	 * @return the page for the given entity or {@code null} for no page
	 */
	protected abstract IntegrationEntityPage createNewPage(IntegrationEntity entity);

	/**
	 * Creates the {@link PageConfig page configuration} to be used with
	 * pages created by this {@link EntityConfig entity configuration}.
	 * The default implementation returns a {@link DefaultPageConfig} linked
	 * to the specified main application window and persistor.
	 *
	 * @param appWin the main application window
	 * @param entity the entity for which the page to configure is being created
	 * @param persistor the persistor to use
	 * @return the new page configuration
	 */
	protected PageConfig createPageConfig(ApplicationWindow appWin, IntegrationEntity entity, ProjectPersistor persistor) {
		// Override to return a DefaultPageConfig subclass, which still gets the common wiring and
		// the pre/post hooks; any other PageConfig gets no common wiring.
		return new DefaultPageConfig(appWin, persistor);
	}

	public final EntityRenamer getRenamer() {
		return renamer;
	}

	public final void setRenamer(EntityRenamer renamer) {
		this.renamer = renamer;
	}

	public EntityWizardFactory getEntityWizardFactory() {
		// Null means this entity type offers no creation wizard unless a subclass overrides it.
		return null;
	}

	public IntegrationEntityFactory getFactory() {
		// Returns a new factory on every call, bound to this config's type.
		return new DefaultIntegrationEntityFactory(type);
	}

	public final List<? extends ProjectItemTransform> getTransformGenerators() {
		return transformGenerators;
	}

	public final void setTransformGenerators(List<? extends ProjectItemTransform> generators) {
		transformGenerators = ImmutableList.copyOf(generators);
	}

	public final SearchValuesCollector getSearchValuesCollector() {
		return searchValuesCollector;
	}

	public final void setSearchValuesCollector(SearchValuesCollector collector) {
		searchValuesCollector = collector;
	}

	public final SearchAndReplaceMetaData getSearchAndReplaceMetaData() {
		return searchAndReplaceMetaData;
	}

	public final void setSearchAndReplaceMetaData(SearchAndReplaceMetaData metaData) {
		searchAndReplaceMetaData = metaData;
	}

	public IntegrationEntityToolTip getToolTip(IntegrationEntity entity) {
		// Each call wraps the given entity in a new tooltip; subclasses can override for richer
		// content.
		return new IntegrationEntityToolTip(entity);
	}


	/**
	 * An empty hook that subclasses may override to refresh values derived from the given project.
	 */
	public void updateValueCache(IntegrationProject project) {
		// do nothing
	}

}
