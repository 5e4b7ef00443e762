/*
 * Sets a freshly unpacked project's deployable flag and, when it is deployable, marks each of its
 * entities as needing deployment.
 */
package org.alrania.integration.jitterpack.impl;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.callback.Receiver;

final class PostUnpackProcessor {

    public static void processUnpack(IntegrationProject project, boolean nonDeployable) {
        // The flag is inverted: passing false makes the project deployable and marks every entity
        // deploy-dirty; passing true only clears deployable.
        boolean deployable = !nonDeployable;
        project.setDeployable(deployable);
        if (deployable) {

            // Mark every entity of the project as needing deployment.

            makeProjectDeployDirty(project);
        }
    }

    private static void makeProjectDeployDirty(IntegrationProject project) {
        project.visitAllEntities(new Receiver<IntegrationEntity>() {

            @Override
            public void handle(IntegrationEntity entity) {
                entity.setDeployDirty(true);
            }
        });
    }

    private PostUnpackProcessor() {}

}
