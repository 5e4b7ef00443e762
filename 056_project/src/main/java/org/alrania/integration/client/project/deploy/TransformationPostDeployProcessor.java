/*
 * Post-deploy processor for transformations. Blanking clears saved passwords from both the input
 * and the output structure; only database and LDAP structures are changed.
 */
package org.alrania.integration.client.project.deploy;

import org.alrania.application.extension.ExtensionObjectConstructor;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;

public class TransformationPostDeployProcessor extends
    DefaultPostDeployEntityProcessor {

    @ExtensionObjectConstructor
    public TransformationPostDeployProcessor(
            Transformation transformation) {
        super(transformation);
    }

    @Override
    protected void blankOutPasswords(IntegrationEntity entity) {
        // Each structure goes through PasswordEraser, so structures of any other type, or null
        // ones, pass through unchanged.
        Transformation transform = (Transformation)entity;
        DataStructure source = transform.getInputStructure();
        PasswordEraser.eraseFromStructure(source);
        DataStructure target = transform.getOutputStructure();
        PasswordEraser.eraseFromStructure(target);
    }

}
