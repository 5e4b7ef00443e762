/*
 * Wizard page that lets the user pick one entity of a given type and class through a
 * ProjectItemSelector. The selector only exists once onFirstDisplay has run, so the filter, label,
 * selected id and new-entity callback set before that are kept in fields and applied there; after
 * that the setters pass straight to the selector. A selection listener keeps Continue enabled only
 * while an item is selected. Forward navigation saves the selector, then asks the
 * validateSelectedEntity hook. Entities dropped anywhere on the page become the selection if the
 * selector accepts them.
 */
package org.alrania.integration.client.ui.entity.wizard;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.TransferHandler;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorPanel;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.ApplicationWindowWizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.ui.entity.EntityDropHandler;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.undo.UndoRedoInstaller;

/**
 * Page that allows the user to select an integration entity from one of the project items
 *
 * @param <T> Type of entity to select
 */
public class EntitySelectionPage<T extends IntegrationEntity> extends AbstractWizardPage {
    
    private final EntityExplorerSupport projectExplorer;
    private final EntityType entityType;

    private final Class<T> entityClass;
    /**
     * Held only until the selector exists; a later setFilter goes to the selector and leaves this
     * field unchanged.
     */
    private EntityFilter filter;
    private ProjectItemSelector<T> selectionWidget;
    
    private String mainCaption;
    private String subCaption;
    
    private EditorPanel editorPanel;
    /**
     * Starts empty, so layoutTopPanel adds nothing after the selector unless
     * setAdditionalComponents was called before layout.
     */
    private ImmutableList<JComponent> additionalComponents = ImmutableList.of();
    
    private UiEntityFactoryCallback newEntityCallback;
    /**
     * Pending selection, applied in onFirstDisplay; when null the page falls back to
     * selectOnlyAvailableItem instead.
     */
    private IntegrationEntityId selectedEntityId;
    private String selectorLabel;
    
    public EntitySelectionPage(ApplicationWindowWizard wizard, String title, EntityExplorerSupport projectExplorer, EntityType entityType,
            Class<T> entityClass, EntityFilter filter)
    {
        super(wizard, title);
        this.projectExplorer = projectExplorer;
        this.entityClass = entityClass;
        this.entityType = entityType;
        this.filter = filter;
    }
    
    /**
     * Continue is on exactly when the selector returns a non-null item; this runs once at first
     * display and again on every selection change.
     */
    private void updateCanContinueState() {
        boolean canContinue = (getSelectedEntity() != null);
        setCanContinue(canContinue);
    }

    /**
     * Builds the selector, then applies pending settings: filter, label, initial selection,
     * new-entity callback. Listeners and undo/redo are installed next, the Continue state is then
     * set from the selection made here, and setInitialState runs last so subclasses see a fully
     * configured selector.
     */
    @Override
    protected final void onFirstDisplay() {
        ApplicationWindow window = ((ApplicationWindowWizard) getWizard()).getWindow();
        editorPanel = new EditorPanel(window);
        selectionWidget = new ProjectItemSelector<T>(entityClass, entityType, projectExplorer, editorPanel);
        selectionWidget.setFilter(filter);
        
        if (selectorLabel != null) {
            selectionWidget.setSelectorLabel(selectorLabel);
        }
        
        if (selectedEntityId != null) {
            selectionWidget.setSelectedItemId(selectedEntityId);
        }
        else {
            selectionWidget.selectOnlyAvailableItem();
        }
        
        if (newEntityCallback != null) {
            selectionWidget.setNewEntityCallback(newEntityCallback);
        }

        registerListeners();
        installUndoRedo();
        
        updateCanContinueState();
        setInitialState();
    }
    
    /**
     * Empty hook for subclasses, run at the end of onFirstDisplay.
     */
    protected void setInitialState() {
    }

    /**
     * Uses selectionWidget, so it needs onFirstDisplay to have run first; mainCaption and
     * subCaption are read here, so their setters only take effect before layout.
     */
    @Override
    protected final JPanel layoutPage() {
        JPanel top = layoutTopPanel();

        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(mainCaption, subCaption);
        layout.add(CaptionLayout.of(top, selectionWidget.getEditorComponentForLayout()), true, true);
        
        JPanel panel = layout.asCenterBorderLayout();
        // Set on the whole page panel, so a drop anywhere on the page goes to DropHandlerImpl.
        panel.setTransferHandler(new DropHandlerImpl());
        return panel;
    }
    
    /**
     * Stacks the selector first, then the additional components in list order, with 5-pixel insets
     * on every side.
     */
    private JPanel layoutTopPanel() {
        return new OneColumnPanel()
            .withInsets(5, 5, 5, 5)
            .add(selectionWidget)
            .addAll(additionalComponents)
            .deeplyNonOpaque()
            .invisible();
    }

    /**
     * If the selector fails to save, the result is false and validateSelectedEntity is never
     * called; otherwise the hook's answer decides whether the wizard moves on.
     */
    @Override
    public final boolean prepareForForwardNavigation() {
        return UiThreadSupplier.call(new Supplier<Boolean>(){
            
            @Override
            public Boolean get() {
                if (selectionWidget.save()){
                    T selectedEntity = getSelectedEntity();
                    return validateSelectedEntity(selectedEntity);
                } else {
                    return false;
                }
            }
        });
    }
    
    /**
     * Going back is allowed only when the selector reports that it closed gracefully.
     */
    @Override
    public final boolean prepareForBackwardNavigation() {
        return selectionWidget.closeGracefully();
    }

    /**
     * Hook for subclasses to veto forward navigation for a selected entity; by default every
     * entity is accepted.
     */
    protected boolean validateSelectedEntity(T entity) {
        return true;
    }

    /**
     * invokeLater queues the focus request on the AWT event queue, so it runs after the events
     * already waiting there.
     */
    @Override
    public final void requestFocus() {
        EventQueue.invokeLater(new Runnable(){
            @Override
            public void run() {
                selectionWidget.requestFocus();
            }
        });
    }

    public final void setMainCaption(String mainCaption) {
        this.mainCaption = mainCaption;
    }

    public final void setSubCaption(String subCaption) {
        this.subCaption = subCaption;
    }

    /**
     * Before first display the callback is stored for onFirstDisplay; afterwards it goes to the
     * selector and the field stays as it was.
     */
    public final void setNewEntityCallback(UiEntityFactoryCallback newEntityCallback) {
        if (selectionWidget != null) {
            selectionWidget.setNewEntityCallback(newEntityCallback);
        }
        else {
            this.newEntityCallback = newEntityCallback;
        }
    }

    public final void setFilter(EntityFilter filter) {
        if (selectionWidget != null) {
            selectionWidget.setFilter(filter);
        }
        else {
            this.filter = filter;
        }
    }

    /**
     * Needs the selector, so it may only be called after onFirstDisplay; before that
     * selectionWidget is null.
     */
    public final void addSelectionListener(SelectionListener listener) {
        selectionWidget.addSelectionListener(listener);
    }

    /**
     * copyOf takes a snapshot, so later changes to the caller's list have no effect; Guava rejects
     * null elements here with a NullPointerException.
     */
    public final void setAdditionalComponents(List<? extends JComponent> components) {
        this.additionalComponents = ImmutableList.copyOf(components);
    }

    /**
     * Reads the selector's item through UiThreadSupplier.call; like addSelectionListener it needs
     * the selector to exist.
     */
    public final T getSelectedEntity() {
        return UiThreadSupplier.call(new Supplier<T>(){
            
            @Override
            public T get() {
                return selectionWidget.getSelectedItem();
            }
        });
    }

    /**
     * A null entity maps to a null id, which clears the selection or the pending id.
     */
    public final void setSelectedEntity(IntegrationEntity entity) {
        IntegrationEntityId entityId = (entity == null)? null : entity.getID();
        setSelectedEntityId(entityId);
    }

    public final void setSelectedEntityId(IntegrationEntityId entityId) {
        if (selectionWidget != null) {
            selectionWidget.setSelectedItemId(entityId);
        }
        else {
            this.selectedEntityId = entityId;
        }
    }

    /**
     * Disposes the selector first, then gives subclasses the chance to release their own
     * resources.
     */
    @Override
    protected final void dispose() {
        selectionWidget.dispose();
        disposeAddtionalResources();
    }
    
    protected void disposeAddtionalResources() {
    }

    public final void setSelectorLabel(String selectorLabel) {
        if (selectionWidget != null) {
            selectionWidget.setSelectorLabel(selectorLabel);
        }
        else {
            this.selectorLabel = selectorLabel;
        }
    }
    
    private void registerListeners() {
        addSelectionListener(new SelectionListener(){
            
            @Override
            public void selectionChanged(SelectionChangedEvent e) {
                updateCanContinueState();
            }
        });
    }
    
    private void installUndoRedo() {
        UndoRedoInstaller undoRedoInstaller = getUndoRedoInstaller();
        selectionWidget.installUndoRedo(undoRedoInstaller);
    }
    
    /**
     * Hands drag-and-drop to the selector: a drop is offered only for entities the selector
     * accepts, and handleDrop selects the dropped entity by id and always reports success.
     */
    private final class DropHandlerImpl extends EntityDropHandler {
        
        @Override
        protected boolean accepts(IntegrationEntity entity, TransferHandler.TransferSupport support) {
            return selectionWidget.accepts(entity);
        }
        
        @Override
        protected boolean handleDrop(IntegrationEntity entity, TransferHandler.TransferSupport support) {
            selectionWidget.setSelectedItemId(entity.getID());
            return true;
        }
    }
}
