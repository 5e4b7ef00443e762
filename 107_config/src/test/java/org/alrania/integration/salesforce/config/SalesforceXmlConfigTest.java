/*
 * Reads hand-written configuration XML through SalesforceXmlConfig. It checks that method paths
 * are joined onto the TreeMapper prefixes and that a method without an input message fails.
 */
package org.alrania.integration.salesforce.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.common.base.Charsets;
import com.google.common.collect.Iterables;

import java.io.ByteArrayInputStream;

import org.alrania.integration.salesforce.SfdcMethod;
import org.junit.Test;

public class SalesforceXmlConfigTest {

    private static SalesforceXmlConfig read(String methods) throws Exception {
        // A minimal document: a port, a chunk size and the two TreeMapper prefixes that method
        // paths are resolved against. Only the Methods part varies between tests.
        String xml = "<SalesforceConfig><Wsdl><PortName>Soap</PortName></Wsdl><ChunkSize>50</ChunkSize>"
            + "<TreeMapper><RequestHeader>root$transaction.header$</RequestHeader>"
            + "<RequestBody>root$transaction.body$</RequestBody></TreeMapper>"
            + "<Methods>" + methods + "</Methods></SalesforceConfig>";
        return new SalesforceXmlConfig(new ByteArrayInputStream(xml.getBytes(Charsets.UTF_8)));
    }

    @Test
    public void methodPathsAreResolvedAgainstTheTreeMapperPaths() throws Exception {
        SalesforceXmlConfig config = read("<Method enum='UPSERT'><Name>upsert</Name>"
            + "<InputMessage>upsertRequest</InputMessage><OutputMessage>upsertResponse</OutputMessage>"
            + "<SimpleRootPath><Request>upsert$sObjects.</Request></SimpleRootPath>"
            + "<Paths><Path name='ExternalIdField' RelativeTo='RequestBody'>upsert$externalIDFieldName$</Path></Paths>"
            + "<ConstantHeaderMappings><ConstantHeaderMapping><Path>MruHeader$updateMru$</Path>"
            + "<Type>Boolean</Type><Value>true</Value></ConstantHeaderMapping></ConstantHeaderMappings>"
            + "</Method>");

        assertEquals("Soap", config.getPortName());
        assertEquals(50, config.getChunkSize());
        SfdcMethodConfig upsert = config.getMethodConfig(SfdcMethod.UPSERT);
        // The request text of SimpleRootPath is appended to the RequestBody prefix.
        assertEquals("root$transaction.body$upsert$sObjects.", upsert.getSimpleRootPathInRequest());
        // A Path named ExternalIdField with RelativeTo set to RequestBody is read back under the
        // key ExternalIdFieldPath, with the RequestBody prefix in front.
        assertEquals("root$transaction.body$upsert$externalIDFieldName$", upsert.getProperty("ExternalIdFieldPath"));
        ConstantHeaderMapping mru = Iterables.getOnlyElement(upsert.getConstantHeaderMappings());
        // Constant header mapping paths get the RequestHeader prefix, which here equals
        // SoapHeader.HEADER_ROOT_PATH.
        assertEquals("root$transaction.header$MruHeader$updateMru$", mru.getTargetPath());
        // The Type element turns the text "true" into a Boolean value rather than a string.
        assertEquals(Boolean.TRUE, mru.getValue());
    }

    @Test
    public void aMethodWithoutAnInputMessageIsRejected() throws Exception {
        try {
            // Name and OutputMessage are given but InputMessage is not. The constructor already
            // fails while reading, before any method config is asked for.
            read("<Method enum='QUERY'><Name>query</Name><OutputMessage>queryResponse</OutputMessage></Method>");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Invalid SFDC configuration: Method without an input message name", e.getMessage());
        }
    }
}
