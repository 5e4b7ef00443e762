/*
 * A Swing action that asks the controller to apply the pending plugin settings. It keeps itself
 * enabled only while the model has unapplied changes and no apply is running.
 */
package org.alrania.integration.client.plugin.ui.pipeline.applied;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

public final class ApplyPluginSettingsAction extends AbstractAction {

    private final AppliedPipelinePluginsController controller;

    public ApplyPluginSettingsAction(AppliedPipelinePluginsModel model, AppliedPipelinePluginsController controller) {
        super("Apply");

        this.controller = controller;

        bindEnabledState(model);
    }

    private void bindEnabledState(AppliedPipelinePluginsModel model) {
        new EnabledBinding(model).syncUi();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The apply is deferred to a later pass of the event queue instead of running inside this
        // action event.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                controller.applyCurrentSettings();
            }
        });
    }


    /**
     * Listens to both BUSY and DIRTY, and any change to either re-evaluates enablement. For
     * example, dirty true with busy true stays disabled until busy is cleared.
     */
    private class EnabledBinding implements PropertyChangeListener {

        private final AppliedPipelinePluginsModel model;

        public EnabledBinding(AppliedPipelinePluginsModel model) {
            this.model = model;

            model.addPropertyChangeListener(AppliedPipelinePluginsModel.BUSY, this);
            model.addPropertyChangeListener(AppliedPipelinePluginsModel.DIRTY, this);

            syncUi();
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            syncUi();
        }

        private void syncUi() {
            // Enabled is derived from both flags, not from the event's value, so the order in
            // which the two events arrive does not matter.
            setEnabled(model.isDirty() && !model.isBusy());
        }
    }
}
