/*
 * Checks that collecting search values from a transformation with only an input structure gives a
 * one-item list holding the string the input structure was built with. The missing output
 * structure adds no entry.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.structure.JsonStructure;
import org.junit.Test;

public class TransformationSearchValuesCollectorTest {

    @Test
    public void aTransformationWithoutAnOutputStructureIsSearchedByItsInput() {
        Transformation transformation = new Transformation(new TransformationId(), "Map");
        transformation.setInputStructure(new JsonStructure("orders.json"));

        assertEquals(asList("orders.json"), new TransformationSearchValuesCollector().getValues(transformation));
    }
}
