/*
 * Rewrites a target's reference to its HTTP response target when the replacement service maps the
 * referenced target to another one. The target is left unchanged if it has no HttpLocation, if it
 * names no response target, or if the service has no replacement for the one it names.
 */
package org.alrania.integration.data.entity.target;

import org.alrania.integration.data.entity.ReferenceReplacementService;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.HttpLocation;

public final class TargetReferencesReplacer {

    private final ReferenceReplacementService service;

    public TargetReferencesReplacer(ReferenceReplacementService service) {
        this.service = service;
    }

    public void replaceReferences(Target tgt) {
        DataLocation location = tgt.getLocation();

        if (location instanceof HttpLocation) {
            HttpLocation httpLocation = (HttpLocation) location;
            replaceHttpResponseTarget(httpLocation);
        }
    }

    private void replaceHttpResponseTarget(HttpLocation location) {
        TargetId responseTargetId = location.getTargetIdForResponse();

        if (responseTargetId != null) {
            Target refTarget = service.getReplacement(responseTargetId, Target.class);

            if (refTarget != null) {
                // Only the replacement's ID is stored, so from now on the location refers to the
                // entity that the service returned.
                location.setTargetForResponse(refTarget.getID());
            }
        }
    }
}
