package org.alrania.integration.client.ui.interchange.entity.script;

import org.apache.commons.lang.StringEscapeUtils;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;
import org.alrania.lang.KongaStringUtils;
import org.alrania.util.string.StringLimiter;

public final class ScriptToolTip extends IntegrationEntityToolTip {

    public ScriptToolTip(Script script) {
        super(script);
        addEntry("Script:", getScriptEntry(script));
    }

    /**
     * Text at or above the limit of 100 characters is shortened by StringLimiter. A script left
     * with no text shows the italic [empty] marker.
     */
    private String getScriptEntry(Script script) {
        String scriptText = getStrippedScript(script);
        return scriptText.isEmpty() ?
                "<i>[empty]</i>" :
                new StringLimiter(scriptText).getLimitedString(100);
    }

    private String getStrippedScript(Script script) {
        // The text is escaped because the tooltip renders HTML. Escaping happens before limiting,
        // so the limit counts escaped characters: "a<b" becomes "a&lt;b", which is 6 characters,
        // not 3. The outer trim drops whitespace left just inside the wrapper.
        return StringEscapeUtils.escapeHtml(
                KongaStringUtils.removeStartAndEnd(
                        script.getScript().trim(),
                        "<trans>",
                        "</trans>")
                        .trim());
    }

}
