package org.alrania.integration.client.project.copy;

import org.alrania.application.extension.ExtensionObjectConstructor;
import org.alrania.integration.client.entity.settings.EntityResources;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;

/**
 * Instructions that describe the additional steps that need to be performed when copying an operation object,
 * aside from cloning the operation itself.
 */
public final class OperationCopyInstructions extends AdditionalCopyInstructions {
    /**
     * The original operation is the only input; the clone arrives later in handle().
     * EntityCopyMachine obtains this object through getExtensionObject.
     */
    @ExtensionObjectConstructor
    public OperationCopyInstructions(Operation operation) {
        super(operation);
    }

    @Override
    public void handle(IntegrationEntity clone, ManagedProject project) {
        final EntityResources resources = project.getEntityResources();
        // This constructor translates only the operation's own GUID, so members named in the
        // layout keep their original GUIDs.
        final OperationGraphLayoutCopier copier = new OperationGraphLayoutCopier(resources, (Operation) getOriginal(),
                                                                                 (Operation) clone);
        copier.copy();
    }
}
