/*
 * Rewrites the schemaLocation of xs:import and xs:include elements directly under a schema's root
 * using a caller-supplied mapping function, and saves the file only if a location changed.
 */
package org.alrania.xml.xsd;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import java.io.File;

import org.alrania.xml.Elements;
import org.alrania.xml.SimpleNamespaceContext;
import org.alrania.xml.XmlFileWriter;
import org.alrania.xml.dom.DomParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class XsdReferenceReplacer {

    private final Function<String, String> referenceGenerator;
    private final SimpleNamespaceContext ctx;

    public XsdReferenceReplacer(Function<String, String> referenceGenerator) {
        this.referenceGenerator = Preconditions.checkNotNull(referenceGenerator);
        this.ctx = new SimpleNamespaceContext();
        ctx.add("xs", "http://www.w3.org/2001/XMLSchema");
    }

    public void replaceReferences(File xsdFile) throws Exception {
        Preconditions.checkNotNull(xsdFile);
        Document xsdDocument = DomParser.parseFile(xsdFile, true);

        boolean savingNeeded = false;
        // The non-short-circuit |= makes both reference kinds get processed even after imports
        // already required a save.
        savingNeeded |= processReferences(xsdDocument, "import");
        savingNeeded |= processReferences(xsdDocument, "include");

        if (savingNeeded) {
            XmlFileWriter w = new XmlFileWriter();
            w.write(xsdDocument, xsdFile);
        }
    }

    private boolean processReferences(Document xsdDocument, String refType) throws Exception {
        boolean saveNeeded = false;
        for (Element e : Elements.matching("/xs:schema/xs:" + refType, xsdDocument, ctx)) {
            // An absent schemaLocation reads as the empty string under DOM rules, so the function
            // also receives "" and must cope with it.
            String oldLocation = e.getAttribute("schemaLocation");
            String newLocation = referenceGenerator.apply(oldLocation);

            // Unchanged locations are left untouched, so a file whose mapping returns every
            // location as given is never rewritten.
            if (!oldLocation.equals(newLocation)) {
                e.setAttribute("schemaLocation", newLocation);
                saveNeeded = true;
            }
        }
        return saveNeeded;
    }
}
