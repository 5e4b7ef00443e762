package org.alrania.integration.client.ui.script.text;

import org.alrania.integration.client.ui.script.partition.ScriptTokenStyles;
import org.alrania.ui.text.highlight.DefaultSyntaxHighlightDocument;

/**
 * A script editor document.
 * TODO The styled elements here maybe should be separated from a pure Document.
 */
public class ScriptDocument extends DefaultSyntaxHighlightDocument {

    public ScriptDocument() {
        // Syntax highlighting uses the shared script token styles.
        super(ScriptTokenStyles.STYLES);
    }
}
