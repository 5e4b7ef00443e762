/*
 * Checks that asking TreeMapperToTextStructureConverterFactory for a source structure converter
 * with a null input structure throws NotSupportedException instead of returning a converter.
 */
package org.alrania.integration.client.ui.interchange.entity.document.wizard;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.util.exception.NotSupportedException;
import org.junit.Test;

public class TreeMapperToTextStructureConverterFactoryTest {

    @Test(expected = NotSupportedException.class)
    public void absentInputStructureIsNotSupported() throws Exception {
        new TreeMapperToTextStructureConverterFactory().newSourceStructureConverter(new Transformation("Map"), null);
    }
}
