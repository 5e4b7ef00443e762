/*
 * A StyledDocument to which a TextPartitioner can be attached.
 */
package org.alrania.ui.text.highlight;

import javax.swing.text.StyledDocument;

import org.alrania.ui.text.partition.TextPartitioner;

public interface SyntaxHighlightDocument extends StyledDocument {

    void setPartitioner(TextPartitioner partitioner);
}
