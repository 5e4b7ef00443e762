/*
 * Checks that SampleFileFormatParser recognises XML and JSON samples from their content and
 * recognises no format in comma-separated text.
 */
package com.alrania.integration.client.ui.sfdc.wizard.file;

import static org.junit.Assert.assertEquals;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.io.ByteStreams;

import org.junit.Test;

public class SampleFileFormatParserTest {

    /**
     * The text is handed to the parser as its UTF-8 bytes.
     */
    private static Optional<SampleFileFormat> guess(String content) {
        return new SampleFileFormatParser(ByteStreams.newInputStreamSupplier(content.getBytes(Charsets.UTF_8)))
            .guessFormat().getFormat();
    }

    @Test
    public void sampleFileFormatIsGuessedFromItsContent() {
        assertEquals(Optional.of(SampleFileFormat.XML), guess("<Account><Name>Acme</Name></Account>"));
        assertEquals(Optional.of(SampleFileFormat.JSON), guess("{\"Account\": {\"Name\": \"Acme\"}}"));
        assertEquals(Optional.<SampleFileFormat> absent(), guess("Name,Phone\nAcme,555"));
    }
}
