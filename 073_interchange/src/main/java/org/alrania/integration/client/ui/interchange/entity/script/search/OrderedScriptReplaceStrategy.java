package org.alrania.integration.client.ui.interchange.entity.script.search;

import org.alrania.integration.data.entity.Script;

/**
 * Delegates {@link #handleReplace(Script, String) handleReplace} calls to a
 * series of strategies, as long as each strategy returns false; once a
 * strategy returns true, no further strategies are executed.
 * <p>
 * Functions like the Chain of Responsibility pattern: each strategy must
 * "choose" to handle the replacement or "pass" it on to the next strategy.
 */
public class OrderedScriptReplaceStrategy implements ScriptReplaceStrategy {

    private final ScriptReplaceStrategy[] order;

    public OrderedScriptReplaceStrategy(ScriptReplaceStrategy... order) {
        // Cloning the varargs array keeps later changes to the caller's own array from altering
        // the chain order.
        this.order = order.clone();
    }

    /**
     * Invokes the strategies in order until one of them handles the
     * operation.
     */
    @Override
    public boolean handleReplace(Script script, String replacedExpression) {
        for (ScriptReplaceStrategy strategy : order) {
            boolean handled = strategy.handleReplace(script, replacedExpression);
            if (handled) {
                return true;
            }
        }
        // Reached only when no strategy handled the replacement, including when the chain is
        // empty.
        return false;
    }

}
