/*
 * Post-deploy processor for targets. Blanking clears the entity's own password property and then
 * the password stored on its data location, using PasswordEraser.
 */
package org.alrania.integration.client.project.deploy;

import org.alrania.application.extension.ExtensionObjectConstructor;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.DataLocation;

public final class TargetPostDeployProcessor extends
    DefaultPostDeployEntityProcessor {

    @ExtensionObjectConstructor
    public TargetPostDeployProcessor(Target target) {
        super(target);
    }

    @Override
    protected void blankOutPasswords(IntegrationEntity entity) {
        // The entity's password is cleared first; its location is handled next, and one that is
        // not login-protected is left unchanged.
        entity.setProperty("password", null);
        Target target = (Target)entity;
        DataLocation location = target.getLocation();
        PasswordEraser.eraseFromLocation(location);
    }

}
