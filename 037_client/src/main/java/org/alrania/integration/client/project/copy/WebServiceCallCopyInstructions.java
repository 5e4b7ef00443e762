/*
 * Does the same for web service calls, copying the original call's cached mapping structures to
 * the clone's ID when EntityCopyMachine processes the original's extension object.
 */
package org.alrania.integration.client.project.copy;

import org.alrania.application.extension.ExtensionObjectConstructor;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.WebServiceCall;

public final class WebServiceCallCopyInstructions extends AdditionalCopyInstructions {
    @ExtensionObjectConstructor 
    public WebServiceCallCopyInstructions( WebServiceCall original ) { super(original); }

    @Override
    public void handle(IntegrationEntity clone, ManagedProject project) {
        // Uses the web service cache rather than the transformation one. A failed cache copy is
        // logged and does not stop the entity copy.
        final InputAndOutputMappingTreeStructureCache cache = project.getWebServiceMappingStructureCache();
        copyCachedStructures(cache, clone);
    }
}
