/*
 * Post-deploy processor for sources. Blanking clears the entity's own password property and then
 * the password stored on its data location, using PasswordEraser.
 */
package org.alrania.integration.client.project.deploy;

import org.alrania.application.extension.ExtensionObjectConstructor;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.location.DataLocation;

public final class SourcePostDeployProcessor extends
    DefaultPostDeployEntityProcessor {

    @ExtensionObjectConstructor
    public SourcePostDeployProcessor(Source source) {
        super(source);
    }

    @Override
    protected void blankOutPasswords(IntegrationEntity entity) {
        // The entity's password is cleared first; its location is handled next, and one that is
        // not login-protected is left unchanged.
        entity.setProperty("password", null);
        Source source = (Source)entity;
        DataLocation location = source.getLocation();
        PasswordEraser.eraseFromLocation(location);
    }

}
