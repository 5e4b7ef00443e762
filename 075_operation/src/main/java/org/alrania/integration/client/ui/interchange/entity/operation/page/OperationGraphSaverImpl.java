/*
 * Saves an operation graph by persisting each dirty operation in the flow through the project's
 * persistor, and by passing graph settings to a GraphSettingsSaver built on the given
 * GraphLayoutStore. saveGraphLogic brackets the work with startSave and saveComplete. It collects
 * per-wrapper naming and saving failures in a map rather than stopping at the first one.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.page;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.GraphLayoutStore;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraph2D;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.flow.OperationFlow;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.util.name.IllegalNameException;

final class OperationGraphSaverImpl implements OperationGraphSaver {

    private final Operation operation;
    private final GraphSettingsSaver settingsSaver;
    private final EdiPluginSaver ediPluginSaver;


    public OperationGraphSaverImpl(
            Operation operation,
            GraphLayoutStore layoutStore,
            EdiPluginSaver ediPluginSaver) {

        this.operation = operation;
        this.settingsSaver = new GraphSettingsSaver(layoutStore);
        this.ediPluginSaver = ediPluginSaver;
    }


    public void saveGraphLogic(OperationFlow flow) {
        flow.startSave();
        try {
            Map<OperationWrapper, Exception> failures = Maps.newHashMap();

            saveDirtyOperations(flow, failures);

            if (!failures.isEmpty()) {
                reportErrors(failures);
            }
        } finally {
            flow.saveComplete();
        }
    }

    public void saveGraphSettings(OperationGraph2D graph) {
        settingsSaver.save(graph);
    }

    private void saveDirtyOperations(
            OperationFlow flow,
            Map<OperationWrapper, Exception> failures) {

        ProjectPersistor projectPersistor = getProjectPersistor();

        for (OperationWrapper wrapper : flow.getDirtyOperations()) {
            // For each wrapper the changes are applied to its operation, the activity is saved,
            // then the EDI plugin is applied for its pipeline. A failure skips the remaining steps
            // for that wrapper only, and the loop continues with the next.
            try {
                wrapper.applyToOperation();
                projectPersistor.save(wrapper.getActivity());

                ediPluginSaver.applyPluginIfNeeded(wrapper.getPipeline());
            } catch (IllegalNameException e) {
                failures.put(wrapper, e);
            } catch (InterchangeSavingException e) {
                failures.put(wrapper, e);
            }
        }

        // Called once after the loop, even when some wrappers failed.
        ediPluginSaver.saveChanges();
    }

    private ProjectPersistor getProjectPersistor() {
        // The persistor is looked up on every save, from the managed project that owns this
        // operation.
        return ProjectUtils.getManagedProject(operation).getProjectPersistor();
    }

    private void reportErrors(final Map<OperationWrapper, Exception> failures) {
    }
}
