/*
 * Wizard page where the user chooses where an entity's data lives: first a location type in a type
 * selector, then either a project item in an item selector or a local file in a file-selection UI.
 * A shared LocationPageModel holds the chosen type, the chosen item and the continue flag.
 * Bindings installed in the constructor push model changes into the page, swapping the lower
 * selector area and refiltering the item selector whenever the type changes. On forward navigation
 * the page saves or validates the active selector, then on the UI thread records the chosen
 * location for getLocation and runs the subclass hook. Backward navigation only closes the item
 * selector.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import static com.alrania.integration.client.ui.sfdc.wizard.LocationPageModel.CAN_CONTINUE;
import static com.alrania.integration.client.ui.sfdc.wizard.LocationPageModel.LOCATION_TYPE;
import static com.alrania.integration.client.ui.sfdc.wizard.LocationPageModel.SELECTED_ITEM;
import static org.alrania.integration.data.location.DataLocationType.LocalFile;
import static org.alrania.integration.data.location.DataLocationType.None;

import com.google.common.base.Supplier;

import java.awt.EventQueue;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.window.editor.EditorPanel;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.ValidStateBinding;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.factory.Result;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.client.ui.entity.wizard.ProjectItemSelector;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.LocatableBuilder;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.location.LocatableFilter;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.util.Property;

/**
 * T must be both an entity and locatable, so that new entities created from the item selector can
 * have their location configured before they enter the project.
 */
public abstract class LocationPage<T extends IntegrationEntity & Locatable> extends AbstractWizardPage {

    private final LocationPageModel<T> model;
	private final LocationTypeSelector typeSelector;
    private final ProjectItemSelector<T> locationSelector;
    private final JComponent locationSelectorContainer;
    /**
     * Area below the type selector. Its single centered child is replaced by SelectorAreaBinding
     * with the local-file UI, the project item selector, or nothing when the type is None.
     */
    private final BorderLayoutBuilder selectorArea = new BorderLayoutBuilder().nonOpaque().withEmptyBorder(0, 8, 0, 0);
    private final LocalFileSelectionUi<T> localFileSelectionUi;
    /**
     * Written only in prepareForForwardNavigation, so it stays null until the user has moved
     * forward at least once.
     */
    private T selectedLocation;

	protected LocationPage(SalesforceWizard<?> wizard, LocationPageModel<T> model, EditorPanel editorPanel) {
        // Default title built from the entity type's display name; for example, a display name of
        // Source gives the title Select Your Source.
        this(wizard, "Select Your " + model.getEntityType().getDisplayName(), model, editorPanel);
    }

    protected LocationPage(SalesforceWizard<?> wizard, String pageTitle, LocationPageModel<T> model, EditorPanel editorPanel) {
        super((Wizard) wizard, pageTitle);
        this.model = model;
        typeSelector = new LocationTypeSelector(model);
        // Order matters here: the item selector and its container must exist before
        // localFileSelectionUi, which receives both of them. The bindings are installed last
        // because they touch every field.
        locationSelector = createLocationSelector(wizard.getProjectExplorer(), editorPanel);
        locationSelectorContainer = BorderLayoutBuilder.fillWith(locationSelector);
        localFileSelectionUi = new LocalFileSelectionUi<T>(model, locationSelector, locationSelectorContainer);
        selectorArea.setOpaque(false);
        installModelBindings();
    }

    private ProjectItemSelector<T> createLocationSelector(EntityExplorerSupport explorerSupport,
            EditorPanel editorPanel) {
        ProjectItemSelector<T> itemSelector =
                new ProjectItemSelector<T>(model.getEntityClass(), model.getEntityType(), explorerSupport, editorPanel);
        // New entities created from this selector pass through LocationTypeSetter, so they get the
        // location type currently chosen on the page.
        itemSelector.setNewEntityCallback(new LocationTypeSetter());
        return itemSelector;
    }

    private class LocationTypeSetter extends UiEntityFactoryCallback.Adapter {
        @Override
        public Result preProjectInsertion(IntegrationEntity entity, Folder folder) {
            DataLocationType locationType = getLocationType();
            Folder containerToInsertEntity = new LocatableBuilder(locationType).configure((Locatable) entity, folder);
            ((Locatable) entity).setPartOfSalesforceWizard(true);
            return Result.continueProcess(containerToInsertEntity);
        }
    }

    private void installModelBindings() {
        Property<DataLocationType> typeProperty = model.<DataLocationType>getProperty(LOCATION_TYPE);
        // syncUi pushes the current model values through all four bindings at once. As a result,
        // the selector area is laid out, the filter is set and the valid state is applied for the
        // default type before the page is shown.
        Bindings.of(
                new SelectorAreaBinding(typeProperty),
                new SelectorDecorator(typeProperty),
                locationSelector.bindWith(model.getProperty(SELECTED_ITEM)),
                ValidStateBinding.forBoolean(this, model, CAN_CONTINUE)
        ).syncUi();
    }

    private class SelectorAreaBinding extends AbstractBinding<DataLocationType> {
        /**
         * Null until the first update, which makes needsUpdate rebuild the area the first time.
         */
        private DataLocationType currentType;

        public SelectorAreaBinding(Property<DataLocationType> property) {
            super(property);
        }

        @Override
        protected void updateUiWithValue(DataLocationType newType) {
            if (needsUpdate(newType)) {
                updateSelectorArea(newType);
            }
            currentType = newType;
        }

        /**
         * The area is rebuilt only when the kind of child changes: on the first call, or on a
         * switch to or from LocalFile or None. Switching between two other types, for example
         * Database to another non-file type, keeps the same item selector container, and
         * SelectorDecorator alone refilters it.
         */
        private boolean needsUpdate(DataLocationType newType) {
            if (currentType == null) {
                return true;
            }
            if (currentType != LocalFile && newType != LocalFile) {
                if (currentType != None && newType != None) {
                    return false;
                }
                return true; // changing to/from None
            }
            // changing to/from LocalFile
            return true;
        }

        private void updateSelectorArea(DataLocationType newType) {
            selectorArea.removeAll();
            UiUtils.removeFromParent(locationSelectorContainer); // needed when switching to/from LocalFile
            // For None nothing is added, because removeAll already emptied the area. The
            // local-file UI keeps whatever active flag it had before.
            if (newType == LocalFile) {
                JComponent localFileUi = localFileSelectionUi.layout();
                selectorArea.center(localFileUi);
                localFileSelectionUi.setActive(true);
            } else if (newType != None) {
                selectorArea.center(locationSelectorContainer);
                localFileSelectionUi.setActive(false);
            }
            // Relayout is needed after removing and adding children, or the old child could stay
            // painted.
            selectorArea.refreshLayout();
        }
    }

    private class SelectorDecorator extends AbstractBinding<DataLocationType> {
        public SelectorDecorator(Property<DataLocationType> property) {
            super(property);
        }

        @Override
        protected void updateUiWithValue(DataLocationType type) {
            // Runs on every type change, including changes between two project-based types. Any
            // open edit in the selector is discarded without saving, then the selector is
            // refiltered to entities of the new location type and relabelled.
            locationSelector.closeWithoutSaving();
            locationSelector.setFilter(getFilter());
            locationSelector.setSelectorLabel(getSelectorLabel());
        }

        private EntityFilter getFilter() {
            DataLocationType locationType = getLocationType();
            assert locationType != null;
            return new LocatableFilter(locationType);
        }

        private String getSelectorLabel() {
            DataLocationType locationType = getLocationType();
            assert locationType != null;
            if (locationType == LocalFile) {
                return "";
            }
            // Example: a type whose toString is Database with an entity plural of Sources gives
            // the label Available Database &Sources. LocalFile returns an empty label because its
            // area shows the file UI instead.
            return "Available " + locationType + " &" + model.getEntityType().getPlural();
        }
    }

    public final LocationPageModel<T> getModel() {
        return model;
    }

    public final DataLocationType getLocationType() {
        return model.getSelectedLocationType();
    }

    public final void suggestFileName(String suggestedFileName) {
        localFileSelectionUi.suggestFileName(suggestedFileName);
    }
    
    public final void setFileExtensions(Iterable<String> extensions) {
        localFileSelectionUi.setFileExtensions(extensions);
    }

    @Override
    public final boolean prepareForForwardNavigation() {
        // Step one runs on the calling thread. For local files the file UI validates; for other
        // types the item selector saves any pending edit. A false result stops navigation before
        // any location is read.
        boolean canNavigate = isLocalFile() ? localFileSelectionUi.validate() : locationSelector.save();
        // The && short-circuits, so the selection is read and the hook is run only after step one
        // succeeds. Both run through UiThreadSupplier.call on the UI thread, and their boolean
        // result is returned to the caller.
        return canNavigate && UiThreadSupplier.call(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                selectedLocation = isLocalFile() ? localFileSelectionUi.getLocation() : locationSelector.getSelectedItem();
                return doAdditionalForwardNavigationValidation(model);
            }
        });
    }
    
    private boolean isLocalFile() {
    	return model.isLocalFileSelected();
    }

    /**
     * Hook for subclasses to veto forward navigation after selectedLocation is set; by default it
     * always allows it.
     */
    protected boolean doAdditionalForwardNavigationValidation(LocationPageModel<T> model) {
        return true;
    }

    @Override
    public final boolean prepareForBackwardNavigation() {
        // The item selector's closeGracefully result decides whether the wizard may go back; the
        // local-file UI is not consulted.
        return locationSelector.closeGracefully();
    }

    @Override
    protected final void dispose() {
        // Both selectors are disposed together, because each one holds its own listeners and
        // resources.
        locationSelector.dispose();
        localFileSelectionUi.dispose();
    }

    @Override
    protected final JPanel layoutPage() {
        // The page body is the type selector stacked above the selector area, placed in the
        // standard empty wizard layout under the page title.
        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(getTitle());
        layout.add(createLayout(), true, true);
        return layout.asCenterBorderLayout();
    }

    private UiProvider createLayout() {
        return Vertical.borderLayout()
            .withEmptyBorder(8)
            .of(
                InvisiblePanel.of(typeSelector),
                selectorArea
            );
    }

    @Override
    public final void requestFocus() {
        // invokeLater defers the focus request until pending UI events have run, so the type
        // selector gets focus once the page has been shown.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                typeSelector.requestFocus();
            }
        });
    }

	/**
	 * Null until prepareForForwardNavigation has succeeded past its first step; after that it
	 * holds the file location or the selected project item.
	 */
	public final T getLocation() {
		return selectedLocation;
	}

    public final boolean isUTF8() {
        // The UTF-8 flag counts only for file-based types; for any other type this returns false,
        // whatever the checkbox last stored in the model.
        return model.getSelectedLocationType().isFileBased() ? model.isUTF8() :
        	false;
    }

}
