/*
 * Rewrites references in script text from one entity to another by swapping their quoted, prefixed
 * ids. When the old entity's id type has no prefix, it logs an error and leaves the text alone.
 */
package org.alrania.integration.data.entity.script;

import java.util.regex.Pattern;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.script.GrammarUtils;

public final class ExpressionReferenceReplacer {
    
    /**
     * Used only to name the edited entity in error messages.
     */
    private final IntegrationEntity client;

    public ExpressionReferenceReplacer(IntegrationEntity client) {
        this.client = client;
    }

    /**
     * Both tags are built with the prefix of the old entity's id class. For example, with prefix P
     * and ids 1 and 2, every "P1" in the script becomes "P2".
     */
    public String replace(String script, IntegrationEntity oldObject, IntegrationEntity newObject) {
        
        Class<? extends IntegrationEntityId> idClass = oldObject.getID().getClass();
        String prefix = GrammarUtils.idToPrefix(idClass);
        // A null prefix returns the script untouched, after logging the item's name and type.
        if (prefix == null) {
            String msg = "Unexpected project item encountered in the " + getClientStringForErrorMessage() + ":" +
                       " \"" + oldObject.getName() + "\"" +
                       " [" + oldObject.getEntityType().getDisplayName() + "]";
            ErrorLog.log(getClass(), msg, new Exception(msg));
            return script;
        }
        
        // Pattern.quote makes the old tag match literally rather than as a regular expression.
        return script.replaceAll(
            Pattern.quote(getTag(oldObject, prefix)),
            getTag(newObject, prefix)
        );
    }
    
    private String getClientStringForErrorMessage() {
        return client.getEntityType().getDisplayName() + " \"" + client.getName() + "\"";
    }

    private String getTag(IntegrationEntity entity, String prefix) {
        return "\"" + prefix + entity.getID() + "\"";
    }
}
