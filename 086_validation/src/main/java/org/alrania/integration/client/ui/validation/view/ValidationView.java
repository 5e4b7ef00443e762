/*
 * Shows a validation model in a window section through a ValidationDisplayer placed under the
 * view's title panel, and adds expand and collapse tree buttons to the toolbar. The entity
 * selected in the displayer is published as this view's active object. Listeners are notified when
 * the view is activated and each time the displayer's selection changes. The selection listener
 * and the active-object registration are only made in addToWindow, so those hooks exist only after
 * the view is added to a window. The displayer is registered as a disposable resource of the view
 * at construction.
 */
package org.alrania.integration.client.ui.validation.view;

import com.google.common.collect.Lists;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.window.AbstractWindowSectionContent;
import org.alrania.application.ui.window.ActiveObjectProviderResource;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.DisposableWindowElementResource;
import org.alrania.application.ui.window.WindowElementState;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.event.ActiveObjectProvider;
import org.alrania.application.ui.window.event.ActiveObjectProviderHelper;
import org.alrania.application.ui.window.event.ActiveObjectProviderListener;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.validation.resources.ValidationUiResources;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.validation.ValidationModel;
import org.alrania.system.Disposable;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;

public final class ValidationView extends AbstractWindowSectionContent implements ActiveObjectProvider {

    /**
     * The class name serves both as the content id and as the provider id returned by
     * getProviderId.
     */
    public static final String CONTENT_ID = ValidationView.class.getName();

    private final ValidationDisplayer displayer;
    private final ActiveObjectProviderHelper activeObjectHelper = new ActiveObjectProviderHelper(this);

    public ValidationView(WindowSection section, ValidationModel model) {
        super(CONTENT_ID, section);

        displayer = new ValidationDisplayer(model);
        // Wrapping the displayer in a disposable resource ties its disposal to the resources of
        // this view.
        addResource(new DisposableWindowElementResource(new Disposable[] { displayer }));
    }

    @Override
    public String getTitle() {
        return ValidationUiResources.getString("View.Title");
    }

    @Override
    public Icon getIcon() {
        return ClientIcons.VALIDATE_16;
    }

    @Override
    public String getProviderId() {
        return CONTENT_ID;
    }

    @Override
    public boolean isActive() {
        // The view counts as active only while its state set includes ACTIVE.
        return getState().contains(WindowElementState.ACTIVE);
    }

    @Override
    protected void activated() {
        super.activated();
        // After the base activation, listeners receive the current selection, so consumers of
        // active objects see this view's entity once it becomes active.
        fireActiveObjectChange();
    }

    /**
     * Replaces the model in the existing displayer; no active-object notification is sent from
     * here.
     */
    public void setValidationModel(ValidationModel model) {
        displayer.setModel(model);
    }

    @Override
    public void decorate(JComponent component) {
        BorderLayoutBuilder builder = new BorderLayoutBuilder();
        // The title panel goes north and the displayer fills the center; the resulting container
        // is then placed in the center of the given component.
        builder.north(getTitlePanel()).center(displayer);
        BorderLayoutBuilder.from(component).center(builder.container());
    }

    @Override
    public void addToWindow(ApplicationWindow window) {
        super.addToWindow(window);

        // Each selection change re-reads the selected entity and passes it to the active-object
        // listeners.
        displayer.addSelectionListener(new SelectionListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                fireActiveObjectChange();
            }
        });
        // Registers this provider with the window's active object service as a resource of the
        // view.
        addResource(new ActiveObjectProviderResource(window.getActiveObjectService(), this));
    }

    @Override
    protected void populateToolBar(JToolBar bar) {
        // These buttons are added before the items from the base class, so they come first in the
        // toolbar.
        addExpandButton(bar);
        addCollapseButton(bar);

        super.populateToolBar(bar);
    }

    private void addExpandButton(JToolBar bar) {
        final JButton button = createToolBarButton(
            ApplicationResources.ICONS.getIcon("ExpandTree.16"),
            ValidationUiResources.getString("View.ToolTip.ExpandTree"));

        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Expands the whole validation tree in the displayer.
                displayer.expandTree();
            }
        });
        bar.add(button);
    }

    private void addCollapseButton(JToolBar bar) {
        final JButton button = createToolBarButton(
            ApplicationResources.ICONS.getIcon("CollapseTree.16"),
            ValidationUiResources.getString("View.ToolTip.CollapseTree"));

        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Collapses the whole validation tree in the displayer.
                displayer.collapseTree();
            }
        });
        bar.add(button);
    }

    @Override
    public void addActiveObjectListener(ActiveObjectProviderListener listener) {
        activeObjectHelper.add(listener);
    }

    @Override
    public List<?> getActiveObjects() {
        // The result holds at most one element: a list with the selected entity, or an empty list
        // when nothing is selected, never null.
        IntegrationEntity selectedEntity = displayer.getSelectedEntity();
        return selectedEntity != null ? Lists.newArrayList(selectedEntity) : new ArrayList<Object>();
    }

    @Override
    public void removeActiveObjectListener(ActiveObjectProviderListener listener) {
        activeObjectHelper.remove(listener);
    }

    private void fireActiveObjectChange() {
        // Sends the current active-object list to every listener registered through the helper.
        activeObjectHelper.notifyListeners(getActiveObjects());
    }
}
