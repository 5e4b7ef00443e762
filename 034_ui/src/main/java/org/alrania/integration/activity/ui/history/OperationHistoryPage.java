/*
 * Builds an editor page for one activity subject that shows its operation history above its source
 * history in a vertical split. Each half has its own model, controller and displayer, created in
 * the constructor. Each half's navigation filters are copied into its model before the first
 * download. Icons, wait-state bindings and layout are only set up in addToWindow, so the page has
 * no display panel until it is added to a window. F5 and retrieveRecords start downloads for both
 * halves.
 */
package org.alrania.integration.activity.ui.history;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JSplitPane;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.CloseEditorAction;
import org.alrania.application.ui.window.editor.EditorCategory;
import org.alrania.application.ui.window.editor.EditorIdGenerator;
import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.serverapi.history.OperationHistoryProvider;
import org.alrania.integration.activity.serverapi.history.SourceHistoryProvider;
import org.alrania.integration.activity.ui.component.filter.FilteredNavigationControl;
import org.alrania.integration.activity.ui.component.page.AbstractActivityPage;
import org.alrania.integration.activity.ui.log.OperationLogTableColumn;
import org.alrania.integration.activity.ui.log.SortStatus;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.property.ActionEnabledBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.property.WaitStateBinding;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.split.KongaSplitPane;

public final class OperationHistoryPage extends AbstractActivityPage {

	private final OperationHistoryModel opHistoryModel;
	private final OperationHistoryController opHistoryController;
	private final OperationHistoryDisplayer opHistoryUi;

	private final SourceHistoryModel sourceHistoryModel;
	private final SourceHistoryController sourceHistoryController;
	private final SourceHistoryTableDisplayer sourceHistoryUi;

	public OperationHistoryPage(ActivitySubject operation,
	        OperationHistoryProvider operationHistoryProvider,
	        SourceHistoryProvider sourceHistoryProvider,
	        boolean supportsDeleteSource) {

		super(EditorIdGenerator.get(OperationHistoryPage.class),
			operation);

		opHistoryModel = new OperationHistoryModel(operation);
		// Operation history starts sorted by completion time, newest first.
		opHistoryModel.setSortStatus(SortStatus.descending(OperationLogTableColumn.TIME_DONE));
		opHistoryController = new OperationHistoryController(opHistoryModel,
			operationHistoryProvider);
		opHistoryUi = createOpHistoryUi();

		// supportsDeleteSource decides whether createSourceHistoryUi builds the delete action and
		// its control panel.
		sourceHistoryModel = new SourceHistoryModel(operation, supportsDeleteSource);
		sourceHistoryController = new SourceHistoryController(sourceHistoryModel,
			sourceHistoryProvider);
		sourceHistoryUi = createSourceHistoryUi();

		setIcon(PackageResources.OperationPage.ICON);
		setCategory(new EditorCategory("Operation History", getSmallIcon()));

		// F5 reloads both histories through retrieveRecords.
		addKeyBinding(KeyUtils.F5, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				retrieveRecords();
			}
		});
	}

	private OperationHistoryDisplayer createOpHistoryUi() {
		OperationHistoryNavigationControl controls =
				createOperationHistoryNavigation();
		return new OperationHistoryDisplayer(opHistoryModel, controls);
	}

	private OperationHistoryNavigationControl
	createOperationHistoryNavigation() {

		OperationHistoryNavigationControl
				result = new OperationHistoryNavigationControl(opHistoryModel, opHistoryController);

		// The navigation control is configured before its filters are applied, and the filters are
		// applied before the model is handed on, so the first request already carries them.
		configureNavigationControl(result);
		result.applyFiltersToModel();
		return result;
	}

	private void configureNavigationControl(FilteredNavigationControl<?> control) {
		control.addControl(createHelpButton("activity.operation.history"), Integer.MAX_VALUE - 1);

		// The close control closes this editor.
		control.setCloseAction(new CloseEditorAction(this));
		control.setDisplayedSubject(getObject());
	}

	private SourceHistoryTableDisplayer createSourceHistoryUi() {
		SourceHistoryNavigationControl controls = createSourceHistoryNavigation();
		SourceHistoryTableDisplayer displayer =
				new SourceHistoryTableDisplayer(sourceHistoryModel, controls);

		// Delete controls exist only when the model supports delete. The binding enables the
		// action only while HAVE_ITEMS_TO_DELETE is true, and syncUi applies the current value,
		// which starts as false.
		if (sourceHistoryModel.isDeleteSupported()) {
			DeleteHistoryAction deleteAction = new DeleteHistoryAction(sourceHistoryController);
			displayer.setDeleteControls(new DeleteSourceHistoryControlPanel(deleteAction));
			ActionEnabledBinding.forBoolean(deleteAction, sourceHistoryModel,
				SourceHistoryModel.HAVE_ITEMS_TO_DELETE).syncUi();
		}

		// The first table model is built right away, so the table reflects the model before any
		// "entries" change.
		displayer.syncWithModel();
		return displayer;
	}

	private SourceHistoryNavigationControl createSourceHistoryNavigation() {
		SourceHistoryNavigationControl nav =
				new SourceHistoryNavigationControl(sourceHistoryModel, sourceHistoryController);
		configureNavigationControl(nav);
		nav.applyFiltersToModel();
		return nav;
	}

	/**
	 * The title is the operation displayer's title plus the subject name, for example "History"
	 * and "Orders" give "History Orders". With no subject, a formatted empty-page title is used
	 * instead.
	 */
	public String getTitle() {
		String baseTitle = opHistoryUi.getTitle();
		ActivitySubject entity = getObject();
		if (entity == null)
			return PackageResources.OperationPage.getEmptyPageTitle(baseTitle);
		return baseTitle + " " + entity.getName();
	}

	@Override
	public void retrieveRecords() {
		// The two downloads are submitted one after the other, each as its own job.
		opHistoryController.downloadHistory();
		sourceHistoryController.downloadHistory();
	}

	@Override
	protected void displayedEntityNameChanged() {
		opHistoryUi.setDisplayedSubject(getObject());
		sourceHistoryUi.setDisplayedSubject(getObject());
	}

	@Override
	protected String getMementoPathLeaf() {
		return "OperationHistory";
	}

	@Override
	public void addToWindow(ApplicationWindow window) {
		// super.addToWindow runs first. Subject icons, bindings and layout follow, and layoutPage
		// is what installs the display panel.
		super.addToWindow(window);

		opHistoryUi.setSubjectIcon(getSubjectIcon());
		sourceHistoryUi.setSubjectIcon(getSubjectIcon());
		bindProperties();
		layoutPage();
	}

	private void bindProperties() {
		// Each model's talkingToServer property drives this page's wait state, one binding per
		// half. syncUi applies the current values at once.
		Binding[] bindings = { new WaitStateBinding(opHistoryModel, "talkingToServer", this),
				new WaitStateBinding(sourceHistoryModel, "talkingToServer", this) };
		Bindings.of(bindings).syncUi();
	}

	private void layoutPage() {
		BorderLayoutBuilder page = new BorderLayoutBuilder();

		page.center(createSplit());
		setDisplayPanel(page.container());
	}

	private JSplitPane createSplit() {
		KongaSplitPane split = KongaSplitPane.verticalSplit(opHistoryUi, sourceHistoryUi);
		// A resize weight of 0.5 shares extra height equally between the two halves.
		split.setResizeWeight(.5);
		return split;
	}

	/**
	 * Focus goes to the operation history half.
	 */
	public void requestFocus() {
		opHistoryUi.requestFocus();
	}
}
