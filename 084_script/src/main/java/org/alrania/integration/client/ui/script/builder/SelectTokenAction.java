/*
 * Swing action that selects the script token under the caret, delegating each time to one
 * TokenSelector built at construction from the text component and partitioner it was given.
 */
package org.alrania.integration.client.ui.script.builder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import org.alrania.integration.client.ui.script.partition.ScriptPartitioner;
import org.alrania.integration.client.ui.script.text.TokenSelector;

public final class SelectTokenAction extends AbstractAction {

    private final TokenSelector selector;

    public SelectTokenAction(JTextComponent component, ScriptPartitioner partitioner) {
        selector = new TokenSelector(component, partitioner);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        selector.selectTokenAtCaretPosition();
    }
}
