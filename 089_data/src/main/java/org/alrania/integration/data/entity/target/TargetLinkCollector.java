/*
 * Builds the links that a target has to other entities in the workspace, once, when the collector
 * is constructed. Only a target with an HttpLocation can have such a link. If that location names
 * a response target, the collector looks the target up and links it as the main object, with this
 * target as the dependant. If the named target is missing from the lookup, this is logged and no
 * link is made.
 */
package org.alrania.integration.data.entity.target;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.link.LinkUtils;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.HttpLocation;

public final class TargetLinkCollector {

    private final Target target;

    private final IntegrationEntityLookup dataLookup;

    private final List<EntityLink> links;

    /**
     * @param tgt the target
     * @param lookup lookup for all entities in the workspace
     */
    public TargetLinkCollector(Target tgt, IntegrationEntityLookup lookup) {
        Preconditions.checkNotNull(tgt, "tgt");
        Preconditions.checkNotNull(lookup, "lookup");

        this.target = tgt;
        this.dataLookup = lookup;
        this.links = Lists.newArrayList();

        // Collection happens only here, so getLinks reflects the target's location as it was at
        // construction time; later changes to the location are not picked up.
        collect();
    }

    private void collect() {
        DataLocation location = target.getLocation();

        if (location instanceof HttpLocation) {
            HttpLocation httpLocation = (HttpLocation) location;
            collectLinkToResponseTarget(httpLocation);
        }
    }

    private void collectLinkToResponseTarget(HttpLocation location) {
        TargetId targetId = location.getTargetIdForResponse();

        if (targetId != null) {
            Target responseTarget = dataLookup.getEntity(targetId, Target.class);

            if (responseTarget != null) {
                links.add(new HttpTargetResponseLink(responseTarget, target));

            } else {
                LinkUtils.logMissingLink(target, EntityType.Target, targetId);
            }
        }
    }

    /**
     * Returns the collector's own list rather than a copy. The list is empty when the target is
     * not HTTP, names no response target, or names one that could not be found.
     */
    public List<? extends EntityLink> getLinks() {
        return links;
    }
}
