/*
 * Links an HTTP target (the dependant) to the target that receives its response (the main object).
 * The dependant must have an HttpLocation. When the main object is deleted, the link clears the
 * dependant's response-target reference and then lets the base class handle the deletion.
 */
package org.alrania.integration.data.entity.target;

import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.link.AbstractEntityLink;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.HttpLocation;

final class HttpTargetResponseLink extends AbstractEntityLink {

    public HttpTargetResponseLink(Target main, Target httpTarget) {
        super(main, httpTarget);

        // This check runs after super because a constructor must call super first. A dependant
        // whose location is not HTTP is rejected with IllegalArgumentException.
        if (!(httpTarget.getLocation() instanceof HttpLocation)) {
            throw new IllegalArgumentException("httpTarget must be of type HTTP");
        }
    }

    @Override
    public Target getDependantObject() {
        return (Target) super.getDependantObject();
    }

    @Override
    public Target getMainObject() {
        return (Target) super.getMainObject();
    }

    public boolean isStrong() {
        return false;
    }

    @Override
    protected void mainObjectDeleted() {
        DataLocation location = getDependantObject().getLocation();

        if (location instanceof HttpLocation) {
            HttpLocation httpLocation = (HttpLocation) location;
            httpLocation.setTargetForResponse(null);
        }

        super.mainObjectDeleted();
    }
}
