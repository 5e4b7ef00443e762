/*
 * Called when a source's scripted links may differ from before.
 */
package org.alrania.integration.data.entity.script;

public interface ScriptedLinkSourceListener {
    void scriptedLinksMayHaveChanged(ScriptedLinkSource source);
}
