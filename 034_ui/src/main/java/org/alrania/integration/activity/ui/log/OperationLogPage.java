/*
 * Editor page for one activity subject's operation log, with a table of entries above a details
 * pane for the selected entry. The constructor builds the model, controller, navigation control,
 * filter description and displayer in dependency order. The wait-state binding and the layout wait
 * until addToWindow. Selecting a row shows its details in the HTML message displayer; the refresh
 * key and retrieveRecords both ask the controller for entries.
 */
package org.alrania.integration.activity.ui.log;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.CloseEditorAction;
import org.alrania.application.ui.window.editor.EditorCategory;
import org.alrania.application.ui.window.editor.EditorIdGenerator;
import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.serverapi.log.OperationLogProvider;
import org.alrania.integration.activity.ui.component.filter.FilterDescriptionPanel;
import org.alrania.integration.activity.ui.component.page.AbstractActivityPage;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.WaitStateBinding;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.focus.FocusUtils;

public final class OperationLogPage extends AbstractActivityPage {

    private final OperationLogController controller;
    private final OperationLogDisplayer logDisplayer;
    private final OperationLogModel model;
    private final OperationLogNavigationControl navigationControl;
    private final FilterDescriptionPanel filterDescription;
    private final LogMessageDisplayer messageDisplayer;
    
    public OperationLogPage(ActivitySubject subject, OperationLogProvider logProvider) {
        super(EditorIdGenerator.get(OperationLogPage.class), subject);

        this.model = new OperationLogModel(subject);
        // Entries are sorted by TIME_DONE in descending order by default.
        model.setSortStatus(SortStatus.descending(OperationLogTableColumn.TIME_DONE));
        
        // The controller needs the model, and the navigation control built next needs both, so
        // this order cannot change.
        this.controller = new OperationLogController(model, logProvider);
        
        this.navigationControl = createNavigationControl();
        // Built from the navigation control's filters, so it must follow createNavigationControl.
        this.filterDescription = new FilterDescriptionPanel(navigationControl.getFilters());
        
        this.messageDisplayer = new HtmlLogMessageDisplayer();
        // Built last because its selection listener uses both logDisplayer and messageDisplayer
        // through showLogDetails.
        this.logDisplayer = createDisplayer();
        
        setIcon(PackageResources.Page.ICON);
        setCategory(new EditorCategory("Operation Logs", getSmallIcon()));
        addKeyBinding(KeyUtils.REFRESH, navigationControl.getRefreshAction());
    }

    private OperationLogNavigationControl createNavigationControl() {
        OperationLogNavigationControl control = new OperationLogNavigationControl(model, controller);
        control.addControl(createHelpButton("activity.operation.log"), Integer.MAX_VALUE - 1);
        control.setCloseAction(new CloseEditorAction(this));
        // Copies the initial filters into the model before any records are requested, without
        // triggering a refilter.
        control.applyFiltersToModel();
        control.setDisplayedSubject(getObject());
        return control;
    }
    
    private OperationLogDisplayer createDisplayer() {
        OperationLogDisplayer displayer = new OperationLogDisplayer(model, filterDescription, LogTableColumnsPreference.selectedColumns());
        displayer.setSelectionListener(new SelectionListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                showLogDetails();
            }
        });
        return displayer;
    }
    
    private void showLogDetails() {
        final OperationLogEntry logEntry = logDisplayer.getSelectedLogEntry();
        // With no selection the entry is null, and the details pane keeps showing the previous
        // entry.
        if (logEntry != null) {
            messageDisplayer.displayDetails(logEntry);
        }
    }
    
    public String getTitle() {
        String title = navigationControl.getTitle();
        ActivitySubject object = getObject();
        if (object != null) {
            // For a subject named Orders, the result is the navigation title, a space, then
            // Orders.
            title = title + " " + object.getName();
        } else {
            title = PackageResources.Page.getEmptyPageTitle(title);
        }
        return title;
    }
    
    @Override
    public void retrieveRecords() {
        controller.getLogEntries();
    }

    @Override
    protected void displayedEntityNameChanged() {
        navigationControl.setDisplayedSubject(getObject());
    }

    @Override
    protected String getMementoPathLeaf() {
        return "OperationLog";
    }

    @Override
    public void addToWindow(ApplicationWindow applicationWindow) {
        // The layout and binding are built here rather than in the constructor; each call to
        // addToWindow builds them again.
        super.addToWindow(applicationWindow);
        navigationControl.setSubjectIcon(getSubjectIcon());
        bindProperties();
        layoutPage();
    }
    
    private void bindProperties() {
        // Ties this page's wait state to the model's "talkingToServer" property; syncUi applies
        // the current value at once.
        Binding waitStateBinding = new WaitStateBinding(model, "talkingToServer", this);
        waitStateBinding.syncUi();
    }

    private void layoutPage() {
        setDisplayPanel(createSplitPane());
    }

    private JSplitPane createSplitPane() {
        // A resize weight of 0.6 gives the entries pane 60 percent of any extra height when the
        // split pane grows.
        return Vertical.splitPane()
                .of(
                        entriesPanel(),
                        detailsPanel())
                .withDividerSize(2)
                .withResizeWeight(0.6);
    }

    private UiProvider entriesPanel() {
        JComponent displayer = navigationControl.getDisplayer();
        // Lets a mouse click give focus to the navigation bar.
        FocusUtils.makeComponentMouseFocusable(displayer);
        return Vertical.borderLayout()
                .of(displayer, logDisplayer);
    }

    private UiProvider detailsPanel() {
        return new BorderLayoutBuilder(messageDisplayer)
                .north(new DetailsToolBar(messageDisplayer).ui);
    }
    
    public void requestFocus() {
        logDisplayer.requestFocus();
    }
}
