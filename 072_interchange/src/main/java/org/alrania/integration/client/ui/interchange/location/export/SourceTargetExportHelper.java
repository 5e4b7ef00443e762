/*
 * Holds the work shared by the source and target exporters: finding export destinations, running
 * work under a wait service, showing the settings dialog and saving changed entities. Destinations
 * are gathered from the project of the exported entity. doExport hands the chosen properties and
 * destinations to ExportSettingsRunner together with the persistor given at construction.
 */
package org.alrania.integration.client.ui.interchange.location.export;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.collections.Iterables2;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.location.LocatableFilter;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.system.callback.CallbackResult;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitService;
import org.alrania.util.name.NameSorter;

/** Offers backend routines common for {@link SourceSettingsExporter} and {@link TargetSettingsExporter}. */
final class SourceTargetExportHelper {

    private final ProjectPersistor persistor;

    /**
     * Defaults to WaitService.NONE so runWhileWaiting can be used before setWaitService is called.
     */
    private WaitService waitService = WaitService.NONE;

    public SourceTargetExportHelper(ProjectPersistor persistor) {
        this.persistor = persistor;
    }

    public void setWaitService(WaitService waitService) {
        this.waitService = waitService;
    }

    public void runWhileWaiting(Runnable runnable) {
        KongaSwingWorker.runWhileWaiting(runnable, waitService);
    }

    public List<IntegrationEntity> getAvailableExportDestinations(Source source) {
        return getAvailableDestinations(source, source.getLocation().getDataLocationType());
    }

    public List<IntegrationEntity> getAvailableExportDestinations(Target target) {
        return getAvailableDestinations(target, target.getLocation().getDataLocationType());
    }

    public void save(final List<? extends IntegrationEntity> destinations, final CallbackResult callback) {
        // The saving itself is scheduled on the event thread through UiUtils, and the callback
        // receives the outcome from there.
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                saveImpl(destinations, callback);
            }
        });
    }

    private void saveImpl(List<? extends IntegrationEntity> destinations, CallbackResult callback) {
        // The project lock is taken before the try and released in finally, so it is freed on
        // success, on a saving failure and on any other exception; the first failing save stops
        // the loop and goes to callback.failed.
        IntegrationProjectLock.acquire();
        try {
            for (IntegrationEntity destination : destinations) {
                persistor.save(destination);
            }
            callback.succeeded(null);
        } catch (InterchangeSavingException isx) {
            callback.failed(isx);
        } finally {
            IntegrationProjectLock.release();
        }
    }

    public void doExport(DataLocation location, List<? extends IntegrationEntity> availableDestinations) {
        // A null window makes the dialog use the active frame as parent; a null runner means the
        // user cancelled, and nothing is saved.
        ExportSettingsRunner exporter = ExportSettingsDialog.display(null, location, availableDestinations);
        if (exporter != null) {
            try {
                exporter.doExport(persistor);
            } catch (InterchangeSavingException isx) {
                // save failures are reported to the user
                ErrorLog.attention(SourceTargetExportHelper.class, "The settings could not be saved to all destinations.", isx);
            }
        }
    }

    private List<IntegrationEntity> getAvailableDestinations(IntegrationEntity source, DataLocationType type) {
        IntegrationProject project = ProjectUtils.getProject(source);
        List<IntegrationEntity> destinations = Lists.newArrayList();
        // Sources come before targets, each group sorted by name ignoring case, and remove then
        // drops the exported entity itself; for a source a with same-type sources a, B, c and
        // target D the result is B, c, D.
        destinations.addAll(getLocatables(project, Source.class, type));
        destinations.addAll(getLocatables(project, Target.class, type));
        destinations.remove(source);
        return destinations;
    }

    private <T extends IntegrationEntity> List<T> getLocatables(IntegrationProject project, Class<T> entityClass,
            DataLocationType type) {
        // Keeps only entities of the class that pass LocatableFilter for the given type, then
        // returns a sorted copy.
        Iterable<T> filtered = Iterables.filter(project.getAllEntitiesOfClass(entityClass), new LocatableFilter(type));
        return Iterables2.sortedCopy(filtered, NameSorter.ignoreCase());
    }
}
