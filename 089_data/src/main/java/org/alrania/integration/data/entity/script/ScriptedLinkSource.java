/*
 * An entity that produces its scripted links, resolving them through a lookup, and notifies
 * listeners when those links may change.
 */
package org.alrania.integration.data.entity.script;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;

public interface ScriptedLinkSource {

    IntegrationEntityId getID();

    List<ScriptedLink> getScriptedLinks(IntegrationEntityLookup lookup);

    void addScriptedLinkSourceListener(ScriptedLinkSourceListener listener);

    void removeScriptedLinkSourceListener(ScriptedLinkSourceListener listener);

}
