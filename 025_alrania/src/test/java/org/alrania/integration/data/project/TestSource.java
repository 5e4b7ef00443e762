/*
 * A test entity of the Source type that may use one other source by storing its id string in the
 * uses property; getLinks turns that property into a link to the used entity, or logs a missing
 * link when the lookup has no entity with that id.
 */
package org.alrania.integration.data.project;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.link.LinkUtils;
import org.alrania.integration.data.entity.link.PropertyBasedEntityLink;

/**
 * A source for the tests that may use another source, named by its id in the property "uses",
 * as the project's entities link to what they use.
 */
final class TestSource extends IntegrationEntity {

    static final String USES = "uses";

    TestSource(String name) {
        super(EntityType.Source, null, name);
    }

    void use(IntegrationEntity other) {
        // Stores only the id string, resolved later through the lookup; calling again replaces the
        // earlier use.
        setStringProperty(USES, other.getID().toString());
    }

    @Override
    public String[] getPropertyKeys() {
        // uses is the only property key.
        return new String[] { USES };
    }

    @Override
    public List<? extends EntityLink> getLinks(IntegrationEntityLookup lookup) {
        List<EntityLink> links = Lists.newArrayList();
        String uses = getProperty(USES);
        if (uses != null) {
            // The stored string is parsed back as a SourceId to look the entity up.
            SourceId id = new SourceId(uses);
            IntegrationEntity used = lookup.getEntity(id);
            if (used == null) {
                // A dangling id gives no link; the miss is only logged, as IntegrationProjectTest
                // checks on System.err.
                LinkUtils.logMissingLink(this, EntityType.Source, id);
            } else {
                // The link names the used entity, this entity as the user, and the property that
                // holds the reference.
                links.add(new PropertyBasedEntityLink(used, this, USES));
            }
        }
        return links;
    }
}
