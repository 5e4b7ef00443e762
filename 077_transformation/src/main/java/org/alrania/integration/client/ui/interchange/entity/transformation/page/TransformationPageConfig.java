/*
 * Configures each TransformationPage as it is built. preConfiguration passes the page this
 * object's flag and factories, creates one refresh action and one search action, then installs
 * page actions, context menu entries, toolbar buttons, the key controller, the formula displayer,
 * the tree data service, resources and commands, in that order. The refresh and search instances
 * are shared by the page action list, the toolbar and the key bindings, so they must exist before
 * any installer runs. Test actions from the test actions factory feed both the page actions and
 * the toolbar. Both flags are read only inside preConfiguration, so their setters must be called
 * before it runs.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

import org.alrania.application.log.ApplicationLog;
import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.editor.DefaultEditorController;
import org.alrania.application.ui.window.editor.EditorServiceAdapter;
import org.alrania.application.ui.window.editor.EditorServiceEvent;
import org.alrania.application.ui.window.editor.EditorServiceListener;
import org.alrania.cli.Command;
import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.component.menu.InterchangeMenuDictionary;
import org.alrania.integration.client.ui.interchange.component.page.entity.EntityPageControllerBuilder;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.deploy.DeployFacade;
import org.alrania.integration.client.ui.interchange.entity.DefaultPageConfig;
import org.alrania.integration.client.ui.interchange.entity.TransformationToOperationFactory;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.ClearTestDataAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.CreateOperationAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.EditTargetUpdateKeysAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.EditTransformationSourceStructureAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.EditTransformationTargetStructureAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.EditTransformationWhereClauseAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.ExportMappingsAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.ExportMultipleFoldersAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.ImportMappingsAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.ImportMultipleFoldersAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.LaunchTreeMapperToTextStructureWizardAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.MigrateTransformationAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.PrintMappingsDataAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.RefreshTransformationAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.ShowMappedSourceNodesAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.ShowMappedTargetNodesAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.ShowSourceDataNodesAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.ShowTargetDataNodesAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.TreeMapperSearchAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.ViewInputJtrAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.ViewLinkFileAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.ViewOutputJtrAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.ViewSourceFileAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.ViewTargetFileAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.MappingTreeDataServiceFactory;
import org.alrania.integration.client.ui.interchange.entity.transformation.menu.NodeExpansionMenu;
import org.alrania.integration.client.ui.interchange.entity.transformation.menu.TransformationToolBarMenu;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.AutoMapperAction;
import org.alrania.integration.client.ui.structure.editor.StructureEditorFactories;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.debug.serverapi.DataFileProvider;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.PopupMenuButton;

/**
 * The refreshAction and searchAction fields hold per-page state that each preConfiguration call
 * overwrites, so if one instance configures several pages, these fields keep only the latest
 * page's actions.
 */
public final class TransformationPageConfig extends DefaultPageConfig {

	// Factories

	private final UiEntityFactory entityFactory;
	private final MappingStructureFactory mappingStructureFactory;
	private final MappingTreeDataServiceFactory dataServiceFactory;
	private final FormulaDisplayerFactory formulaDisplayerFactory;

	// Dependencies

	private final DataFileProvider dataFileProvider;
	/**
	 * Used once per configured page to build a TestActions set, whose actions go both into the
	 * page actions and onto the toolbar.
	 */
	private final TestActionsFactory testActionsFactory;

	private final StructureEditorFactories structureEditorFactories;
	private final TransformationToOperationFactory operationFactory;

	// Shared instances

	private ApplicationAction refreshAction;
	/**
	 * The same instance is added as a page action, backs the find toolbar button and is bound to
	 * KeyUtils.FIND in the controller.
	 */
	private ApplicationAction searchAction;

	// Flags

	private boolean useToolKitMenu;
	/**
	 * Both flags default to false until their setters are called; useToolKitMenu controls whether
	 * the toolkit popup button is added to the toolbar.
	 */
	private boolean includeNameField;

	/**
	 * Only stores references; no page exists yet, so all per-page work waits for preConfiguration.
	 */
	public TransformationPageConfig(
			ApplicationWindow window, ProjectPersistor persistor,
			UiEntityFactory entityFactory,
			MappingStructureFactory mappingStructureFactory,
			MappingTreeDataServiceFactory dataServiceFactory,
			DataFileProvider dataFileProvider,
			TestActionsFactory testActionsFactory,
			FormulaDisplayerFactory formulaDisplayerFactory,
			StructureEditorFactories structureEditorFactories,
			TransformationToOperationFactory operationFactory) {
		super(window, persistor);
		this.entityFactory = entityFactory;
		this.mappingStructureFactory = mappingStructureFactory;
		this.dataServiceFactory = dataServiceFactory;
		this.dataFileProvider = dataFileProvider;
		this.testActionsFactory = testActionsFactory;
		this.formulaDisplayerFactory = formulaDisplayerFactory;
		this.structureEditorFactories = structureEditorFactories;
		this.operationFactory = operationFactory;
	}

	public void setUseToolKitMenu(boolean useToolKitMenu) {
		this.useToolKitMenu = useToolKitMenu;
	}

	public void setIncludeNameField(boolean includeNameField) {
		this.includeNameField = includeNameField;
	}

	@Override
	protected void preConfiguration(IntegrationEntityPage page) {
		// The cast assumes this config is only ever given a TransformationPage; any other page
		// type throws ClassCastException here.
		TransformationPage casted = (TransformationPage) page;

		casted.setIncludeNameField(includeNameField);
		casted.setMappingStructureFactory(mappingStructureFactory);
		casted.setStructureEditorFactories(structureEditorFactories);

		// Created before every installer below, because installPageActions,
		// addAdditionalToolbarButtons and installController all reuse these exact instances.
		refreshAction = new RefreshTransformationAction(casted);
		searchAction = new TreeMapperSearchAction(casted);

		// One TestActions is built per page and passed to both page actions and toolbar so both
		// places hold the same action objects.
		TestActions testActions = new TestActions(casted, testActionsFactory);

		installPageActions(casted, testActions);
		setAdditionalPopupMenuActions(casted);
		addAdditionalToolbarButtons(casted, testActions);
		installController(casted);
		installFormulaDisplayer(casted);
		installTreeDataService(casted);
		installPageResources(casted);
		installCommands(casted);
	}

	private void installPageActions(
			TransformationPage page, TestActions testActions) {
		// The test actions are added before the fixed list, so they come ahead of it in the page's
		// actions.
		testActions.addPageActions(page);

		page.addPageActions(
			new ClearTestDataAction(page),
			new CreateOperationAction(page.getObject(), operationFactory),
			new ShowSourceDataNodesAction(page),
			new ShowTargetDataNodesAction(page),
			new ViewSourceFileAction(page),
			new ViewTargetFileAction(page),
			new ViewLinkFileAction(page),
			new ExportMappingsAction(page),
			new ExportMultipleFoldersAction(page),
			new ImportMappingsAction(page),
			new ImportMultipleFoldersAction(page),
			new LaunchTreeMapperToTextStructureWizardAction(
					page, entityFactory, getPersistor()),
			new MigrateTransformationAction(page),
			new PrintMappingsDataAction(page),
			refreshAction,
			searchAction,
			new EditTransformationSourceStructureAction(page),
			new EditTransformationTargetStructureAction(page),
			new EditTransformationWhereClauseAction(page),
			new EditTargetUpdateKeysAction(page),
			new ShowMappedSourceNodesAction(page),
			new ShowMappedTargetNodesAction(page));
	}

	/**
	 * Each view action gets the page's transformation object now, at configuration time, together
	 * with the window.
	 */
	private void setAdditionalPopupMenuActions(TransformationPage page) {
		Transformation transformation = page.getObject();
		ApplicationWindow window = getWindow();

		// A null entry is passed ahead of the two view actions, so addToolBarContextMenuAction is
		// given null as well as real actions.
		addToolBarContextMenuAction(null);
		addToolBarContextMenuAction(new ViewInputJtrAction(window, transformation));
		addToolBarContextMenuAction(new ViewOutputJtrAction(window, transformation));
	}

	private void addAdditionalToolbarButtons(
			TransformationPage page, TestActions testActions) {
		// Null entries go to addToolbarButton beside real buttons. For example, with two test
		// actions and the toolkit flag off, the list is null, test1, test2, null, auto mapper,
		// null, refresh, find: eight entries.
		List<JButton> buttons = Lists.newArrayList();

		// With no test actions, the group and both nulls around it are skipped, so the list starts
		// with the auto mapper button.
		if (!testActions.isEmpty()) {
			buttons.add(null);

			for (ApplicationAction testAction : testActions.getAll()) {
				buttons.add(createToolbarButton(testAction));
			}

			buttons.add(null);
		}

		buttons.add(createToolbarButton(new AutoMapperAction(page)));
		buttons.add(null);
		buttons.add(createToolbarButton(refreshAction));

		// When the flag is set, the toolkit button goes between refresh and find; otherwise find
		// follows refresh directly.
		if (useToolKitMenu) {
			buttons.add(toolkitButton(page));
		}

		buttons.add(findButton());

		for (JButton button : buttons) {
			addToolbarButton(button);
		}
	}

	/**
	 * Builds an icon-only popup button (empty label) whose menu is fixed at configuration time.
	 */
	private JButton toolkitButton(final TransformationPage page) {
		JPopupMenu menu = createToolkitPopupMenu(page);
		final PopupMenuButton toolkit = new PopupMenuButton("", getToolkitIcon(), menu);

		// Registering the disposer as a page resource ties the popup button's disposal to the
		// page's lifetime.
		page.addResource(new AbstractWindowElementResource() {

			@Override
			public void dispose(WindowElement element) {
				toolkit.dispose();
			}
		});

		toolkit.setToolTipText(Strings.get("Page.AdvancedMenu.ToolTip"));

		// The cast relies on configureButtonForToolBar returning a JButton, which holds as long as
		// it returns the button it was given.
		return (JButton) ButtonUtils.configureButtonForToolBar(toolkit);
	}

	private static Icon getToolkitIcon() {
		// The icon key is chosen by a static toolbar flag: true gives "Toolkit.24", false gives
		// "Toolkit.16".
		String size = IntegrationEntityPage.USE_MEDIUM_SIZED_BUTTONS_IN_TOOLBAR ? "24" : "16";

		return ClientIcons.getIcon("Toolkit." + size);
	}

	private JPopupMenu createToolkitPopupMenu(TransformationPage page) {
		// The base items come from TransformationToolBarMenu's JMenu built with the interchange
		// dictionary; its popup menu is then extended in place.
		JPopupMenu popupMenu =
			new TransformationToolBarMenu(page).
				createJMenu(InterchangeMenuDictionary.DICTIONARY).
				getPopupMenu();

		popupMenu.addSeparator();

		// The node expansion submenu is only offered for XML transformations; the mode menu is
		// always appended last.
		if (page.getObject().isXmlTransformation()) {
			popupMenu.add(new NodeExpansionMenu(page).createMenu());
		}

		popupMenu.add(new TreeMapperModeMenu(page).getMenu());

		return popupMenu;
	}

	private JButton findButton() {
		return createToolbarButton(searchAction);
	}

	private void installController(IntegrationEntityPage page) {
		// The controller built from the page gets two extra bindings, FIND and REFRESH, to the
		// same shared actions as the toolbar, so keys and buttons behave the same.
		DefaultEditorController controller = EntityPageControllerBuilder.buildController(page);

		controller.registerAction(KeyUtils.FIND, searchAction);
		controller.registerAction(KeyUtils.REFRESH, refreshAction);

		setController(controller);
	}

	private void installFormulaDisplayer(TransformationPage page) {
		// A new displayer is made per page by the factory.
		page.setFormulaDisplayer(formulaDisplayerFactory.newDisplayer(page));
	}

	private void installTreeDataService(TransformationPage page) {
		// The service is built from the page, the superclass's deploy facade and the data file
		// provider, and stored on the page.
		DeployFacade deployFacade = getDeployFacade();

		page.setMappingTreeDataService(
			dataServiceFactory.newService(page, deployFacade, dataFileProvider));
	}

	private void installPageResources(TransformationPage page) {
		// The mappings change listener logs to the application's main logger; the logger is set
		// before the resource is added to the page.
		MappingsChangeListeningResource resource = new MappingsChangeListeningResource();
		resource.setLogger(ApplicationLog.getMainLogger());
		page.addResource(resource);

		// TestResultCloser is added as a resource, so its listener is added on create and removed
		// on dispose.
		page.addResource(new TestResultCloser(getWindow(), page));
	}

	private void installCommands(TransformationPage page) {
		// Every command built for this page is registered through addCommand, in array order.
		Command[] commands = new TransformationPageCommands(page).build();

		for (Command command : commands) {
			addCommand(command);
		}
	}

	// Nested types

	private static final class TestResultCloser extends AbstractWindowElementResource {

		private final ApplicationWindow window;
		private final TransformationPage page;
		/**
		 * Created once in the constructor; the same instance is added in create and removed in
		 * dispose, so both calls affect the same registration.
		 */
		private final EditorServiceListener listener;

		/**
		 * The anonymous listener is built before the page field is set; this works because it
		 * reads TestResultCloser.this.page only when an event arrives, after construction has
		 * finished.
		 */
		public TestResultCloser(ApplicationWindow window, TransformationPage page) {
			this.listener = new EditorServiceAdapter() {

				@Override
				public void activeEditorChanged(EditorServiceEvent event) {
					// This acts only when another editor becomes active and the page still has a
					// window, so a page that has been closed is not touched.
					if (event.getEditor() != TestResultCloser.this.page &&
							TestResultCloser.this.page.getWindow() != null) {
						// close the test result if it's blocking
                        TestResultCloser.this.page.getTreeMapper().getTreeMapperContainer().getFormulaDisplayer().closeIfBlocking();
					}
				}
			};

			this.window = window;
			this.page = page;
		}

		@Override
		public void create(WindowElement element) {
			// From create until dispose, the listener receives editor service events.
			window.getEditorService().addEditorServiceListener(listener);
		}

		@Override
		public void dispose(WindowElement element) {
			// Removing the same listener instance stops callbacks once the page element is
			// disposed.
			window.getEditorService().removeEditorServiceListener(listener);
		}
	}
}
