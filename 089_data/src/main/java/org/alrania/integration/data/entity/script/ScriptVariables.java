/*
 * Hands a script's text, together with the script itself, to GlobalDataElements.parseExpression
 * for scanning.
 */
package org.alrania.integration.data.entity.script;

import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.script.de.GlobalDataElements;

public final class ScriptVariables {

    private final GlobalDataElements des;

    public ScriptVariables(GlobalDataElements des) {
        this.des = des;
    }

    public void scanScript(Script script) {
        String s = script.getScript();
        des.parseExpression(script, s);
    }
}
