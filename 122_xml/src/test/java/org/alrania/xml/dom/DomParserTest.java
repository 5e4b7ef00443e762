package org.alrania.xml.dom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DomParserTest {

    @Test
    public void parsesADocumentWhoseDeclaredDtdOrEntityFileIsNotAtHand() throws Exception {
        String withDtd = "<!DOCTYPE a SYSTEM \"no-such-folder/a.dtd\"><a>y</a>";
        assertEquals("y", DomParser.parseXmlString(withDtd).getDocumentElement().getTextContent());
        String withEntity = "<!DOCTYPE a [<!ENTITY e SYSTEM \"no-such-folder/e.txt\">]><a>x&e;</a>";
        assertEquals("x", DomParser.parseXmlString(withEntity).getDocumentElement().getTextContent());
    }
}
