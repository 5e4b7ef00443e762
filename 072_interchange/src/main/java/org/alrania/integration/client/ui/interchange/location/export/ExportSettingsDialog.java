/*
 * Shows a dialog in which the user ticks which exportable properties of a data location to copy
 * and picks the destination entities to copy them to. display builds and shows the dialog through
 * UiThreadSupplier. When OK was pressed it turns both selections into an ExportSettingsRunner, and
 * otherwise it returns null. One shared listener watches both selectors and enables OK only while
 * at least one property and one destination are selected.
 */
package org.alrania.integration.client.ui.interchange.location.export;

import com.google.common.base.Supplier;
import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.JFrame;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.entity.selector.EntitySelector;
import org.alrania.integration.client.ui.entity.selector.EntityTableSelector;
import org.alrania.integration.client.ui.interchange.location.resources.LocationResources;
import org.alrania.integration.data.ExportableProperty;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.label.KongaLabel;

final class ExportSettingsDialog extends KongaDialog {

    private final ExportablePropertySelector propertySelector;

    private final EntitySelector<IntegrationEntity> destinationSelector;

    /**
     * Initialised with the field declaration, which runs before the constructor body, so it is
     * already non-null when the two create methods register it.
     */
    private final SelectionListenerImpl selectionListener = new SelectionListenerImpl();

    private ExportSettingsDialog(JFrame parent, DataLocation exporter,
            List<? extends IntegrationEntity> availableDestinations) {
        super(parent, LocationResources.getString("ExportSettingsDialog.Title"), true);

        propertySelector = createPropertySelector(exporter.getExportableProperties());
        destinationSelector = createDestinationSelector(availableDestinations);

        createContentPane();
        setOkButtonAsDefault();
        // Called after both selectors exist, so OK starts in the right state, for example disabled
        // when no property is ticked by default.
        updateOkButton();
        manageLocation();
    }

    @Override
    protected void onDialogOpened() {
        super.onDialogOpened();
        // Deferred through the event queue so the focus request runs after the opening work in
        // progress completes; the property selector then focuses its first check box, if it has
        // one.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                propertySelector.requestFocus();
            }
        });
    }

    public static ExportSettingsRunner display(final ApplicationWindow window, final DataLocation exporter,
            final List<? extends IntegrationEntity> availableDestinations) {
        return UiThreadSupplier.call(new Supplier<ExportSettingsRunner>() {
            @Override
            public ExportSettingsRunner get() {
                ExportSettingsDialog dialog = new ExportSettingsDialog(getFrame(window), exporter,
                        availableDestinations);
                dialog.setVisible(true);
                // A null result means the dialog was closed without OK, which
                // SourceTargetExportHelper.doExport treats as a cancelled export.
                return dialog.wasOkPressed() ? dialog.getExporter() : null;
            }
        });
    }

    private static JFrame getFrame(ApplicationWindow window) {
        // A null window falls back to the currently active frame as parent, which is how
        // SourceTargetExportHelper calls it.
        return window != null ? window.getFrame() : UiUtils.getActiveFrame();
    }

    private ExportSettingsRunner getExporter() {
        OrderedSelection selection = propertySelector.getSelection();
        // Copies the selected properties into an array in selection order; with three ticked boxes
        // the array has length three, in the order the boxes were created.
        ExportableProperty[] properties = new ExportableProperty[selection.size()];
        int i = 0;
        for (Object property : selection.items()) {
            properties[i++] = (ExportableProperty) property;
        }
        return new ExportSettingsRunner(properties, destinationSelector.getSelectedEntities());
    }

    private void createContentPane() {
        BorderLayoutBuilder mainArea = new BorderLayoutBuilder(0, 10);

        addPropertySelector(mainArea);
        addDestinationsList(mainArea);
        standardLayout(mainArea, OK_CANCEL);
    }

    private void addPropertySelector(BorderLayoutBuilder mainArea) {
        mainArea.north(BorderLayoutBuilder.fillWith(propertySelector));
    }

    private void addDestinationsList(BorderLayoutBuilder mainArea) {
        String label = LocationResources.getString("ExportSettingsDialog.Destinations");
        KongaLabel destinationsLabel = TextStyles.InfoText.makeLabel(label);

        BorderLayoutBuilder destinationsArea = new BorderLayoutBuilder(0, 3);
        destinationsArea.north(destinationsLabel).center(destinationSelector);

        mainArea.center(destinationsArea);
    }

    private ExportablePropertySelector createPropertySelector(
            Iterable<? extends ExportableProperty> exportableProperties) {
        ExportablePropertySelector selector = new ExportablePropertyCheckBoxSelector(exportableProperties);
        selector.addSelectionListener(selectionListener);
        return selector;
    }

    private EntitySelector<IntegrationEntity> createDestinationSelector(List<? extends IntegrationEntity> list) {
        // The given list is copied into a new list before it is handed to the table selector, and
        // the raw result is cast to the typed EntitySelector.
        EntityTableSelector selector = new EntityTableSelector(Lists.newArrayList(list), IntegrationEntity.class);
        selector.getSelectionSource().addSelectionListener(selectionListener);
        return (EntitySelector) selector;
    }

    private void updateOkButton() {
        getOKButton().setEnabled(hasApplicableSelection());
    }

    private boolean hasApplicableSelection() {
        // Both parts must hold: two destinations selected with no property ticked gives false, as
        // does any ticked property with no destination.
        return destinationSelector.getSelectedEntities().size() > 0 && !propertySelector.getSelection().isEmpty();
    }

    private class SelectionListenerImpl implements SelectionListener {

        @Override
        public void selectionChanged(SelectionChangedEvent event) {
            // Any change in either selector re-evaluates the OK button.
            updateOkButton();
        }
    }
}
