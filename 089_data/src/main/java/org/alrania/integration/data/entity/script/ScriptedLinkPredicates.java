/*
 * Guava predicates that select scripted links by the type of their main object, either Operation
 * or Script.
 */
package org.alrania.integration.data.entity.script;

import com.google.common.base.Predicate;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Script;

public enum ScriptedLinkPredicates implements Predicate<ScriptedLink> {
    
    OPERATION {
        @Override public boolean apply(ScriptedLink link) {
            return link.getMainObject() instanceof Operation;
        }
    },
    SCRIPT {
        @Override public boolean apply(ScriptedLink link) {
            return link.getMainObject() instanceof Script;
        }
    },
}
