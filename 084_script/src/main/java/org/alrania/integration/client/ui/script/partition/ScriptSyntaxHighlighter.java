/*
 * Sets up script highlighting on a JTextPane: each install replaces the pane's document with a new
 * ScriptDocument and binds a new ScriptPartitioner to it. installWithoutTransTags builds the
 * partitioner so that the whole text is script with no trans tags.
 */
package org.alrania.integration.client.ui.script.partition;

import javax.swing.JTextPane;

import org.alrania.integration.client.ui.script.text.ScriptDocument;

public final class ScriptSyntaxHighlighter {

    public static void install(JTextPane codeEditor) {
        ScriptDocument doc = new ScriptDocument();
        codeEditor.setDocument(doc);
        ScriptPartitioner partitioner = new ScriptPartitioner();
        partitioner.setDocument(doc);
    }
    
    public static void installWithoutTransTags(JTextPane codeEditor) {
        ScriptDocument doc = new ScriptDocument();
        codeEditor.setDocument(doc);
        ScriptPartitioner partitioner = new ScriptPartitioner(false);
        partitioner.setDocument(doc);
    }

    private ScriptSyntaxHighlighter() {}
}
