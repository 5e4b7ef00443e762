/*
 * Checks that the version 1.0 manifest loader leaves description and default value null for a data
 * element declared only by name, even though a sibling element in the same list sets both.
 */
package org.alrania.integration.client.plugin.pipeline.xml;

import static org.junit.Assert.assertNull;

import org.alrania.integration.plugin.PluginDataElementTemplate;
import org.junit.Test;

public class PipelinePluginManifestXmlLoader_V10Test {

    @Test
    public void aDataElementWithoutDocumentationOrDefaultHasNone() throws Exception {
        String xml = "<AlraniaPlugin><PipelinePlugin><Name>zip</Name><Version>1.0.0</Version>"
                + "<DataElements>"
                + "<DataElement Name=\"level\"><Documentation>Level</Documentation><DefaultValue>9</DefaultValue></DataElement>"
                + "<DataElement Name=\"note\"/>"
                + "</DataElements></PipelinePlugin></AlraniaPlugin>";

        // [0] is the only manifest and [1] the second data element, "note", in the order the XML
        // declares them.
        PluginDataElementTemplate note = new PipelinePluginManifestXmlLoader_V10().loadManifests(xml)[0].getDataElements()[1];

        assertNull(note.getDescription());
        assertNull(note.getDefaultValue());
    }
}
