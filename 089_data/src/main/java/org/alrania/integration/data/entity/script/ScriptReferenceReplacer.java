/*
 * Updates one Script's text so that references to linked entities point at their replacements from
 * a ReferenceReplacementService. Each link's main object is looked up, and its quoted id is
 * swapped by an ExpressionReferenceReplacer bound to the script. The text is saved only if it
 * changed.
 */
package org.alrania.integration.data.entity.script;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.ReferenceReplacementService;
import org.alrania.integration.data.entity.Script;

public final class ScriptReferenceReplacer {
    
    private final Script script;
    private final ReferenceReplacementService service;
    private final List<ScriptedLink> originalLinks;
    private final ExpressionReferenceReplacer replacer;

    public ScriptReferenceReplacer(Script script, ReferenceReplacementService service, List<ScriptedLink> originalLinks) {
        this.script = script;
        this.service = service;
        this.originalLinks = originalLinks;
        this.replacer = new ExpressionReferenceReplacer(script);
    }

    public boolean replaceReferences() {

        String srcScript = script.getScript();

        String newScript = srcScript;

        // Replacements are chained, each one working on the previous result.
        for (ScriptedLink link : originalLinks) {
            newScript = replaceLink(newScript, link);
        }

        // Unchanged text skips setScript and reports false.
        if (srcScript.equals(newScript))
            return false;

        script.setScript(newScript);
        return true;
    }

    private String replaceLink(String scpt, ScriptedLink link) {

        IntegrationEntity oldObject = link.getMainObject();
        IntegrationEntity newObject = service.getReplacement(oldObject.getID());
        // A link whose main object has no replacement leaves the text as it is.
        return newObject != null ? replace(scpt, oldObject, newObject) : scpt;
    }
    
    private String replace(String scpt, IntegrationEntity oldObject, IntegrationEntity newObject) {

        return replacer.replace(scpt, oldObject, newObject);
    }
}
