/*
 * Popup menu factory with one item for the given action. The Filter accepts only integration
 * entities that the latest pipeline plugin specification supports, and rejects every other object,
 * including null.
 */
package org.alrania.integration.client.ui.interchange.core.action.popup;

import com.google.common.base.Predicate;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.SingleItemPopupMenuFactory;
import org.alrania.integration.client.plugin.pipeline.PipelinePluginSpecification;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class AssignPipelinePluginItemFactory extends SingleItemPopupMenuFactory {

    public AssignPipelinePluginItemFactory(Action action) {
        super(action, new Filter());
    }

    private static class Filter implements Predicate<Object> {
        @Override
        public boolean apply(Object input) {
            if (input instanceof IntegrationEntity) {
                return isEntitySupported((IntegrationEntity) input);
            }
            return false;
        }

        private boolean isEntitySupported(IntegrationEntity entity) {
            // Looked up on each check, so the answer follows whatever specification getLatest
            // returns at that moment.
            return PipelinePluginSpecification.getLatest().isEntitySupported(entity);
        }
    }
}
