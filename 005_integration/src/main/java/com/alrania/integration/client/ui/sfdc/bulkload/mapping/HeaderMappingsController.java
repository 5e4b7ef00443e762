/*
 * Builds and owns the Swing actions around a HeaderMappingsModel: import and export through an
 * ImportExportController, auto map, and two optional update actions that exist only after an
 * updater is installed. A binding on the model's MAPPINGS property keeps save enabled while any
 * mapping exists, and keeps auto map enabled while some source column is unmapped. Header edits
 * are applied to the model only when the edited header differs. Target field refreshes run in a
 * TargetFieldUpdateWorker that uses the current wait service.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import com.google.common.base.Optional;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.integration.salesforce.bulkload.Mapping;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.wait.WaitService;

public final class HeaderMappingsController {

    private final HeaderMappingsModel model;
    private final ImportExportController importExportController;
    private final Action saveAction;
    private final Action autoMapAction;
    /**
     * Absent until installSourceHeaderUpdater is called. Each install replaces the action, and an
     * action fetched earlier stays tied to the old updater.
     */
    private Optional<? extends Action> updateSourceHeaderAction = Optional.absent();
    private Optional<? extends Action> updateTargetFieldsAction = Optional.absent();
    /**
     * NONE until setWaitService is called; it is read when each target field update starts.
     */
    private WaitService waitService = WaitService.NONE;

    public HeaderMappingsController(HeaderMappingsModel model) {
        this.model = model;
        importExportController = new ImportExportController(model);
        saveAction = new SaveMappingsAction(importExportController);
        autoMapAction = new AutoMapAction(model);
        // This must run after saveAction and autoMapAction are assigned, because the binding's
        // update writes to both.
        bindActionsEnabledState();
    }

    private void bindActionsEnabledState() {
        new ActionsEnabledBinding().syncUi();
    }

    public void installSourceHeaderUpdater(SourceHeaderUpdater sourceHeaderUpdater) {
        updateSourceHeaderAction = Optional.of(new UpdateSourceHeaderAction(sourceHeaderUpdater));
    }

    public void installTargetFieldUpdater(TargetFieldsUpdater updater) {
        updateTargetFieldsAction = Optional.of(new UpdateTargetFieldsAction(updater));
    }

    public void setWaitService(WaitService waitService) {
        this.waitService = waitService;
        // The import/export controller is given the same wait service.
        importExportController.setWaitService(waitService);
    }

    public Optional<? extends Action> getUpdateSourceHeaderAction() {
        return updateSourceHeaderAction;
    }

    public Optional<? extends Action> getUpdateTargetFieldsAction() {
        return updateTargetFieldsAction;
    }

    public Action getAutoMapAction() {
        return autoMapAction;
    }

    public Action getImportMappingsAction() {
        // Returns a new action on every call, unlike the export action, which is a single shared
        // instance whose enabled state the binding controls.
        return new ImportMappingsAction(importExportController);
    }

    public Action getExportMappingsAction() {
        return saveAction;
    }

    private class UpdateSourceHeaderAction extends AbstractAction {

        private final SourceHeaderUpdater sourceHeaderUpdater;

        public UpdateSourceHeaderAction(SourceHeaderUpdater sourceHeaderUpdater) {
            super("&Update");
            this.sourceHeaderUpdater = sourceHeaderUpdater;
            putValue(SHORT_DESCRIPTION, "Edits the list of source header columns");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {
                    edit();
                }
            });
        }

        private void edit() {
            List<String> sourceHeader = model.getSourceHeader();
            List<String> updatedHeader = sourceHeaderUpdater.getSourceHeader(sourceHeader);
            // Lists are compared by content, so an unchanged or cancelled edit leaves the mappings
            // alone. A changed header is applied with the current target fields, and mappings are
            // kept only when still valid.
            if (!updatedHeader.equals(sourceHeader)) {
                model.updateAndRetainMappings(updatedHeader, model.getTargetFields());
            }
        }
    }

    private class ActionsEnabledBinding extends AbstractBinding<List<Mapping>> {

        public ActionsEnabledBinding() {
            super(model, HeaderMappingsModel.MAPPINGS);
        }

        @Override
        protected void updateUiWithValue(List<Mapping> mappings) {
            saveAction.setEnabled(!mappings.isEmpty());
            // Example: three source columns with two mappings leave auto map enabled; three
            // mappings disable it.
            autoMapAction.setEnabled(model.hasUnmappedSourceFields());
        }
    }

    private class UpdateTargetFieldsAction extends AbstractAction {

        private final TargetFieldsUpdater updater;

        public UpdateTargetFieldsAction(TargetFieldsUpdater updater) {
            super("U&pdate");
            this.updater = updater;
            putValue(SHORT_DESCRIPTION, "Updates the list of target fields for the selected object, in case custom fields have been added or removed.");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {
                    update();
                }
            });
        }

        private void update() {
            // A new worker is made for each click, using the wait service current at that moment.
            new TargetFieldUpdateWorker(model, updater, waitService).execute();
        }

    }

}
