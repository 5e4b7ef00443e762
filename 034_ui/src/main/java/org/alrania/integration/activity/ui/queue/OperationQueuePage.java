/*
 * Editor page that lists the operation queue for one subject. The constructor wires together the
 * model (sorted newest first by time received), the controller, the delete action, the navigation
 * control holding the filters, and the displayer. addToWindow then binds the busy flag and the
 * delete-enabled property and lays out the filters above the queue display. retrieveRecords starts
 * a download through the controller. The title combines the navigation control's title with the
 * subject's name.
 */
package org.alrania.integration.activity.ui.queue;

import javax.swing.JComponent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.CloseEditorAction;
import org.alrania.application.ui.window.editor.EditorCategory;
import org.alrania.application.ui.window.editor.EditorIdGenerator;
import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.serverapi.queue.OperationQueueProvider;
import org.alrania.integration.activity.ui.component.page.AbstractActivityPage;
import org.alrania.integration.activity.ui.log.OperationLogTableColumn;
import org.alrania.integration.activity.ui.log.SortStatus;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.property.ActionEnabledBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.property.WaitStateBinding;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.focus.FocusUtils;

public final class OperationQueuePage extends AbstractActivityPage
{
    private final OperationQueueModel model;
    private final OperationQueueController controller;
    private final QueueNavigationControl navigationControl;
    private final QueueDisplayer displayer;
    private final DeleteQueueAction deleteAction;

    public OperationQueuePage(ActivitySubject subject, OperationQueueProvider queueApi)
    {
        super(EditorIdGenerator.get(OperationQueuePage.class), subject);

        model = new OperationQueueModel(subject);
        // Sorts newest first by time received.
        model.setSortStatus(SortStatus.descending(OperationLogTableColumn.TIME_RECEIVED));

        controller = new OperationQueueController(model, queueApi);
        deleteAction = new DeleteQueueAction(controller);
        // The order matters: the navigation control needs the model and the controller, and the
        // displayer needs the navigation control's filters and the delete action.
        navigationControl = createNavigationControl();
        displayer = new QueueDisplayer(model, navigationControl.getFilters(), deleteAction);

        setIcon(PackageResources.Page.ICON);
        setCategory(new EditorCategory("Operation Queues", getSmallIcon()));

        // The refresh key triggers the same action as the navigation control's refresh control.
        addKeyBinding(KeyUtils.REFRESH, navigationControl.getRefreshAction());
    }

    private QueueNavigationControl createNavigationControl()
    {
        QueueNavigationControl result = new QueueNavigationControl(model, controller);
        result.addControl(createHelpButton("activity.operation.queue"), Integer.MAX_VALUE - 1);
        result.setCloseAction(new CloseEditorAction(this));
        // The navigation control's filter values are applied to the model here, before any
        // download builds a request from them.
        result.applyFiltersToModel();
        result.setDisplayedSubject(getObject());
        return result;
    }

    public String getTitle()
    {
        String title = navigationControl.getTitle();
        ActivitySubject object = getObject();

        String pageTitle;
        // For example, a title "Queue" and a subject named "Nightly" give "Queue Nightly"; without
        // a subject, the title goes into the formatted empty-page text.
        if (object != null)
            pageTitle = title + " " + object.getName();
        else
            pageTitle = PackageResources.Page.getEmptyPageTitle(title);

        return pageTitle;
    }

    public void retrieveRecords()
    {
        controller.downloadQueue();
    }

    @Override
    protected void displayedEntityNameChanged()
    {
        // Keeps the navigation control's subject in step when the displayed entity's name changes.
        navigationControl.setDisplayedSubject(getObject());
    }

    @Override
    protected String getMementoPathLeaf()
    {
        return "OperationQueue";
    }

    @Override
    public void addToWindow(ApplicationWindow window)
    {
        // The base window setup runs first, then the subject icon, the bindings and the layout.
        super.addToWindow(window);
        navigationControl.setSubjectIcon(getSubjectIcon());
        bindProperties();
        layoutPage();
    }

    private void bindProperties()
    {
        // The wait state follows the model's "talkingToServer" property, which the controller sets
        // and the jobs clear; the delete action is enabled from HAVE_ITEMS_TO_DELETE.
        new Bindings(new Binding[] {
                        new WaitStateBinding(model.getProperty("talkingToServer"), this),
                        ActionEnabledBinding.forBoolean(deleteAction, model, OperationQueueModel.HAVE_ITEMS_TO_DELETE) })
                .syncUi();
    }

    private void layoutPage()
    {
        BorderLayoutBuilder builder = new BorderLayoutBuilder();
        JComponent filters = navigationControl.getDisplayer();
        // Lets the filter area take focus when clicked with the mouse.
        FocusUtils.makeComponentMouseFocusable(filters);
        builder.north(filters).center(displayer);
        // Filters go to the north of a border layout and the queue display to the center.
        setDisplayPanel(builder.container());
    }

    public void requestFocus()
    {
        // Focus goes to the queue display rather than to the filters.
        displayer.requestFocus();
    }
}
