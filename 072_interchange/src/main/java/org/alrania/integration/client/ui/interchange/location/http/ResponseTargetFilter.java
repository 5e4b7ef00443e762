/*
 * Limits response target choices to Target entities whose location is file-based and is not the
 * HTTP location being edited. Any other entity type is rejected.
 */
package org.alrania.integration.client.ui.interchange.location.http;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.HttpLocation;

final class ResponseTargetFilter implements EntityFilter {

    private final HttpLocation thisLocation;

    public ResponseTargetFilter(HttpLocation thisLocation) {
        this.thisLocation = thisLocation;
    }

    @Override
    public boolean apply(IntegrationEntity entity) {
        if (entity instanceof Target) {
            return accept((Target) entity);
        }
        return false;
    }

    private boolean accept(Target target) {
        DataLocation location = target.getLocation();
        // A target with no location is accepted.
        return location == null || accept(location);
    }

    private boolean accept(DataLocation location) {
        // Compares by identity: a target whose location is this very object is rejected even if
        // file-based, while an equal but different object is judged only by isFileBased.
        return location != thisLocation && location.isFileBased();
    }
}
