/*
 * Checks Transformation.canGetInputFrom for the previous-operation system source. A transformation
 * whose input is a simple text structure accepts it. Switching the same transformation's input to
 * a database structure makes it refuse, so the answer follows the current input structure.
 */
package org.alrania.integration.data.entity.transformation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.alrania.integration.data.entity.SystemSource;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.junit.Test;

public class TransformationSourceValidatorTest {

    @Test
    public void previousOperationFeedsOnlyStructuresThatAcceptExternalSources() {
        Transformation transformation = new Transformation(new TransformationId(), "Map");
        transformation.setInputStructure(new SimpleTextStructure("in", false));
        assertTrue(transformation.canGetInputFrom(SystemSource.SOURCE_FROM_PREVIOUS_OPERATION));

        transformation.setInputStructure(new DatabaseStructure());
        assertFalse(transformation.canGetInputFrom(SystemSource.SOURCE_FROM_PREVIOUS_OPERATION));
    }
}
