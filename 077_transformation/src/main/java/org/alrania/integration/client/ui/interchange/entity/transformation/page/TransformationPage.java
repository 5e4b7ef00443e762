package org.alrania.integration.client.ui.interchange.entity.transformation.page;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.ui.de.global.ExpressionSourceDisplayer;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageModel;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.client.ui.interchange.debug.TestResultDisplayer;
import org.alrania.integration.client.ui.interchange.entity.transformation.TransformationEditor;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.MappingTreeDataService;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperMode;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaDisplayer;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.structure.editor.StructureEditorFactories;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.TransformationExpressionSource;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.script.ExpressionSource;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.structure.mapping.NodePath;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.event.MouseActionListener;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayDecorator;

public final class TransformationPage extends IntegrationEntityPage implements ExpressionSourceDisplayer, TestResultDisplayer {
	private MappingStructureFactory mappingStructureFactory;
	private MappingTreeDataService treeDataService;
	private FormulaDisplayer formulaDisplayer;
	private boolean refreshMappingTreeAfterSave;
	
	// pending jobs to run once the page is loaded
	private final PostLoadingService postLoadingService = new PostLoadingService();

	// Handles input/output filter node property change events on the transformation
	private final MappingNodeFilterChangeReaction nodeFilterChangeHandler;

	// Page actions.
	private final Map<String, ApplicationAction> pageActions = Maps.newHashMap();

	// Lazy-created structure editor for the page.
	private TransformationEditor structureEditor;

	private StructureEditorFactories structureEditorFactories;

	// Presents data load warnings.
	private DataWarningPresenter dataWarningsPresenter;
	
	//layout builder
	private final BorderLayoutBuilder pageLayout = new BorderLayoutBuilder(0, 0).nonOpaque();

	public TransformationPage(Transformation transformation) {
		super(new IntegrationEntityPageModel(transformation));
		setHelpId("integration.transformation.mapping");
		// The same handler is registered for both filter properties and stays inactive until
		// pageIsLoaded activates it, because the filters can only be validated once the structures
		// are loaded.
		nodeFilterChangeHandler = installNodeFilterListener();
	}

	private MappingNodeFilterChangeReaction installNodeFilterListener() {
		MappingNodeFilterChangeReaction handler = new MappingNodeFilterChangeReaction(this);
		Transformation tx = getObject();
		tx.addPropertyChangeListener("InputNodeFilter", handler);
		tx.addPropertyChangeListener("OutputNodeFilter", handler);
		return handler;
	}

	public void setFormulaDisplayer(FormulaDisplayer formulaDisplayer) {
		// Null is rejected with NullPointerException.
		this.formulaDisplayer = Preconditions.checkNotNull(formulaDisplayer);
	}

	public MappingStructureFactory getMappingStructureFactory() {
		return mappingStructureFactory;
	}

	public void setMappingStructureFactory(MappingStructureFactory mappingStructureFactory) {
		this.mappingStructureFactory = mappingStructureFactory;
	}

	public MappingTreeDataService getTreeDataService() {
		return treeDataService;
	}

	public void setMappingTreeDataService(MappingTreeDataService treeDataService) {
		this.treeDataService = treeDataService;
	}

	/**
	 * Returns a lazy-created structure editor for the page.
	 */
	public TransformationEditor getStructureEditor() {
		if (structureEditor == null) {
			if (structureEditorFactories == null) {
				// This is thrown when setStructureEditorFactories was not called before the first
				// request. Once created, the editor is reused.
				throw new RuntimeException("The page has not been configured to edit structures. This is a bug.");
			}
			structureEditor = new TransformationEditor(this, structureEditorFactories);
		}
		return structureEditor;
	}

	public void setStructureEditorFactories(StructureEditorFactories factories) {
		this.structureEditorFactories = factories;
	}

	/*
	 * Returns the page's mapping tree mapper, or null if the mapper is not
	 * created yet.
	 *
	 * @return a mapper or null
	 */
	public TreeMapper getTreeMapper() {
		TransformationPanel dataPanel = getDetailsPanel();
		// This is null until createDataPanel has built the details panel.
		return dataPanel == null ? null : dataPanel.getTreeMapper();
	}

	@Override
	public Transformation getObject() {
		return (Transformation) super.getObject();
	}

	@Override
	protected TransformationPanel createDataPanel() {
		// The LoadSource action must already be added through addPageActions, or the panel
		// receives null for it.
		ApplicationAction loadSourceDataAction = getPageAction("action.ic.tx.LoadSource");
		TransformationPanel dataPanel = new TransformationPanel(this, mappingStructureFactory, formulaDisplayer, loadSourceDataAction);
		addResource(new DataFileResource(dataPanel.getTreeMapper()));
		return dataPanel;
	}

	@Override
	public void addToWindow(ApplicationWindow window) {
		super.addToWindow(window);
		// Shortcuts are installed only after the superclass has added the page to the window.
		installKeyboardShortcuts();
	}

	/* Installs standard keyboard shortcuts. */
	private void installKeyboardShortcuts() {
		new TestActionsShortcut(this).install();
		new EditActionsShortcut(this).install();
	}

	@Override
	protected void prepareForRemoval(ApplicationWindow window) {
		// Allow TreeMapper dispose tasks
		TreeMapper treeMapper = getTreeMapper();
		if (treeMapper != null) {
			treeMapper.prepareForRemoval();
		}

		// The handler must be removed for both property names, or the transformation keeps a
		// listener that refers to this page after the page is gone.
		uninstallNodeFilterListener();
		removeUncommitedDataElements();
		disposePageActions();
		super.prepareForRemoval(window);
	}

	private void uninstallNodeFilterListener() {
		Transformation tx = getObject();
		tx.removePropertyChangeListener("InputNodeFilter", nodeFilterChangeHandler);
		tx.removePropertyChangeListener("OutputNodeFilter", nodeFilterChangeHandler);
	}

	private void removeUncommitedDataElements() {
		Transformation tx = getObject();
		TreeMapper treeMapper = getTreeMapper();
		// A deleted transformation is not scanned, and nothing happens when the details panel was
		// never created.
		if (!tx.isDeleted() && treeMapper != null) {
			treeMapper.getDataElements().scanTransformation(tx);
		}
	}

	private void disposePageActions() {
		for (ApplicationAction action : this.pageActions.values()) {
			action.dispose();
		}
	}

	/* Called when the page has been loaded. */
	void pageIsLoaded() {
		// the structures are loaded, so the node filters can be validated now
		nodeFilterChangeHandler.activate();

		// the page is loaded, pending and new jobs can be run
		postLoadingService.pageIsLoaded();
	}

	/*
	 * Adds a job to be performed once the page is fully loaded.
	 *
	 * @param job an action to perform, non-null
	 */
	public void addPostPageLoadingJob(Runnable job) {
		// Jobs added before the page is loaded wait until pageIsLoaded. Null is rejected with
		// NullPointerException.
		Preconditions.checkNotNull(job, "job");
		postLoadingService.addJob(job);
	}

	/*
	 * Waits until the page is fully loaded.
	 *
	 * @throws InterruptedException on interruption
	 */
	public void waitUntilFullyLoaded() throws InterruptedException {
		postLoadingService.waitUntilLoaded();
	}

	/*
	 * Shows test result details in the page.
	 *
	 * @param result a test result, non-null
	 */
	@Override
	public void showTestResult(final TestResult result) {
		addPostPageLoadingJob(new Runnable() {
			public void run() {
				// The tree mapper is looked up only when the job runs after loading, since
				// getTreeMapper returns null before the details panel exists.
				getTreeMapper().showTestResult(result);
			}
		});
	}

	/*
	 * Expands the target tree to the given node and opens the formula builder
	 * for it.
	 *
	 * @param path a target node path, non null
	 */
	public void showMapping(NodePath path) {
		// This call needs an existing tree mapper, so display defers it until the page is loaded.
		Node node = getTreeMapper().m_targetTreeComponent.findNode_expandTreeIfNotExist(path.path);
		if (node != null) {
			getTreeMapper().showFormulaBuilder(node);
		}
	}

	@Override
	protected TransformationPanel getDetailsPanel() {
		return (TransformationPanel) super.getDetailsPanel();
	}

	public void display(final ExpressionSource s) {
		// Anything other than a TransformationExpressionSource, including null, fails here with
		// IllegalArgumentException before a job is queued.
		Preconditions.checkArgument(s instanceof TransformationExpressionSource, "s must be a TransformationExpressionSource");
		final TransformationExpressionSource mapping = (TransformationExpressionSource) s;
		addPostPageLoadingJob(new Runnable() {
			public void run() {
				showMapping(mapping.getTargetNode());
			}
		});
	}

	/*
	 * Specifies that once the transformation is saved, the mappings tree should
	 * be refreshed. The refresh is started by {@link #startPostSaveRefresh()}.
	 */
	public void requestPostSaveMappingTreeRefresh() {
		refreshMappingTreeAfterSave = true;
	}

	/**
	 * If the flag set in {@link #requestPostSaveMappingTreeRefresh()} is requested, a refresh should be started
	 * here, and the save should be requested from within that refresh.
	 */
	@Override
	protected void doAdditionalSaveWorkBeforePageIsMarkedAsClean() throws InterchangeSavingException {
		if (refreshMappingTreeAfterSave) {
			// The flag is cleared before the refresh starts, so the save the refresher issues when
			// done does not start another refresh.
			refreshMappingTreeAfterSave = false;
			startPostSaveRefresh();
		}
	}

	/**
	 * Runs the refresh of the page while waiting. When the refresh is completed, the page is saved.
	 */
	private void startPostSaveRefresh() {
		// The refresh runs under the page's wait service, and the refresher is told to save the
		// page when it finishes.
		KongaSwingWorker.runWhileWaiting(new Runnable() {
			public void run() {
				TransformationPageRefresher refresher = new TransformationPageRefresher(TransformationPage.this);
				refresher.setSavePageWhenDone(true);
				refresher.refresh();
			}
		}, getWaitService());
	}

	public void setDisplayMode(TreeMapperMode mode) {
		getTreeMapper().setMode(mode);
	}

	/*
	 * Adds actions to the page.
	 *
	 * @param actions an action or actions to add, non-null
	 */
	public void addPageActions(ApplicationAction... actions) {
		for (ApplicationAction action : actions) {
			// Actions are keyed by ID. A later action with the same ID replaces the earlier one in
			// the map, and only actions still in the map are disposed with the page.
			pageActions.put(action.getID(), action);
		}
	}

	/**
	 * Returns a page action with the given ID, or null.
	 * 
	 * @param id page action ID, e.g., "action.ic.tx.LoadSource", non-null
	 * @return a page action or null if not found
	 */
	public ApplicationAction getPageAction(String id) {
		return pageActions.get(id);
	}

	/*
	 * Saves the page if there are unsaved changes and then runs the job. If
	 * the save fails, an error is shown and the job is not run.
	 *
	 * @param job a job to run, non-null
	 */
	public void saveAndRun(Runnable job) {
		// A clean page is not saved, and the job runs at once.
		if (isDirty()) {
			try {
				save();
			} catch (SaveEditorException e) {
				NonBlockingAlert.error(getWindow().getFrame(), e.getMessage(), "Cannot Save");
				// When the save fails, the job is skipped and only the error is shown.
				return;
			}
		}
		job.run();
	}

	/**
	 * Asks the user whether a large test file should be displayed.
	 *
	 * @param callback a boolean result handler true = permit show test file, false no
	 */
	public void confirmOpeningOfLargeTestFile(final Receiver<Boolean> callback) {
		String message = "<html>" +
				"This Transformation has test data available for display. The test data is large," +
				"<br>and displaying it may affect performance." +
				"<br><br>Do you want to display the test data?</html>";
		JLabel messageLabel = new JLabel(message);
		messageLabel.setBorder(Empty.border(10));
		OverlayDecorator alert = new OverlayDecorator(messageLabel, "Display Test Data?") {
			@Override
			protected void onOk() {
				// The callback gets true for Yes and false for No, one call per answer.
				callback.handle(true);
			}

			@Override
			protected void onCancel() {
				callback.handle(false);
			}
		};
		alert.setTitleIcon(CommonIcons.WARNING_24);
		alert.setBlocking(true);
		alert.useOkAndCancel();
		alert.installOkAndCancelShortCuts();
		// The OK and Cancel buttons are renamed Yes and No to match the question.
		alert.getOkAction().putValue(Action.NAME, "&Yes");
		alert.getCancelAction().putValue(Action.NAME, "&No");
		alert.show(getOverlayContainer(), new OverlayCenterPositioner());
		askForAttention();
	}

	public void showDataLoadWarning(String title, String message) {
		// The presenter is created on the first warning and reused for later ones.
		if (dataWarningsPresenter == null) {
			dataWarningsPresenter = new DataWarningPresenter(getOverlayContainer());
		}
		dataWarningsPresenter.showWarning(title, message);
	}

	@Override
	protected void layoutPage(IntegrationEntityPanel detailsPanel) {
		pageLayout.center(detailsPanel.getUi());
		setMainPanel(pageLayout.container());
		installContextMenuTrigger(detailsPanel.getUi());
	}

	private void installContextMenuTrigger(JPanel panel) {
		panel.addMouseListener(new MouseActionListener() {
			@Override
			protected void onPopupTrigger(MouseEvent event) {
				// The menu position is taken relative to the main panel, not the component that
				// received the event.
				Point point = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), getMainPanel());
				showContextMenu(point.x, point.y);
			}
		});
	}

	/**
	 * Lays out the component below the mapping tree.
	 * 
	 * @param component a south component
	 */
	public void layoutBelowMappingTree(JComponent component) {
		pageLayout.south(component);
		pageLayout.refreshLayout();
	}
}
