/*
 * Refreshes the input and output structures of every transformation in the current project. The
 * constructor rejects a null window or structure factory. execute defers to the event queue, which
 * submits a SafeRunnable to the application worker for parallel execution. That job reads the
 * managed project and collects all its transformations. It shows an info alert when there are none
 * and otherwise passes them to a TransformationsRefresher that uses the project's mapping
 * structure cache.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;

import org.alrania.application.Application;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.ui.interchange.core.action.AbstractProjectBasedAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.TransformationsRefresher;
import org.alrania.integration.data.entity.Transformation;

public final class RefreshAllTransformationsAction extends AbstractProjectBasedAction {

    public static final String ID = "action.ic.RefreshAllTransformations";

    private final ApplicationWindow appWin;
    private final MappingStructureFactory structureFactory;

    public RefreshAllTransformationsAction(
            ApplicationWindow appWin,
            CurrentProjectService currentProject,
            MappingStructureFactory structureFactory) {
        super(currentProject, ID, TransformationActionDictionary.DICTIONARY);
        // checkNotNull throws NullPointerException with the given name as message, failing at
        // construction rather than when the job runs.
        this.appWin = Preconditions.checkNotNull(appWin, "appWin");
        this.structureFactory = Preconditions.checkNotNull(structureFactory, "structureFactory");
    }

    @Override
    public void execute(ActionEvent ev) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                startRefreshJob();
            }
        });
    }

    private void startRefreshJob() {
        ApplicationWorker.SafeRunnable refreshJob = new ApplicationWorker.SafeRunnable() {

            public void run() {
                // The project is read when the job runs on the worker, not when the action was
                // triggered.
                ManagedProject project = getManagedProject();
                List<Transformation> transformations = getTransformations(project);
                // A project with no transformations gets an informational alert instead of a
                // refresh.
                if (transformations.isEmpty()) {
                    Alert.info(appWin.getFrame(),
                            "There are no transformations in this project.", "Nothing To Refresh");
                } else {
                    TransformationsRefresher refresher =
                            new TransformationsRefresher(appWin, structureFactory);
                    // The cache is set before refreshInputAndOutput so the refresh runs against
                    // this project's mapping structure cache.
                    refresher.setCache(project.getTransformationMappingStructureCache());
                    refresher.refreshInputAndOutput(transformations);
                }
            }
        };
        Application.getWorker().submitForParallel(refreshJob);
    }

    private List<Transformation> getTransformations(ManagedProject project) {
        // Collects every entity of class Transformation in the project into an immutable list.
        return project
                .getProject()
                .getAllEntitiesOfClass(Transformation.class)
                .toImmutableList();
    }
}
