/*
 * Starts the export of a source's location settings to other sources and targets of the same
 * location type. exportSettings first rejects a source without a location with an error alert. It
 * then asks the shared SourceTargetExportHelper for destinations and shows an information alert
 * when there are none. Otherwise it runs the settings dialog and the export inside the helper's
 * waiting wrapper.
 */
package org.alrania.integration.client.ui.interchange.location.export;

import java.text.MessageFormat;
import java.util.List;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.client.ui.interchange.entity.source.resources.SourceResources;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.ui.wait.WaitService;

/**
 * Backend for exporting Source location settings.
 */
public final class SourceSettingsExporter {

    private final SourceTargetExportHelper helper;

    public SourceSettingsExporter(ProjectPersistor persistor) {
        helper = new SourceTargetExportHelper(persistor);
    }

    public void setWaitService(WaitService waitService) {
        // Forwards to the helper; until this is called, the helper uses WaitService.NONE.
        helper.setWaitService(waitService);
    }

    public void exportSettings(final Source source) {
        // This check has to come first, because finding destinations reads the location's type and
        // would fail on a null location.
        if (!checkValidSource(source)) {
            return;
        }
        final List<IntegrationEntity> availableExportDestinations = helper.getAvailableExportDestinations(source);
        if (availableExportDestinations.isEmpty()) {
            handleNoAvailableDestinations(source);
            return;
        }
        doExport(source, availableExportDestinations);
    }

    private boolean checkValidSource(Source source) {
        boolean valid = source.getLocation() != null;
        if (!valid) {
            handleInvalidSource();
        }
        return valid;
    }

    private void handleInvalidSource() {
        String message = SourceResources.getString("Source.TypeMissing");
        String title = ApplicationResources.getString("Error");
        Alert.error(message, title);
    }

    private void handleNoAvailableDestinations(Source source) {
        String message = getNoDestinationMessage(source);
        String title = SourceResources.getString("Source.Export.NoDestinations.Title");
        Alert.info(message, title);
    }

    private static String getNoDestinationMessage(Source source) {
        DataLocationType type = source.getLocation().getDataLocationType();
        String messagePattern = SourceResources.getString("Source.Export.NoDestinations.Message");
        // The location type is passed as the first MessageFormat argument, used by any {0} in the
        // resource pattern.
        return MessageFormat.format(messagePattern, type);
    }

    private void doExport(final Source source, final List<? extends IntegrationEntity> availableDestinations) {
        helper.runWhileWaiting(new Runnable() {
            @Override
            public void run() {
                // The location is read inside the runnable, when the wait wrapper runs it, rather
                // than captured up front.
                DataLocation location = source.getLocation();
                helper.doExport(location, availableDestinations);
            }
        });
    }
}
