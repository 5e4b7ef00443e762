package org.alrania.integration.client.ui.interchange.entity.script.search;

import org.alrania.integration.data.entity.Script;

/**
 * If a replacement is done, then the
 * {@link #handleReplace(Script, String) handleReplace} method must be invoked.
 */
public interface ScriptReplaceStrategy {

    /**
     *
     * @param script the script in which the replacement was done
     * @param replacedExpression the expression used in the replaced script text
     * @return true if the request was handled, false if not
     */
    public boolean handleReplace(Script script, String replacedExpression);

}
