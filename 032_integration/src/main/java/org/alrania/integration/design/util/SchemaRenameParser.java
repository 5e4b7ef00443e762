/*
 * Rewrites the schemaLocation of each xs:import element, then each xs:include element, under an
 * xs:schema in the given DOM. The strategy checks each old location and supplies the new one.
 * process reports whether any element matched, and domToString serializes the DOM as modified.
 */
package org.alrania.integration.design.util;

import javax.xml.transform.TransformerException;

import org.alrania.xml.Elements;
import org.alrania.xml.SimpleNamespaceContext;
import org.alrania.xml.XmlPrettyPrinter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * For any xs:import and xs:include, modifies the schemaLocation attribute.
 */
public class SchemaRenameParser
{
    private final SimpleNamespaceContext ctx = new SimpleNamespaceContext();
    private final SchemaRenameStrategy rename;
    private final Document dom;
    private boolean changed;

    public SchemaRenameParser( SchemaRenameStrategy rename, Document dom) {
        this.rename = rename;
        this.dom = dom;
        // Binds the xs prefix used by the XPath expressions in processReferences.
        ctx.add( "xs", "http://www.w3.org/2001/XMLSchema");
    }

    public boolean process() throws Exception {
        processReferences("import");
        processReferences("include");
        return changed;
    }

    private void processReferences(String elemName) throws Exception {
        for( Element element : Elements.matching( "//xs:schema/xs:" + elemName, dom, ctx)) {
            // Per DOM, a missing attribute reads as an empty string, and that value is still
            // passed to the strategy.
            String oldLocation = element.getAttribute("schemaLocation");

            // The check runs before the rewrite, so a rejected location throws and leaves that
            // element unchanged; elements rewritten earlier stay modified.
            rename.checkLocation( elemName, oldLocation);

            element.setAttribute("schemaLocation", rename.newName(oldLocation));
            // Set whenever an element matches, even if the new name equals the old one.
            changed = true;
        }
    }

    public String domToString() throws TransformerException {
        return new XmlPrettyPrinter( 0).prettyPrintToString( dom);
    }
}
