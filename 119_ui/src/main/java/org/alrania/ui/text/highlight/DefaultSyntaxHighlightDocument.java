/*
 * A styled document that reports each text change to a TextPartitioner and recolors the partitions
 * it reports, using the TokenStyles given at construction. The undoable edits made during one
 * change, including those fired by the recoloring, are collected and fired as a single compound
 * edit. The undoRedo flag tells changes made through the overridden edit methods apart from
 * changes that bypass them, such as undoing an edit. Those bypassing changes reach the partitioner
 * through a document listener and are not recolored. The doDamage flag keeps replace's internal
 * remove and insert from notifying the partitioner a second time.
 */
package org.alrania.ui.text.highlight;

import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.undo.CompoundEdit;

import org.alrania.ui.text.DocumentUtils;
import org.alrania.ui.text.partition.PartitionHandler;
import org.alrania.ui.text.partition.TextPartitioner;

public class DefaultSyntaxHighlightDocument extends DefaultStyledDocument implements
        SyntaxHighlightDocument {

    private final TokenStyles styles;
    private final UndoRedoListener undoRedoListener;
    private TextPartitioner partitioner;
    private PartitionHandler damageHandler;
    /**
     * Undoable edits gathered during the current change; null when none are pending.
     */
    private CompoundEdit edits;
    /**
     * False only while replace runs, so the remove and insert it performs internally skip their
     * own partitioner calls.
     */
    private boolean doDamage;
    /**
     * True outside the overridden edit methods; partitions reported while it is true are not
     * recolored.
     */
    private boolean undoRedo;

    public DefaultSyntaxHighlightDocument(TokenStyles styles) {
        this.styles = styles;
        undoRedoListener = new UndoRedoListener();
        doDamage = true;
    }

    @Override
    public void setPartitioner(TextPartitioner partitioner) {
        // Detaches the old partitioner before attaching the new one, so it stops receiving changes
        // and reporting partitions to this document.
        if (this.partitioner != null) {
            this.partitioner.setDocument(null);
            this.partitioner.removePartitionHandler(damageHandler);
            removeDocumentListener(undoRedoListener);
        }

        if (damageHandler == null) {
            damageHandler = new DamageImpl();
        }
        this.partitioner = partitioner;
        if (partitioner != null) {
            partitioner.addPartitionHandler(damageHandler);
            // Cleared while the partitioner reads the document, so partitions it reports on attach
            // are colored.
            undoRedo = false;
            partitioner.setDocument(this);
            undoRedo = true;
            addDocumentListener(undoRedoListener);
        }
    }

    @Override
    public void replace(int offset, int length, String content, AttributeSet attributes)
            throws BadLocationException {

        undoRedo = false;
        doDamage = false;
        // AbstractDocument.replace performs a remove and an insertString on this document; with
        // doDamage false they do not notify the partitioner, and handleReplace below reports the
        // whole change once.
        super.replace(offset, length, content, attributes);
        undoRedo = false;
        if (partitioner != null) {
            partitioner.handleReplace(offset, length, content);
        }
        // Runs after the partitioner call, so the attribute edits from recoloring go into the same
        // compound edit as the text change and are undone together with it.
        sendCompoundEdit();
        doDamage = true;
        undoRedo = true;
    }

    /**
     * Closes the pending edits and fires them as one event through the superclass, which bypasses
     * the collecting override below; clearing the field starts a new batch.
     */
    private void sendCompoundEdit() {
        if (edits != null) {
            edits.end();
            super.fireUndoableEditUpdate(new UndoableEditEvent(this, edits));
            edits = null;
        }
    }

    @Override
    public void insertString(int offset, String text, AttributeSet attributes)
            throws BadLocationException {

        undoRedo = false;
        super.insertString(offset, text, attributes);
        if (doDamage) {
            if (partitioner != null) {
                partitioner.handleInsert(offset, text);
            }
            sendCompoundEdit();
        }
        undoRedo = true;
    }

    @Override
    public void remove(int offset, int length) throws BadLocationException {
        undoRedo = false;

        // The text is read before it is removed, so the partitioner is told what was deleted.
        String s = DocumentUtils.getText(this, offset, length);
        super.remove(offset, length);
        if (doDamage) {
            if (partitioner != null) {
                partitioner.handleRemoval(offset, length, s);
            }
            sendCompoundEdit();
        }
        undoRedo = true;
    }

    @Override
    protected void fireUndoableEditUpdate(UndoableEditEvent e) {
        if (partitioner != null) {
            // collect edits so they are sent as a single compound edit
            if (edits == null) {
                edits = new CompoundEdit();
            }
            edits.addEdit(e.getEdit());
        }
    }

    /**
     * Drops the collected edits without firing them.
     */
    public void discardAllPendingEdits() {
        edits = null;
    }

    private class DamageImpl implements PartitionHandler {

        @Override
        public void handle(List<TextPartitioner.Partition> partitions) {
            // Colors only partitions reported during the overridden edit methods or during attach;
            // an empty list is ignored.
            if (!undoRedo && !partitions.isEmpty()) {
                TextPartitioner.Partition first = partitions.get(0);
                doColoring(first.offset, partitions);
            }
        }

        private void doColoring(int offset, List<TextPartitioner.Partition> partitions) {
            for (TextPartitioner.Partition partition : partitions) {
                AttributeSet style = styles.getStyle(partition.token);
                if (style != null) {
                    // The length is endsAt minus offset, so offset 4 and endsAt 9 restyle 5
                    // characters. Passing true replaces the existing attributes, so an earlier
                    // token's style does not linger; tokens with no style leave the text
                    // unchanged.
                    setCharacterAttributes(partition.offset,
                            partition.endsAt - partition.offset, style, true);
                }
            }
        }
    }

    /**
     * Feeds the partitioner the changes that bypass the overridden methods. The inserted text is
     * read back from the document because the event carries only an offset and a length; a removal
     * passes null text because the content is already gone.
     */
    private class UndoRedoListener implements DocumentListener {

        @Override
        public void insertUpdate(DocumentEvent e) {
            if (undoRedo && partitioner != null) {
                int offset = e.getOffset();
                int length = e.getLength();
                String s = DocumentUtils.getText(e.getDocument(), offset, length);
                partitioner.handleInsert(offset, s);
            }
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            if (undoRedo && partitioner != null) {
                int offset = e.getOffset();
                int length = e.getLength();
                partitioner.handleRemoval(offset, length, null);
            }
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
        }
    }
}
