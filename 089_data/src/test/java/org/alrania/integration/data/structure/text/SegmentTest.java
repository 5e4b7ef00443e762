/*
 * Tests how a Segment that aliases another behaves. Both copying it and finding its identifier
 * field go through the first segment's fields.
 */
package org.alrania.integration.data.structure.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SegmentTest {

    /**
     * A repeated segment refers to the first one, as ComplexTextStructure builds it.
     */
    private static Segment aliasOf(Segment first) {
        Segment repeated = new Segment(first.getName());
        repeated.alias = first;
        repeated.fieldList = null;
        return repeated;
    }

    @Test
    public void copyOfARepeatedSegmentHasItsOwnCopyOfTheFields() {
        Segment detail = new Segment("Detail");
        detail.insertField(new Field(1, "Item", "String", "", "", 0, false));

        // The copy is made from a segment with no field list of its own, yet its fields equal
        // those of the first. Adding a field to the copy leaves the first with one field, so the
        // two do not share a list.
        Segment copy = new Segment(aliasOf(detail));
        assertEquals(detail.getFieldList(), copy.getFieldList());
        copy.insertField(new Field(2, "Quantity", "Integer", "", "", 0, false));
        assertEquals(1, detail.getFieldList().size());
    }

    @Test
    public void repeatedSegmentFindsTheIdentifierFieldOfTheFirst() {
        Segment detail = new Segment("Detail");
        Field ident = new Field(1, "Type", TextStructureConstants.IDENTIFIER, "D", "", 0, false);
        detail.insertField(ident);

        // The alias holds no fields, so the lookup resolves on the first segment and returns that
        // very Field object.
        assertSame(ident, aliasOf(detail).findIdentField());
    }
}
