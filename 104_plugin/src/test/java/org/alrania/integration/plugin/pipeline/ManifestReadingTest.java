/*
 * Reads a pipeline plugin manifest from XML with XmlToManifestTranslator and checks which values
 * come from the XML and which fall back to defaults. When something is left out, the display name
 * falls back to the name, the author to empty, the data element type to UNDEFINED and required to
 * false. A position then becomes optional with the default execution order. An entity type in the
 * wrong case fails the whole translation, and positions that differ only in execution order are
 * equal.
 */
package org.alrania.integration.plugin.pipeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.alrania.application.VersionFactory;
import org.alrania.integration.client.plugin.pipeline.xml.XmlToManifestTranslator;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.dataelement.DataElementType;
import org.alrania.integration.plugin.PluginDataElementTemplate;
import org.alrania.integration.plugin.PluginIdentifier;
import org.alrania.integration.plugin.PluginSpecificationException;
import org.junit.Test;

public class ManifestReadingTest {

    /**
     * The first data element sets every attribute and the second only its name; the first position
     * leaves out Optional and ExecutionOrder, and the second sets both.
     */
    private static final String XML = "<AlraniaPlugin><PipelinePlugin>"
            + "<Name>zip</Name><Version>1.2.0.0</Version><Command>zip.sh</Command>"
            + "<DataElements>"
            + "<DataElement Name=\"level\" Type=\"int\" Required=\"TRUE\"><DefaultValue> 9 </DefaultValue></DataElement>"
            + "<DataElement Name=\"note\"/>"
            + "</DataElements>"
            + "<PipelinePosition Relative=\"Post\">Target</PipelinePosition>"
            + "<PipelinePosition Relative=\"Pre\" Optional=\"0\" ExecutionOrder=\"7\">Source</PipelinePosition>"
            + "</PipelinePlugin></AlraniaPlugin>";

    @Test
    public void readsValuesDataElementsAndPositions() throws Exception {
        PipelinePluginManifest[] manifests = new XmlToManifestTranslator().translate(XML);

        assertEquals(1, manifests.length);
        PipelinePluginManifest m = manifests[0];
        assertEquals("zip", m.getName());
        assertEquals("zip", m.getDisplayName());
        assertEquals("zip.sh", m.getCommand());
        assertEquals("", m.getAuthor());

        PluginDataElementTemplate[] des = m.getDataElements();
        // The type text int maps to INTEGER, and Required written as TRUE reads as true.
        assertEquals(DataElementType.INTEGER, des[0].getType());
        assertTrue(des[0].isRequired());
        // The default value is trimmed, so " 9 " reads as "9".
        assertEquals("9", des[0].getDefaultValue());
        assertEquals(DataElementType.UNDEFINED, des[1].getType());
        assertFalse(des[1].isRequired());

        PipelinePosition[] positions = m.getPipelinePositions();
        // Positions keep their XML order, so the Post/Target position comes first.
        assertEquals(EntityType.Target, positions[0].getEntityType());
        assertTrue(positions[0].isOptional());
        assertEquals(PipelinePosition.DEFAULT_EXECUTION_ORDER, positions[0].getExecutionOrder());
        assertEquals(RelativePosition.PRE, positions[1].getRelativePosition());
        // Optional written as "0" reads as false.
        assertFalse(positions[1].isOptional());
        assertEquals(7, positions[1].getExecutionOrder());
        // Each position carries the plugin's identifier, built from the manifest's name and
        // version.
        assertEquals(new PluginIdentifier("zip", VersionFactory.fromString("1.2.0.0")),
                positions[1].getPluginId());
    }

    @Test(expected = PluginSpecificationException.class)
    public void unknownEntityTypeFailsTheLoad() throws Exception {
        // The entity type text must match an EntityType exactly; lower-case source is not
        // accepted.
        new XmlToManifestTranslator().translate(XML.replace(">Source<", ">source<"));
    }

    @Test
    public void positionsDifferingOnlyInOrderAreEqual() throws Exception {
        PluginIdentifier id = new PluginIdentifier("zip", VersionFactory.fromString("1.0.0.0"));
        PipelinePosition a = new PipelinePosition(id, EntityType.Source, RelativePosition.PRE, 1, true);
        PipelinePosition b = new PipelinePosition(id, EntityType.Source, RelativePosition.PRE, 2, true);
        PipelinePosition c = new PipelinePosition(id, EntityType.Source, RelativePosition.PRE, 1, false);

        // a and b differ only in order and collapse into one set entry; c differs in the optional
        // flag and stays separate, giving 2.
        assertEquals(2, new HashSet<PipelinePosition>(Arrays.asList(a, b, c)).size());
    }
}
