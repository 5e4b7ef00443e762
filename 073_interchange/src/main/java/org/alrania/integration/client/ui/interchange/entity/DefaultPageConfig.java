package org.alrania.integration.client.ui.interchange.entity;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.action.popup.PopupMenuManager;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.SaveEditorAction;
import org.alrania.application.ui.window.action.WindowActionDictionary;
import org.alrania.application.ui.window.editor.CloseEditorAction;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorController;
import org.alrania.cli.Command;
import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.cli.CommandFactory;
import org.alrania.cli.CommandModule;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.interchange.component.page.entity.ActiveObjectPageAction;
import org.alrania.integration.client.ui.interchange.component.page.entity.EntityPageControllerBuilder;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequence;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequenceFactory;
import org.alrania.integration.client.ui.interchange.component.page.entity.dependencies.EntityDependenciesModel;
import org.alrania.integration.client.ui.interchange.core.action.LocatePageInTreeAction;
import org.alrania.integration.client.ui.interchange.core.action.ViewAdditionalEntityDetailsAction;
import org.alrania.integration.client.ui.interchange.core.action.ViewEntityXmlAction;
import org.alrania.integration.client.ui.interchange.deploy.DeployFacade;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.DeleteRequestHandler;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.widget.button.KongaButton;

/**
 * The default implementation of the interface {@code PageConfig}.
 * <p>
 * An instance of this class should be used to configure an
 * {@link IntegrationEntityPage}. See {@link #configure configure}.
 */
public class DefaultPageConfig implements PageConfig {

	/**
	 * A page config accumulates state and is meant to configure one page. The fields are filled in
	 * by the entity config and by subclasses before configure runs.
	 */
	private final ApplicationWindow appWin;
	private final ProjectPersistor persistor;
	private IntegrationProject project;
	private DeployFacade deployFacade;
	private HistoryPointFactory historyPointFactory;
	private EntityExplorerSupport explorer;
	private PopupMenuManager contextMenu;
	private DeleteRequestHandler deleteRequestHandler;
	private EntityFilter publicEntityTypesFilter = EntityFilters.ACCEPTS_ALL;
	private ImmutableList<? extends ApplicationAction> defaultToolbarActions = ImmutableList.of();
	private final List<SaveConsequenceFactory> saveConsequenceFactories = Lists.newArrayList();
	private final List<Action> additionalPopupMenuActions = Lists.newArrayList();
	private final List<JButton> additionalToolbarButtons = Lists.newArrayList();
	private final CommandModule commands = new CommandModule();
	/**
	 * Once built, the controller is stored here, so a later configure call on the same instance
	 * reuses that controller.
	 */
	private EditorController controller; // use of a custom controller is optional

	/**
	 * Constructor.
	 *
	 * @param appWin the parent window for this configuration provider
	 * @param persistor the persistor to use
	 */
	protected DefaultPageConfig(ApplicationWindow appWin, ProjectPersistor persistor) {
		this.appWin = appWin;
		this.persistor = persistor;
	}

	/**
	 * Returns the parent window for this configuration provider.
	 *
	 * @return the parent window
	 */
	protected final ApplicationWindow getWindow() {
		return appWin;
	}

	/**
	 * Returns the persistor to use.
	 *
	 * @return the persistor
	 */
	protected final ProjectPersistor getPersistor() {
		return persistor;
	}

	/**
	 * Sets the {@link IntegrationProject project}.
	 *
	 * @param project the project to set
	 */
	public final void setProject(IntegrationProject project) {
		this.project = project;
	}

	/**
	 * Returns the project to use.
	 *
	 * @return the project
	 */
	protected final IntegrationProject getProject() {
		return project;
	}

	/**
	 * Sets the facade for deploying entities.
	 *
	 * @param deployFacade a deploy facade
	 */
	public final void setDeployFacade(DeployFacade deployFacade) {
		this.deployFacade = deployFacade;
	}

	/**
	 * Returns the facade to use for deploying entities.
	 *
	 * @return the deploy facade
	 */
	protected final DeployFacade getDeployFacade() {
		return deployFacade;
	}

	/**
	 * Sets the factory to use to create history points.
	 * <p>
	 * This is <em>required</em> to use the default implementation of
	 * {@link #configure configure}.
	 *
	 * @param historyPointFactory the factory to use
	 */
	public final void setHistoryPointFactory(HistoryPointFactory historyPointFactory) {
		// Must be non-null before configure runs, because setHistoryPoint calls it
		// unconditionally.
		this.historyPointFactory = historyPointFactory;
	}

	/**
	 * Sets the Project Browser facade.
	 *
	 * @param explorer a {@link EntityExplorerSupport} instance
	 */
	public final void setProjectExplorer(EntityExplorerSupport explorer) {
		this.explorer = explorer;
	}

	/**
	 * Returns the Project Browser facade.
	 *
	 * @return a {@link EntityExplorerSupport} instance
	 */
	protected final EntityExplorerSupport getProjectExplorer() {
		return explorer;
	}

	/**
	 * Sets the handler to use for user-initiated deletions.
	 *
	 * @param deleteRequestHandler the deletion handler
	 */
	public final void setDeleteRequestHandler(DeleteRequestHandler deleteRequestHandler) {
		this.deleteRequestHandler = deleteRequestHandler;
	}

	/**
	 * Sets the filter for entities to consider public.
	 *
	 * @param filter the entity filter
	 */
	public final void setPublicEntityTypesFilter(EntityFilter filter) {
		publicEntityTypesFilter = filter;
	}

	/**
	 * Sets the default actions for the toolbar.
	 *
	 * @param actions the default toolbar actions
	 */
	public final void setDefaultToolbarActions(List<? extends ApplicationAction> actions) {
		// Copied with ImmutableList.copyOf. A null list or a null element throws.
		defaultToolbarActions = ImmutableList.copyOf(actions);
	}

	/**
	 * Sets the context menu to install.
	 *
	 * @param contextMenu the context menu
	 * @see #defaultConfiguration
	 */
	public final void setContextMenu(PopupMenuManager contextMenu) {
		this.contextMenu = contextMenu;
	}

	/**
	 * Sets the editor controller to use when applying the default behaviour.
	 *
	 * @param controller the editor controller
	 * @see #defaultConfiguration
	 */
	protected final void setController(EditorController controller) {
		this.controller = controller;
	}

	/**
	 * Adds a factory for the consequences of saving the entity.
	 *
	 * @param factory the factory to add
	 */
	protected final void addSaveConsequenceFactory(SaveConsequenceFactory factory) {
		saveConsequenceFactories.add(factory);
	}

	/**
	 * Adds an action to the Toolbar Popup Menu.
	 * <p>
	 * This action will only be used when performing the default configuration
	 * of the page.
	 *
	 * @param action the action to add
	 * @see #defaultConfiguration
	 */
	protected final void addToolBarContextMenuAction(Action action) {
		additionalPopupMenuActions.add(action);
	}

	/**
	 * Adds a custom button to the toolbar.
	 * <p>
	 * This button will only be used when performing the default configuration
	 * of the page.
	 *
	 * @param button the button to add
	 * @see #defaultConfiguration
	 */
	protected final void addToolbarButton(JButton button) {
		additionalToolbarButtons.add(button);
	}

	/**
	 * Adds a command that is installed on the page.
	 *
	 * @param command the command to add
	 */
	protected final void addCommand(Command command) {
		commands.addCommand(command);
	}

	/**
	 * Creates a new action for the {@code IntegrationEntityPage} and links it
	 * to the given action.
	 * <p>
	 * Active object actions are added to the {@link IntegrationEntityPage page}
	 * with the method {@link IntegrationEntityPage#addActiveObjectAction}.
	 *
	 * @param page the page on which the action is called
	 * @param action the linked action
	 * @return a new {@code ActiveObjectPageAction} instance
	 */
	protected final ActiveObjectPageAction createActiveObjectAction(IntegrationEntityPage page, ApplicationAction action) {
		ActiveObjectPageAction pageAction = new ActiveObjectPageAction(page, action);
		page.addActiveObjectAction(pageAction);
		return pageAction;
	}

	/**
	 * Creates a new button with the specified action for the toolbar.
	 *
	 * @param action the button action
	 * @return a new button with the action
	 */
	protected final JButton createToolbarButton(Action action) {
		// Exactly one icon size is set, chosen by a global toolbar flag.
		KongaButton button = KongaButton.forToolbar(action);
		if (IntegrationEntityPage.USE_MEDIUM_SIZED_BUTTONS_IN_TOOLBAR)
			button.setUseMediumActionIcon(true);
		else
			button.setUseSmallActionIcon(true);
		return button;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * A {@code DefaultPageConfig} instance provides a default
	 * {@link #configure implementation} which should be sufficient for
	 * many instance of this interface. If needed, the (empty)
	 * {@link #preConfiguration pre-configuration} and
	 * {@link #postConfiguration post-configuration} methods can be used to
	 * finish off the rest of the page configuration. Nevertheless, it may be
	 * easier to just implement the {@code PageConfig} interface from scratch.
	 */
	public final void configure(IntegrationEntityPage page) {
		// The order is fixed. Hooks that run before the defaults can still register buttons,
		// commands or a controller, and postConfiguration can override what the defaults
		// installed.
		preConfiguration(page);
		defaultConfiguration(page);
		postConfiguration(page);
	}

	/**
	 * Does some pre-configuration on the given {@code IntegrationEntityPage}.
	 * This method is called by the method {@link #configure configure}.
	 * <p>
	 * The default impementation, which is empty, is meant to be overridden.
	 *
	 * @param page the page to configure
	 * @see #configure
	 */
	protected void preConfiguration(IntegrationEntityPage page) {
		// hook method
	}

	/**
	 * Does some post-configuration on the given {@code IntegrationEntityPage}.
	 * This method is called by the method {@link #configure configure}.
	 * <p>
	 * The default impementation, which is empty, is meant to be overridden.
	 *
	 * @param page the page to configure
	 * @see #configure
	 */
	protected void postConfiguration(IntegrationEntityPage page) {
		// hook method
	}

	/**
	 * Applies the default page configuration.
	 * This method is called by the method {@link #configure configure}.
	 *
	 * @param page the page to configure
	 * @see #configure
	 */
	private void defaultConfiguration(IntegrationEntityPage page) {
		// Steps that read page.getObject() need the page's entity to be set already. Extra popup
		// actions and buttons from subclasses are added after the built-in ones.
		page.setEntityPersistor(persistor);
		page.setEntityExplorerSupport(explorer);
		page.setContextMenuHandler(contextMenu);
		installTransientEntityDeleter(page);
		installController(page);
		installSaveConsequences(page);
		installValidation(page);
		setHistoryPoint(page);
		installDependenciesModel(page);
		installToolbarPopupMenuActions(page);
		installDefaultToolbarButtons(page);
		installAdditionalToolbarButtons(page);
		installCommands(page);
	}

	private void installTransientEntityDeleter(IntegrationEntityPage page) {
		// The deleter receives whatever handler was set, which may be null when
		// setDeleteRequestHandler was never called.
		page.addResource(new TransientEntityDeleter(page.getObject(), deleteRequestHandler));
	}

	private void installController(IntegrationEntityPage page) {
		// A subclass can supply its own controller through setController. Otherwise one is built
		// from the page.
		if (controller == null)
			controller = EntityPageControllerBuilder.buildController(page);
		page.setController(controller);
	}

	private void installSaveConsequences(IntegrationEntityPage page) {
		for (SaveConsequenceFactory factory : saveConsequenceFactories) {
			// A factory may decline to act on a page by returning an absent Optional.
			Optional<? extends SaveConsequence> saveConsequence = factory.getSaveConsequence(page);
			if (saveConsequence.isPresent())
				page.addSaveConsequence(saveConsequence.get());
		}
	}

	private void installValidation(IntegrationEntityPage page) {
		ManagedProject managedProject = ProjectUtils.getManagedProject(page.getObject());
		// Entities outside a managed project get no validation model.
		if (managedProject != null)
			page.setValidationModel(managedProject.getValidationModel());
	}

	private void setHistoryPoint(IntegrationEntityPage page) {
		page.setEditorHistoryPoint(historyPointFactory.createHistoryPoint(page));
	}

	private void installDependenciesModel(IntegrationEntityPage page) {
		// Dependencies are limited to the public entity types accepted by the filter.
		EntityDependenciesModel model = new DependenciesModelBuilder(publicEntityTypesFilter)
			.buildModel(page.getObject());
		page.getPageModel().setDependencies(model);
	}

	private void installToolbarPopupMenuActions(IntegrationEntityPage page) {
		page.setToolbarPopupMenuActions(getToolbarPopupMenuActions(page));
	}

	private List<Action> getToolbarPopupMenuActions(IntegrationEntityPage page) {
		List<Action> actions = Lists.newArrayList();
		actions.add(new SaveEditorAction(page));
		actions.add(new CloseEditorAction(page));
		actions.add(new CloseOthersAction(page));
		actions.add(new LocatePageInTreeAction(appWin.getEditorService()));
		// The null entry sits between the editor actions and the entity-detail actions.
		actions.add(null);
		actions.add(new ViewAdditionalEntityDetailsAction(page.getObject()));
		actions.add(new ViewEntityXmlAction(appWin, page.getObject()));
		// Subclass actions always come after the built-in entries.
		actions.addAll(additionalPopupMenuActions);
		return actions;
	}

	private void installDefaultToolbarButtons(IntegrationEntityPage page) {
		// Each action is wrapped in an ActiveObjectPageAction that is registered on the page
		// before its button is made.
		for (ApplicationAction action : defaultToolbarActions)
			page.addToolbarButton(createToolbarButton(createActiveObjectAction(page, action)));
	}

	private void installAdditionalToolbarButtons(IntegrationEntityPage page) {
		for (JButton button : additionalToolbarButtons)
			page.addToolbarButton(button);
	}

	private void installCommands(final IntegrationEntityPage page) {
		// Both commands are added to this config's command module on every call, in addition to
		// any added through addCommand.
		commands.addCommand(CommandFactory.newCommand("used by", new CommandExecutor() {
			public void execute(String[] args) throws CommandException {
				page.showDependentObjects();
			}
		}));
		commands.addCommand(CommandFactory.newCommand("focus", new CommandExecutor() {
			public void execute(String[] args) throws CommandException {
				page.restoreFocus(0);
			}
		}));
		page.setCommands(commands);
	}

	/**
	 * An action to close all editors besides the given one.
	 */
	private static class CloseOthersAction extends AbstractAction {

		private final Editor editor;

		public CloseOthersAction(Editor editor) {
			this.editor = editor;
			ActionDecorators.decorateFromDictionary(this, WindowActionDictionary.DICTIONARY, "action.CloseOthers");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// An editor that is not in a window makes this a no-op.
			ApplicationWindow window = editor.getWindow();
			if (window != null)
				window.getEditorService().closeOtherEditors(editor);
		}

	}

}
