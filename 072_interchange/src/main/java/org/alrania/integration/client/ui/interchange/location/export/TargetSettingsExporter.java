/*
 * Starts the export of a target's location settings to other sources and targets of the same
 * location type. exportSettings first rejects a target without a location with an error alert. It
 * then asks the shared SourceTargetExportHelper for destinations and shows an information alert
 * when there are none. Otherwise it runs the settings dialog and the export inside the helper's
 * waiting wrapper.
 */
package org.alrania.integration.client.ui.interchange.location.export;

import java.text.MessageFormat;
import java.util.List;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.client.ui.interchange.entity.target.resources.TargetResources;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.ui.wait.WaitService;

/**
 * Backend for exporting Target location settings.
 */
public final class TargetSettingsExporter {

    private final SourceTargetExportHelper helper;

    public TargetSettingsExporter(ProjectPersistor persistor) {
        helper = new SourceTargetExportHelper(persistor);
    }

    public void setWaitService(WaitService waitService) {
        // Forwards to the helper; until this is called, the helper uses WaitService.NONE.
        helper.setWaitService(waitService);
    }

    public void exportSettings(final Target target) {
        // This check has to come first, because finding destinations reads the location's type and
        // would fail on a null location.
        if (!checkValidTarget(target)) {
            return;
        }

        final List<IntegrationEntity> availableExportDestinations = helper.getAvailableExportDestinations(target);
        if (availableExportDestinations.isEmpty()) {
            handleNoAvailableDestinations(target);
            return;
        }
        doExport(target, availableExportDestinations);
    }

    private boolean checkValidTarget(Target target) {
        boolean valid = target.getLocation() != null;
        if (!valid) {
            handleInvalidTarget();
        }
        return valid;
    }

    private void handleInvalidTarget() {
        String message = TargetResources.getString("Target.TypeMissing");
        String title = ApplicationResources.getString("Error");
        Alert.error(message, title);
    }

    private void handleNoAvailableDestinations(Target target) {
        String message = getNoDestinationMessage(target);
        String title = TargetResources.getString("Target.Export.NoDestinations.Title");
        Alert.info(message, title);
    }

    private static String getNoDestinationMessage(Target target) {
        DataLocationType type = target.getLocation().getDataLocationType();
        String messagePattern = TargetResources.getString("Target.Export.NoDestinations.Message");
        // The location type is passed as the first MessageFormat argument, used by any {0} in the
        // resource pattern.
        return MessageFormat.format(messagePattern, type);
    }

    private void doExport(final Target target, final List<? extends IntegrationEntity> availableDestinations) {
        helper.runWhileWaiting(new Runnable() {
            @Override
            public void run() {
                // The location is read inside the runnable, when the wait wrapper runs it, rather
                // than captured up front.
                DataLocation location = target.getLocation();
                helper.doExport(location, availableDestinations);
            }
        });
    }
}
