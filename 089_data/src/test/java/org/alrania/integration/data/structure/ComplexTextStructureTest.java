/*
 * Checks that cloning a ComplexTextStructure keeps the link between a repeated segment and the
 * first segment of the same name. After cloning, the repeated segment must point at the clone's
 * own first segment, not at the original's.
 */
package org.alrania.integration.data.structure;

import static org.junit.Assert.assertSame;

import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.Segment;
import org.junit.Test;

public class ComplexTextStructureTest {

    @Test
    public void cloneOfARepeatedSegmentRefersToTheClonedFirstSegment() {
        ComplexTextStructure structure = new ComplexTextStructure("Orders", false);
        Segment detail = new Segment("Detail");
        detail.insertField(new Field(1, "Item", "String", "", "", 0, false));
        structure.addSegment(detail);
        Segment repeated = new Segment("Detail");
        // The repeated segment is built by hand the way a repeat is stored: no field list of its
        // own, and an alias to the first segment.
        repeated.alias = detail;
        repeated.fieldList = null;
        structure.addSegment(repeated);

        ComplexTextStructure clone = structure.clone();
        // assertSame compares identity, so an alias still pointing at the original detail segment
        // fails here.
        assertSame(clone.getSegmentList().get(0), clone.getSegmentList().get(1).getAlias());
    }
}
