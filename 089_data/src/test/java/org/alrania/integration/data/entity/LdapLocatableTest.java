/*
 * Checks how an LdapLocation stays tied to the Source or Target that holds it. Building a Source
 * or Target with a location sets that location's source or target ID to the owner's ID. Copies
 * made with cloneWithNewID or clone get a location whose ID names the copy, while the original
 * keeps its own.
 */
package org.alrania.integration.data.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.location.LdapLocation;
import org.junit.Test;

public class LdapLocatableTest {

    @Test
    public void ldapLocationKnowsTheSourceOrTargetItServesAcrossNewIds() {
        Source source = new Source(new SourceId(), "People", new LdapLocation());
        LdapLocation sourceLocation = (LdapLocation) source.getLocation();
        assertEquals(source.getID(), sourceLocation.getSourceId());
        // A location owned by a Source gets a source ID but no target ID.
        assertNull(sourceLocation.getTargetId());

        Target target = new Target(new TargetId(), "Directory", new LdapLocation());
        assertEquals(target.getID(), ((LdapLocation) target.getLocation()).getTargetId());
        Target copy = (Target) target.cloneWithNewID();
        assertEquals(copy.getID(), ((LdapLocation) copy.getLocation()).getTargetId());
        // The original still names itself, so the copy does not share the original's location
        // object; a shared object would report the copy's ID here.
        assertEquals(target.getID(), ((LdapLocation) target.getLocation()).getTargetId());
    }

    @Test
    public void aClonedSourceReportsItsLocationChangesToItsOwnListenersOnly() {
        Source source = new Source(new SourceId(), "People", new LdapLocation());
        ((LdapLocation) source.getLocation()).setSourceId(null);
        final List<PropertyChangeEvent> heard = new ArrayList<PropertyChangeEvent>();
        source.addLocationListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                heard.add(event);
            }
        });

        Source copy = source.clone();
        assertEquals(copy.getID(), ((LdapLocation) copy.getLocation()).getSourceId());
        // Setting the copy's location ID must not reach listeners registered on the original
        // source.
        assertTrue(heard.isEmpty());
    }
}
