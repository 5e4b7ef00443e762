/*
 * Exercises EntityType as the maker and parser of entity ids. For each instantiable type, a new id
 * must survive a trip through its string form. The tests also check that the type is part of an
 * id's identity, that pass-through transformations are recognised by value, and that a type
 * without ids or a blank input is rejected.
 */
package org.alrania.integration.data.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.alrania.integration.data.entity.id.FolderId;
import org.alrania.integration.data.entity.id.RootFolderId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.junit.Test;

public class EntityTypeTest {

    @Test
    public void idRoundTripsThroughItsStringForm() {
        for (EntityType type : EntityType.allTypes()) {
            // Types whose canBeInstantiated is false are left out of the round trip.
            if (!type.canBeInstantiated()) {
                continue;
            }
            IntegrationEntityId id = type.createIntegrationEntityId();
            // The type is found again through fromId(getId()) before parsing, so the id-to-type
            // lookup is tested along with getIntegrationId.
            IntegrationEntityId back = EntityType.fromId(type.getId()).getIntegrationId(id.toString());

            // The type name is the assertion message, which shows which type in the loop failed.
            assertEquals(type.name(), id, back);
            assertEquals(id.hashCode(), back.hashCode());
            assertSame(id.getClass(), back.getClass());
            assertSame(type, back.getEntityType());
        }
        // Two fresh ids of one type must differ, so each call to createIntegrationEntityId makes a
        // new GUID.
        assertNotEquals(EntityType.Script.createIntegrationEntityId(),
                EntityType.Script.createIntegrationEntityId());
    }

    @Test
    public void sameGuidOfAnotherTypeIsAnotherId() {
        String guid = new FolderId().toString();
        assertNotEquals(new FolderId(guid), new RootFolderId(guid));
        assertEquals(new RootFolderId(guid), EntityType.RootFolder.getIntegrationId(guid));
    }

    @Test
    public void passThroughIsRecognisedByValue() {
        // The id parsed from PASS_THROUGH_ID's string is a new object, so isPassThrough has to
        // compare by value to return true.
        assertEquals(true, TransformationId.isPassThrough(
                EntityType.Transformation.getIntegrationId(TransformationId.PASS_THROUGH_ID.toString())));
        assertEquals(false, TransformationId.isPassThrough(TransformationId.UNDEFINED_ID));
    }

    @Test
    public void typesWithoutIdClass() {
        try {
            EntityType.MSCrmFunction.createIntegrationEntityId();
            throw new AssertionError("an umbrella type has no ids");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            // A string holding only a space is not a GUID, so getIntegrationId throws
            // IllegalArgumentException instead of returning an id.
            EntityType.Script.getIntegrationId(" ");
            throw new AssertionError("a blank string is no id");
        } catch (IllegalArgumentException expected) {
        }
    }
}
