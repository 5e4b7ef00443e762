package org.alrania.integration.client.ui.connector.wizard;

import com.google.common.base.Function;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.ValidStateBinding;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.AbstractSelectionAction;

/**
 * Displays a list of objects to choose from. The user can navigate to the next
 * page by pressing enter or click the "Next >" button when an item is selected
 * in the list component.
 */
public class ObjectSelectionPage extends AbstractWizardPage {

    private final ObjectSelectionView view;

    private final ObjectSelectionController controller;

    /**
     * Creates a page with an object list for selection.
     * @param wizard  the wizard
     * @param title  the page title and description
     * @param model  the list model, from which to list and select objects
     * @param controller  the controller that will populate the list
     * @param refreshListAction  the action that refreshes the list
     */
    public ObjectSelectionPage(
            Wizard wizard,
            String title,
            ObjectSelectionModel model,
            ObjectSelectionController controller,
            Action refreshListAction) {
        this(wizard, title, model, controller, refreshListAction, false);
    }

    /**
     * Creates a page with an object list for selection.
     * @param wizard  the wizard
     * @param title  the page title and description
     * @param model  the list model, from which to list and select objects
     * @param controller  the controller that will populate the list
     * @param refreshListAction  the action that refreshes the list
     * @param showTypeFilterSelector  passed on to the object selection view
     */
    public ObjectSelectionPage(
            Wizard wizard,
            String title,
            ObjectSelectionModel model,
            ObjectSelectionController controller,
            Action refreshListAction,
            boolean showTypeFilterSelector) {
        super(wizard, title);

        this.controller = controller;
        // The controller gets this page's wait service here, before populateList can start any
        // work.
        this.controller.setWaitService(getWaitService());

        view = new ObjectSelectionView(
                model,
                refreshListAction,
                showTypeFilterSelector);
        // Pressing enter in the list runs this action, which moves on only when the page can
        // continue.
        this.view.setDefaultAction(new NextPageAction());

        // The page is valid only while the model's selected_object is non-null. syncUi applies the
        // current value at once, so the first state is right.
        ValidStateBinding.notNull(this, model, "selected_object").syncUi();
    }

    /**
     * Returns the list model.
     * @return the list model
     */
    public final ObjectSelectionModel getModel() {
        return view.getModel();
    }

    /**
     * Populates the list.
     */
    public final void populateList() {
        controller.getObjectList();
    }

    @Override
    protected final JPanel layoutPage() {
        WizardPageLayout wpl = WizardStyleSheet.emptyPageLayout(getTitle());
        wpl.add(BorderLayoutBuilder.fillWith(view), true, true);
        return wpl.asCenterBorderLayout();
    }

    /**
     * Sets the focus to the list.
     */
    @Override
    public final void requestFocus() {
        view.requestFocus();
    }

    @Override
    final protected void dispose() {
        // Any jobs still running when the page is disposed are cancelled.
        controller.cancelRunningJobs();
    }

    /**
     * Called when moving to the previous page. Cancels any running jobs.
     * @return true
     */
    @Override
    public final boolean prepareForBackwardNavigation() {
        // Going back is always allowed, but running jobs are cancelled first.
        controller.cancelRunningJobs();
        return true;
    }

    /**
     * Set this property to display a tool-tip for each object in the list view.
     * @param p  a function that returns the object's tool-tip
     */
    protected final void setToolTipProducer(Function<ConnectorObject, String> p) {
        view.setToolTipProducer(p);
    }

    /**
     * Default action of the list: moves to the next page.
     */
    private final class NextPageAction extends AbstractSelectionAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Enter can be pressed with nothing selected, so the wizard advances only when the
            // page is valid.
            if (canContinue()) {
                getWizard().nextPageRequested();
            }
        }
    }
}
