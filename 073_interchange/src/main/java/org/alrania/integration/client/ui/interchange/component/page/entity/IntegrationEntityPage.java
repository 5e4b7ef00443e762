package org.alrania.integration.client.ui.interchange.component.page.entity;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.action.popup.PopupMenuManager;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.application.ui.help.ApplicationUiHelp;
import org.alrania.application.ui.look.AlertIcons;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowElementState;
import org.alrania.application.ui.window.action.SaveEditorAction;
import org.alrania.application.ui.window.editor.ApplyAbortedException;
import org.alrania.application.ui.window.editor.EditorCategory;
import org.alrania.application.ui.window.editor.EditorHistoryPoint;
import org.alrania.application.ui.window.editor.GenericEditor;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.application.ui.window.event.ActiveObjectProvider;
import org.alrania.application.ui.window.event.ActiveObjectProviderEvent;
import org.alrania.application.ui.window.event.ActiveObjectProviderListener;
import org.alrania.application.ui.window.event.ActiveObjectProviderListeners;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.interchange.component.page.entity.dependencies.DisplayedEntityDependencies;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.client.ui.interchange.core.action.popup.PopupMenuSites;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.entity.DeleteHandler;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.data.project.validation.ValidationModel;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.overlay.OverlayAlert;

/**
 * Base class for editor pages that display and edit a single {@link IntegrationEntity}.
 */
public abstract class IntegrationEntityPage extends GenericEditor implements ActiveObjectProvider {

    /**
     * Read once at class load, with a default of false. It selects medium rather than small icons
     * for the save and help buttons.
     */
    public static final boolean USE_MEDIUM_SIZED_BUTTONS_IN_TOOLBAR = ApplicationConfiguration.getBoolean("EntityPage.Toolbar.Medium", false);

    public static final Logger LOG = IntegrationEntityPageLog.LOG;

    private final IntegrationEntityPageModel model;
    private IntegrationEntityPanel inputPanel;
    private EntityPersistor entityPersistor = EntityPersistor.NONE;
    private ValidationDecorator validator;
    private DisplayedEntityDependencies dependencies;
    private final EntityPageSaveJobManager saveJobManager; 
    /**
     * This is a copy-on-write list, so its iterators see a snapshot and add or remove calls during
     * a save do not disturb them.
     */
    private final List<SaveConsequence> saveConsequences = Lists.newCopyOnWriteArrayList();
    private EditorHistoryPoint historyPoint;
    private DescriptionEditor descriptionEditor;
    private final ActiveObjectProviderListeners activeObjectListeners = new ActiveObjectProviderListeners();
    private ShowContextMenuAction contextMenuShortcut;
    private final List<ActiveObjectPageAction> activeObjectActions = Lists.newArrayList();
    private final InputChangeListener changeListener;
    private EntityExplorerSupport explorerSupport;
    private PopupMenuManager contextMenuHandler;
    private ValidationModel validationModel;
    private final IntegrationEntityPage.DeletionListener deletionListener;
    private final SaveEditorAction saveAction;
    private boolean includeNameField = true;

    protected IntegrationEntityPage(final IntegrationEntityPageModel model) {
        super(model.getId(), model.getMainTitle(), model.getSubTitle());
        this.model = model;
        this.saveJobManager = new EntityPageSaveJobManager(this);
        
        changeListener = new InputChangeListener() {
            @Override
            public void inputChanged(InputChangeEvent event) {
                setDirty();
            }
        };
        
        final IntegrationEntity entity = model.getEntity();
        deletionListener = new DeletionListener(entity);
        
        setMementoPath(entity.getEntityType().name(), entity.getID().toString());
        setIcon(model.getSmallIcon());
        setTitleIcon(getSmallIcon());
        setContributeGlobalUndoRedo();
        setCategory(createCategory());
        saveAction = new SaveEditorAction(this);
    }

    protected EditorCategory createCategory() {
        final EntityType type = getObject().getEntityType();
        String title = type.getPlural();
        // In Data Loader, plural titles lose a leading "Salesforce " except for the connector type
        // itself. For example, "Salesforce Foo" becomes "Foo".
        if (ClientInfo.isDataLoader() &&
            type != EntityType.SalesforceConnector &&
            title.startsWith("Salesforce ")) {
            // Only single Salesforce Connector in Data Loader
            title = StringUtils.substringAfter(title, "Salesforce ");
        }
        final Icon icon = EntityIcons.forType(type).getDefaultIcon(EntityIcons.Size.SMALL);
        return new EditorCategory(title, icon);
    }

    public final IntegrationEntityPageModel getPageModel() {
        return model;
    }

    /**
     * Specifies the {@code ValidationModel} used to validate the
     * object associated with this page (if any).
     * {@code null} may be specified if no validation is required.
     * 
     * @param validationModel must be called before this page is
     *        {@link #addToWindow(ApplicationWindow) added to the window}.
     */
    public final void setValidationModel(ValidationModel validationModel) {
        this.validationModel = validationModel;
    }
    
    /**
     * Specifies an optional {@link EntityExplorerSupport} for this page.
     */
    public final void setEntityExplorerSupport(EntityExplorerSupport explorerSupport) {
        this.explorerSupport = explorerSupport;
    }
    
    /**
     * Returns the explorer support for this page or {@code null}.
     */
    public final EntityExplorerSupport getEntityExplorerSupport() {
        return explorerSupport;
    }
    
    /**
     * Specifies the context menu handler used to show a context menu for
     * this page.
     * <p>
     * May be {@code null} if a context menu is not required.
     * </p>
     */
    public final void setContextMenuHandler(PopupMenuManager contextMenuHandler) {
        this.contextMenuHandler = contextMenuHandler;
    }

    /**
     * Shows the page context menu (if this page {@link #setContextMenuHandler
     * has a context menu handler}), relative to the specified coordinates.
     * 
     * @return {@code true} if the menu was shown, {@code false} otherwise.
     */
    public final boolean showContextMenu(int x, int y) {
        if (contextMenuHandler != null) {
            JPopupMenu menu = contextMenuHandler.getPopupMenu(
                getContextMenuSite(),
                Collections.singletonList(getObject()));
            // A handler may return no menu, in which case nothing is shown and false is returned.
            if (menu != null) {
                menu.show(getMainPanel(), x, y);
                return true;
            }
        }
        return false;
    }

    private PopupMenuSite getContextMenuSite() {
        // The menu contributions depend on whether the page is attached or detached.
        return isAttached() ? PopupMenuSites.PAGE : PopupMenuSites.DETACHED_PAGE;
    }

    public final void setIncludeNameField(boolean includeNameField) {
        this.includeNameField = includeNameField;
    }
    
    // @Override GenericEditor
    @Override
    protected final void activated() {
        super.activated();
        // The validator decoration is enabled only while the page is active. Activating the page
        // also re-announces its active objects.
        if (validator != null) {
            validator.setEnabled(true);
        }
        fireActiveObjectsChanged();
    }

    // @Override GenericEditor
    @Override
    protected final void deactivated() {
        super.deactivated();
        if (validator != null) {
            validator.setEnabled(false);
        }
    }
    
    private void createContents() {
        // Creates the title panel of the page.
        createTitlePanel();
        
        // Creates the display for this page.
        // Subclasses must provide a custom implementation.
        inputPanel = createDataPanel();
        // This must be set before layoutPage and before bindNameField, both of which use the
        // panel's name field configuration.
        inputPanel.setIncludeNameField(includeNameField);
        
        // By default the input panel simply becomes the main panel of the editor,
        // however subclasses may override layoutPage to compose additional
        // visual elements around it.
        layoutPage(inputPanel);
        
        // This runs after layoutPage, because the binding is installed on whatever main panel
        // layoutPage set.
        ActionKeyBinding.install(saveAction, getMainPanel(), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        bindNameField();
        setToolbarButtons(createToolBarButtons());
        setToolBar(createToolBar());
        contextMenuShortcut = ShowContextMenuAction.install(this);
    }

    /**
     * Lays out the Details Panel in this page.
     * <p>By default the {@code inputPanel} will fill up the entire main panel.</p>
     */
    protected void layoutPage(IntegrationEntityPanel inputPanel) {
        setMainPanel(inputPanel.getUi());
    }

    private void bindNameField() {
        // The name field is bound by property name in the page model, so entity name changes are
        // reflected in the field.
        BoundProperty boundProperty = inputPanel.getNameFieldProperty();
        getPageModel().bindProperty(boundProperty);
    }
    
    /**
     * Returns the underlying Entity associated with this Page.
     */
    @Override
    public IntegrationEntity getObject() {
        return model.getEntity();
    }

    protected abstract IntegrationEntityPanel createDataPanel();

    protected IntegrationEntityPanel getDetailsPanel() {
        return inputPanel;
    }

    protected final void removeContextMenuShortcut() {
        if (contextMenuShortcut != null) {
            contextMenuShortcut.uninstall();
            contextMenuShortcut = null;
        }
    }

    public final EditorHistoryPoint getHistoryPoint() {
        return historyPoint;
    }
    
    public final void setEditorHistoryPoint(EditorHistoryPoint historyPoint) {
        // Re-setting the current point is ignored, so it is not disposed. Otherwise the page owns
        // the point and disposes the previous one when it is replaced.
        if (historyPoint == this.historyPoint) {
            return;
        }
        if (this.historyPoint != null) {
            this.historyPoint.dispose();
        }
        this.historyPoint = historyPoint;
    }

    public final String getTitle() {
        return super.getSubTitle();
    }

    @Override
    public final void setClean() {
        // The subtitle is rebuilt from the entity name without the "*" that setDirty appends.
        setSubTitle(getObject().getName());
        super.setClean();
    }

    @Override
    public final void setDirty() {
        // This can be reached from input change events on any thread, so the state and title
        // change are routed through UiUtils.runOnEventThread. For example, "Orders" becomes
        // "Orders*".
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                IntegrationEntityPage.super.setDirty();
                setSubTitle(getObject().getName() + "*");
            }
        });
    }

    public void setEntityPersistor(EntityPersistor dataSource) {
        this.entityPersistor = dataSource;
    }

    public final EntityPersistor getEntityPersistor() {
        return entityPersistor;
    }

    /**
     * Applies the input of this page, runs the registered save jobs and
     * persists the entity, provided the page is dirty and all save
     * consequences allow the save.
     * <p>
     * An error is shown if the project lock cannot be acquired in time.
     * </p>
     * 
     * @throws SaveEditorException if the input of the details panel
     *         could not be applied.
     */
    @Override
    public final void save() throws SaveEditorException {
        final SaveConsequence saveConsequence = getSaveConsequence();
        // Nothing happens unless the page is dirty and every registered consequence allows the
        // save.
        if (isDirty() && saveConsequence.isAllowed()) {
            // The lock is only released in the finally below, which runs only if it was acquired
            // within the 3-second wait. On timeout, nothing is applied and the page stays dirty.
            if (IntegrationProjectLock.acquireWithin(3, TimeUnit.SECONDS)) {
                try {
                    saveImpl(saveConsequence);
                } catch (ApplyAbortedException e) {
                    // Do Nothing
                } catch (IntegrationDataPanelException e) {
                    throw new SaveEditorException(this, e.getMessage(), e);
                } catch (InterchangeSavingException e) {
                    setDirty();
                    throw new SaveEditorException(this, e.getMessage(), e);
                } finally {
                    IntegrationProjectLock.release();
                }
            } else {
                final String message = "The page could not be saved because a background process did not complete in time. Please try again.";
                Alert.error(message, "Timeout");
            }
        }
    }

    private SaveConsequence getSaveConsequence() {
        // A new compound is built on each save from the consequences registered at that moment.
        return new CompoundSaveConsequence(saveConsequences);
    }

    private void saveImpl(final SaveConsequence consequence) throws IntegrationDataPanelException, InterchangeSavingException {
        try {
            // Entity property events are muted while the panel input is applied, so the changes it
            // writes to the entity are not pushed back into the bound controls. The finally block
            // always re-enables them, even if a step fails.
            getPageModel().setBlockPropertyChangeEvents(true);
            getDetailsPanel().apply();
            applyDescription();
            runAllSaveJobs();
            doAdditionalSaveWorkBeforePageIsMarkedAsClean();
            // setClean must follow all the apply steps, because it rebuilds the subtitle from the
            // entity name the panel has just applied. The page is marked clean before the
            // persistor runs.
            setClean();
            entityPersistor.save(getObject());
            // Consequences run last, and only if every earlier step and the persistor returned
            // normally.
            consequence.apply();
        } finally {
            getPageModel().setBlockPropertyChangeEvents(false);
        }
    }

    public final void addSaveJob(EntityPageSaveJob saveJob) {
        saveJobManager.add(saveJob);
    }

    final void runAllSaveJobs() {
        saveJobManager.doSave();
    }
    
    /**
     * The operations on this method are performed <b>after</b> the
     * {@link #runAllSaveJobs()} method is finished, but <b>before</b>
     * the page is marked as clean, and the entity associated by this page
     * is persisted.
     * <p>
     * Use this method to run logic, which modifies the entity, right before
     * it's saved.
     * <p>
     * Does nothing by default.
     * 
     * @throws InterchangeSavingException if the entity cannot be saved.
     */
    protected void doAdditionalSaveWorkBeforePageIsMarkedAsClean() throws InterchangeSavingException {}

    // @Override GenericEditor
	@Override
    public void addToWindow(ApplicationWindow window) {
        // The order matters here. The validator needs the window from super.addToWindow.
        // dependencies must exist before createContents builds the toolbar from it. createContents
        // creates the details panel that prepareDetailsPanel uses. The dirty check runs last so
        // the "*" title is set on a fully built page.
        super.addToWindow(window);
        dependencies = new DisplayedEntityDependencies(this);
        createValidator();
        prepareModel();
        createContents();
        prepareDetailsPanel();
        registerActiveObjectProviders(window);
        checkInitialDirtyState();
    }

    // @Override GenericEditor
    @Override
    public boolean removeFromWindow(boolean force) {
        // The window is read before the super call, so the same window's active object service is
        // used to unregister the providers.
        final ApplicationWindow window = getWindow();
        // A deleted entity forces removal, even when the caller did not pass force and the page is
        // dirty.
        if (super.removeFromWindow(force || isObjectDeleted())) {
            prepareForRemoval(window);
            return true;
        }
        return false;
    }
    
    private boolean isObjectDeleted() {
        return getObject().isDeleted();
    }

    /**
     * This undoes what addToWindow set up: the entity listener, the active object registration,
     * the validator and the panel listeners.
     */
    protected void prepareForRemoval(final ApplicationWindow window) {
        model.dispose();
        deletionListener.dispose();
        unregisterActiveObjectProviders(window);
        if (validator != null) {
            validator.dispose();
        }
        getDetailsPanel().dispose();
        getDetailsPanel().removeInputChangeListener(changeListener);
        getDetailsPanel().removeUndoableEditListener(this);
    }
    
    /**
     * Adds an {@code ActiveObjectPageAction} that is registered as an
     * active object provider when this page is added to the window.
     */
    public final void addActiveObjectAction(ActiveObjectPageAction action) {
        activeObjectActions.add(action);
    }
    
    @Override
    public final void requestFocus() {
        getDetailsPanel().setInitialFocus();
    }
    
    /**
     * Adds a {@code SaveConsequence} to be used by this page during
     * its {@link #save()}.
     */
    public final void addSaveConsequence(SaveConsequence consequence) {
        // Null consequences are rejected with a NullPointerException.
        Preconditions.checkNotNull(consequence);
        saveConsequences.add(consequence);
    }
    
    /**
     * Removes a previously added {@code SaveConsequence}.
     */
    public final void removeSaveConsequence(SaveConsequence consequence) {
        saveConsequences.remove(consequence);
    }
    
    public List<?> getActiveObjects() {
        return Collections.singletonList(getObject());
    }

    public final String getProviderId() {
        return getId();
    }
    
    public final boolean isActive() {
        return getState().contains(WindowElementState.ACTIVE);
    }
    
    public final boolean isAttached() {
        return getState().contains(WindowElementState.ATTACHED);
    }

    public final void addActiveObjectListener(ActiveObjectProviderListener listener) {
        activeObjectListeners.add(listener);
    }

    public final void removeActiveObjectListener(ActiveObjectProviderListener listener) {
        activeObjectListeners.remove(listener);
    }

    protected final void fireActiveObjectsChanged() {
        // The event always carries exactly one object, the page entity.
        ActiveObjectProviderEvent event = new ActiveObjectProviderEvent(this, getActiveObjects());
        activeObjectListeners.call().activeObjectsChanged(event);
    }
    
    /**
     * Shows the description editor of this page.
     * Must be called from the EDT.
     */
    public final void showDescriptionEditor() {
        if (!EventQueue.isDispatchThread()) {
            throw new IllegalStateException("showDescriptionEditor() must be called from the EDT.");
        }
        // The editor is created lazily on first use and then reused. Its text is written back by
        // applyDescription during save.
        if (descriptionEditor == null) {
            descriptionEditor = new DescriptionEditor(this);
        }
        descriptionEditor.show();
    }
    
    /**
     * Notifies listeners that this page wants their attention.
     * <p>
     * Property name is {@code notification}.
     * New value is always {@code true}. Old value is always {@code false}.
     * </p>
     */
    public final void askForAttention() {
        firePropertyChange("notification", Boolean.FALSE, Boolean.TRUE);
    }
    
    /**
     * Displays the provided message string as a small overlay.
     * An {@link OverlayAlert} is used.
     * 
     * @param message The message to display.
     * @param title Entry header.
     * @param askForAttention {@code true} to also {@link #askForAttention()
     *        ask for attention}.
     */
    public final void showOverlayMessage(String message, String title, boolean askForAttention) {
        OverlayAlert alert = new OverlayAlert(title, AlertIcons.INFO, message);
        alert.setAlpha(0.75f);
        alert.show(getOverlayContainer());
        if (askForAttention) {
            askForAttention();
        }
    }
    
    private void applyDescription() {
        if (descriptionEditor != null) {
            descriptionEditor.save();
        }
    }
    
    /**
     * Emulates a change to the input panel.
     */
    final void forceInputChangeEvent(Object source) {
        // This has the same effect as a real input change: the page is marked dirty.
        changeListener.inputChanged(new InputChangeEvent(source, null));
    }
    
    private void createValidator() {
        // A null validation model means there is no validator, which is why every validator use
        // checks for null.
        if (validationModel == null) {
            return;
        }
        validator = new ValidationDecorator(
            validationModel,
            model.getEntity(),
            getWindow());
        validator.decorate(new UiCanvas() {
            @Override
            public void display(Component component) {
                // Validation results are shown as an extra decoration next to the page title.
                setAdditionalTitleDecoration(component);
            }
        });
        // The first validation is deferred to a later event-thread turn. An entity that has not
        // been saved yet is not validated then.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (!model.getEntity().isTransient()) {
                    validator.validate();
                }
            }
        });
    }

    private void prepareDetailsPanel() {
        getDetailsPanel().addUndoableEditListener(this);
        getDetailsPanel().addInputChangeListener(changeListener);
        getDetailsPanel().display();
    }
    
    private void prepareModel() {
        model.prepareForDisplay();
    }
    
    private void registerActiveObjectProviders(ApplicationWindow window) {
        ActiveObjectService activeObjectService = window.getActiveObjectService();
        activeObjectService.addActiveObjectProvider(this);
        for (ActiveObjectProvider provider : activeObjectActions) {
            activeObjectService.addActiveObjectProvider(provider);
        }
    }
    
    private void unregisterActiveObjectProviders(ApplicationWindow window) {
        ActiveObjectService activeObjectService = window.getActiveObjectService();
        activeObjectService.removeActiveObjectProvider(this);
        for (ActiveObjectProvider provider : activeObjectActions) {
            activeObjectService.removeActiveObjectProvider(provider);
        }
    }
    
    // A transient entity has not been saved yet, so its page
    // starts out dirty.
    private void checkInitialDirtyState() {
        // A transient entity has not been persisted yet, so the page starts out dirty and can be
        // saved straight away.
        if (getObject().isTransient()) {
            setDirty();
        }
    }
    
    private List<JButton> createToolBarButtons() {
        final KongaButton saveButton = KongaButton.forToolbar(saveAction);
        // The icon size follows the configuration flag that is read once when the class loads.
        if (USE_MEDIUM_SIZED_BUTTONS_IN_TOOLBAR) {
            saveButton.setUseMediumActionIcon(true);
        } else {
            saveButton.setUseSmallActionIcon(true);
        }

        List<JButton> toolbarButtons = Lists.newArrayList();
        toolbarButtons.add(createPopupMenuToolBarButton());
        // The null entry is passed on to setToolbarButtons as it stands, between the popup-menu
        // button and the rest.
        toolbarButtons.add(null);
        if (includeViewDependenciesButton()) {
            toolbarButtons.add(dependencies.getActiveButton());
        }
        toolbarButtons.add(saveButton);
        // The buttons returned by getToolbarButtons are appended after the save button.
        toolbarButtons.addAll(getToolbarButtons());
        return toolbarButtons;
    }

    /**
     * Returns {@code true} to include the dependencies button
     * in the tool-bar (enabled by default).
     * <p>This method should be overridden if the object associated with the page
     * does not support having dependent entities.</p>
     */
    protected boolean includeViewDependenciesButton() {
        return true;
    }
    
    // @Override GenericEditor
	@Override
    protected final JButton createHelpButton(String helpLink) {
        // When help is disabled, no help button is created and null is returned.
        if (!ApplicationUiHelp.ENABLED) {
            return null;
        }
        JButton helpButton = super.createHelpButton(helpLink);
        if (USE_MEDIUM_SIZED_BUTTONS_IN_TOOLBAR) {
            helpButton.setIcon(ApplicationResources.getIcon("Help.24"));
        }
        return helpButton;
    }

    public final void showDependentObjects() {
        // This relies on dependencies, which is only created in addToWindow.
        dependencies.getActiveButton().doClick();
    }

    public final String getDisplayedName() {
        return getDetailsPanel().getDisplayedName();
    }
    
    /**
     * Closes this page when the entity it represents is deleted.
     */
    private class DeletionListener extends DeleteHandler {
        
        public DeletionListener(IntegrationEntity entity) {
            super(entity);
        }

        protected void onDelete(IntegrationEntity entity) {
            // Closing is deferred to the event thread. By then the page may already be gone, which
            // is checked first.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    closeIfStillOpen();
                }
            });
        }
        
        private void closeIfStillOpen() {
            if (getWindow() != null) {
                // Dirty state is cleared before closing, because the edits of a deleted entity
                // cannot be saved.
                setClean();
                close();
            }
        }
    }
}
