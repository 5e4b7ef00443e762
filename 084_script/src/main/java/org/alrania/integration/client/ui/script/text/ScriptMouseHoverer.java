package org.alrania.integration.client.ui.script.text;

import com.google.common.collect.Maps;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.event.DocumentEvent;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.client.ui.script.partition.ScriptPartitioner;
import org.alrania.system.Disposable;
import org.alrania.ui.text.DocumentUtils;
import org.alrania.ui.text.partition.PartitionWordHoverer;
import org.alrania.ui.text.partition.TextPartitioner;
import org.alrania.ui.text.partition.Token;

/**
 * Displays data for certain syntax elements of the transformation script when the user hovers
 * the mouse over them.
 */
public final class ScriptMouseHoverer extends PartitionWordHoverer {

    /**
     * The mouse must rest this long before hover handling starts.
     */
    private static final int HOVER_DELAY_IN_MILLIS = 500;

    private final ScriptPartitioner partitioner; // used to obtain Token and Partition
    private Disposable popup;

    private final Map<Token, TokenHovererDisplayer> displayers;


    public ScriptMouseHoverer(final JTextComponent tc, final ScriptPartitioner partitioner) {

        super(tc, HOVER_DELAY_IN_MILLIS);

        this.partitioner = partitioner;
        displayers = Maps.newHashMap();
        // A mouse click resets the hover state.
        setResetOnMouseClick(true);
    }


    /**
     * Register a callback for a token. Whenever the mouse hoverers over the token,
     * the callback will be notified.
     */
    public void setDisplayerForToken(final Token token, final TokenHovererDisplayer tha) {
        // One displayer per token; registering again for the same token replaces the earlier one.
        displayers.put(token, tha);
    }


    protected TextPartitioner.Partition getPartitionAt(final MouseEvent e) {
        final Point p = e.getPoint();
        final int i = getTarget().viewToModel(p);

        return partitioner.getPartitionAt(i);
    }


    @Override
    protected void handleDocumentChange(final DocumentEvent e) {
        // Any edit closes the current popup, since its text and position may no longer match the
        // document.
        removePopup();
        super.handleDocumentChange(e);
    }


    @Override
    protected void mouseMoved(final MouseEvent e) {
        // Moving the mouse always disposes the old popup before the base class decides whether to
        // hover again.
        removePopup();
        super.mouseMoved(e);
    }


    protected void handlePartition(final TextPartitioner.Partition p, final MouseEvent e) {

        final Token token = p.token;
        final TokenHovererDisplayer displayer = displayers.get(token);
        if (displayer != null) {
            final String text = DocumentUtils.getText(getTarget().getDocument(), p);
            // Empty text shows no popup. popup stays null because it was already cleared on mouse
            // move.
            if (StringUtils.isNotEmpty(text)) {
                // token was handled by callback; set popup to result of callback
                popup = displayer.display(getTarget(), text, p, e);
            }
        }
    }


    private void removePopup() {
        if (popup != null) {
            popup.dispose();
            // Cleared so that each popup is disposed only once.
            popup = null;
        }
    }
}
