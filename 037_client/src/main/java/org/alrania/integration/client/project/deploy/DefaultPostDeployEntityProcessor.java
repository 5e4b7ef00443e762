package org.alrania.integration.client.project.deploy;

import org.alrania.application.extension.ExtensionObjectConstructor;
import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Entity preparer which should be used when no prehandling of entities is required.
 *
 * <p>Will blank out passwords and set default {@link IntegrationEntity} attributes.
 */
public class DefaultPostDeployEntityProcessor implements PostDeployEntityProcessor {

    private final IntegrationEntity entity;

    @ExtensionObjectConstructor
    public DefaultPostDeployEntityProcessor(IntegrationEntity entity) {
        this.entity = entity;
    }

    @Override
    public final void doPostDeployProcessing(boolean blankPasswords) {
        // Built-in entities are left untouched: no passwords are blanked and their deployed and
        // deploy-dirty flags keep their current values.
        if (entity instanceof BuiltInIntegrationEntity) {
            return;
        }

        if (blankPasswords) {
            blankOutPasswords(entity);
        }
        // Every other entity is marked deployed and not deploy-dirty, whether or not passwords
        // were blanked.
        entity.setDeployed(true);
        entity.setDeployDirty(false);
    }

    /**
     * Subclasses may overwrite this method to define passwords which shall be blanked out.
     *
     * @param entity Entity to be prepared
     */
    protected void blankOutPasswords(IntegrationEntity entity) {
        // empty default implementation
    }

}
