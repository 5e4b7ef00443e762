/*
 * Offers two radio options on a location page: browse for a local file, or pick an existing item
 * through a ProjectItemSelector. The selected option and the browsed file are bound to the model
 * properties localFileMode and localFile. setActive(true) ties each radio button to its component
 * for focus, and setActive(false) undoes this. validate and getLocation follow whichever option is
 * selected: a browsed file is checked by the model's validator and wrapped as a new item;
 * otherwise the selector saves and supplies its selected item.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import com.google.common.base.Supplier;
import com.google.common.collect.Maps;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumMap;

import javax.swing.JComponent;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.integration.client.ui.entity.wizard.ProjectItemSelector;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.system.Disposable;
import org.alrania.system.DisposableCollection;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.property.RadioButtonEnumBinding;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.file.FileSelectorPanel;
import org.alrania.ui.util.focus.FocusRoot;
import org.alrania.ui.util.focus.FocusUtils;
import org.alrania.ui.widget.button.KongaRadioButton;
import org.alrania.util.Property;

final class LocalFileSelectionUi<T extends IntegrationEntity & Locatable> implements Disposable {
    private final LocationPageModel<T> model;
    private final ProjectItemSelector<T> locationSelector;
    private final JComponent locationSelectorContainer;
    /**
     * The true argument makes browsing the initially selected option.
     */
    private final KongaRadioButton browseOption = new KongaRadioButton("Select a fil&e", true);
    private final KongaRadioButton existingOption;
    private final LocalFileBrowser<T> browser;
    private DisposableCollection inactivator;
    private FocusRoot existingOptionFocusRoot;
    private JComponent ui;

    public LocalFileSelectionUi(LocationPageModel<T> model,
            ProjectItemSelector<T> existingItemSelector,
            JComponent itemSelectorContainer) {
        this.model = model;
        existingOption = new KongaRadioButton(getExistingOptionText());
        locationSelector = existingItemSelector;
        locationSelectorContainer = itemSelectorContainer;
        // Source entities use the panel's OPEN mode, every other type uses SAVE.
        browser = new LocalFileBrowser<T>(model.getEntityClass(), getFileSelectionMode());
        browser.setFileValidator(model.getFileValidator());
        browseOption.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                locationSelector.forceCloseAfterSaving();
            }
        });
        installModelBindings();
    }

    private String getExistingOptionText() {
        // EntityType.Source gives a label ending in Source; any other type gives one ending in
        // Target.
        return "Select an existing Local File &"
                + (model.getEntityType() == EntityType.Source ? "Source" : "Target");
    }

    private FileSelectorPanel.Mode getFileSelectionMode() {
        return model.getEntityType() == EntityType.Source ? FileSelectorPanel.OPEN : FileSelectorPanel.SAVE;
    }

    private void installModelBindings() {
        // Both bindings are grouped and synced to the UI in one call.
        Bindings.of(bindOptions(), browser.bindWith(model.getProperty("localFile"))).syncUi();
    }

    private Binding bindOptions() {
        Property<LocalFileSelectionMode> property = model.getProperty("localFileMode");
        // Each mode is mapped to its radio button for the enum binding.
        EnumMap<LocalFileSelectionMode, KongaRadioButton> map = Maps.newEnumMap(LocalFileSelectionMode.class);
        map.put(LocalFileSelectionMode.BROWSE, browseOption);
        map.put(LocalFileSelectionMode.SELECT_EXISTING, existingOption);
        return RadioButtonEnumBinding.forButtons(property, map);
    }

    @Override
    public void dispose() {
        // Inactivates first, so the focus bindings are released before the browser is disposed.
        setActive(false);
        browser.dispose();
    }

    public void suggestFileName(String fileName) {
        browser.suggestFileName(fileName);
    }

    public void setFileExtensions(Iterable<String> fileExtensions) {
        browser.setFileExtensions(fileExtensions);
    }

    public void setActive(boolean value) {
        if (value) {
            activate();
        } else {
            inactivate();
        }
    }

    private void activate() {
        // A non-null inactivator marks the active state, so a second activate does nothing until
        // inactivate has run.
        if (inactivator != null) {
            return;
        }
        // Focus for the existing option is routed through the selector's container to the selector
        // itself.
        existingOptionFocusRoot = FocusRoot.of(locationSelectorContainer).withFocusReceiver(locationSelector);
        inactivator = new DisposableCollection(
                FocusUtils.bindChoiceComponents(browseOption, browser.asFocusable()),
                FocusUtils.bindChoiceComponents(existingOption, existingOptionFocusRoot));
        // Initial focus goes to the component of the currently selected option.
        if (browseOption.isSelected()) {
            browser.requestFocus();
        } else {
            locationSelector.requestFocus();
        }
    }

    private void inactivate() {
        if (inactivator == null) {
            return;
        }
        // Releases both focus bindings and the focus root, clears the fields so activate can run
        // again, then re-enables the whole UI and the selector.
        inactivator.dispose();
        existingOptionFocusRoot.dispose();
        inactivator = null;
        existingOptionFocusRoot = null;
        UiUtils.setEnabledRecursively(ui, true);
        locationSelector.setEnabled(true);
    }

    public JComponent layout() {
        // A Swing component has at most one parent, so the container is detached before it is
        // added to the new panel.
        UiUtils.removeFromParent(locationSelectorContainer);
        // Each option's component sits 32 pixels to the right of its radio button; the browser
        // gets 16 pixels below it and the selector container fills the rest.
        int indent = 32;
        OneColumnPanel p = new OneColumnPanel(GridBagLayoutPanel.Anchor.WEST,
                GridBagLayoutPanel.Fill.HORIZONTAL)
                .nonOpaque().withInsets(0, 0, 8, 0).setWeightX(1);
        p.add(browseOption);
        p.withInsets(0, indent, 16, 0).add(browser);
        p.withInsets(0, 0, 8, 0).add(existingOption);
        p.withInsets(0, indent, 0, 0).fillOut(locationSelectorContainer);
        ui = p.container();
        return ui;
    }

    public final boolean validate() {
        // validateEDT asserts it is on the event dispatch thread, so the check is handed to
        // UiThreadSupplier.call.
        return UiThreadSupplier.call(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return validateEDT();
            }
        });
    }

    private boolean validateEDT() {
        assert EventQueue.isDispatchThread();
        if (browseOption.isSelected()) {
            return validateBrowsedFile();
        }
        // For the existing option, validity is the result of the selector's save.
        return locationSelector.save();
    }

    private Boolean validateBrowsedFile() {
        String error = browser.validateLocation();
        if (error == null) {
            return true;
        }
        // Shows the message next to the browser without blocking and returns false.
        NonBlockingAlert.error(browser.getUi(), error, "Error");
        return false;
    }

    public T getLocation() {
        if (browseOption.isSelected()) {
            T result = browser.asProjectItem();
            // Only newly browsed items are marked as part of the wizard; an existing item is
            // returned as the selector gives it.
            result.setPartOfSalesforceWizard(true);
            return result;
        }
        return locationSelector.getSelectedItem();
    }
}
