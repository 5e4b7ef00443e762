/*
 * Builds the tooltip for a text document. After the base constructor runs, it adds a Type entry
 * joining two parts. The first part is Simple or Complex, the second is Fixed Width or Delimited,
 * giving for example "Complex / Delimited".
 */
package org.alrania.integration.client.ui.interchange.entity.document;

import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

public final class TextDocumentToolTip extends IntegrationEntityToolTip {

    public TextDocumentToolTip(TextDocument document) {
        super(document);
        addEntry("Type:", getTypeString(document));
    }

    private static String getTypeString(TextDocument document) {
        StringBuilder builder = new StringBuilder();

        if (document.isSimpleDoc()) {
            builder.append("Simple");
        } else {
            builder.append("Complex");
        }

        builder.append(" / ");

        if (document.isFixedField()) {
            builder.append("Fixed Width");
        } else {
            builder.append("Delimited");
        }

        return builder.toString();
    }
}
