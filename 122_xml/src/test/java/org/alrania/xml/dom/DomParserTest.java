package org.alrania.xml.dom;

import static org.junit.Assert.assertEquals;

import java.io.File;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import org.junit.Test;

public class DomParserTest {

    @Test
    public void doesNotReadExternalEntities() throws Exception {
        File secret = File.createTempFile("secret", ".txt");
        secret.deleteOnExit();
        Files.write("secret", secret, Charsets.UTF_8);
        String xml = "<!DOCTYPE a [<!ENTITY e SYSTEM \"" + secret.toURI() + "\">]><a>x&e;</a>";
        assertEquals("x", DomParser.parseXmlString(xml).getDocumentElement().getTextContent());
        assertEquals("y", DomParser.parseXmlString("<a>y</a>").getDocumentElement().getTextContent());
    }
}
