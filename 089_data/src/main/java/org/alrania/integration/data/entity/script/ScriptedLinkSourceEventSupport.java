/*
 * Holds the listeners for one ScriptedLinkSource and tells each of them that the source's links
 * may have changed.
 */
package org.alrania.integration.data.entity.script;

import com.google.common.collect.Lists;

import java.util.List;

public final class ScriptedLinkSourceEventSupport {

    private final ScriptedLinkSource source;
    /**
     * Copy-on-write list, so listeners can add or remove themselves while notifyListeners
     * iterates.
     */
    private final List<ScriptedLinkSourceListener> listeners = Lists.newCopyOnWriteArrayList();

    public ScriptedLinkSourceEventSupport(ScriptedLinkSource source) {
        this.source = source;
    }

    public void addListener(ScriptedLinkSourceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ScriptedLinkSourceListener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners() {
        for (ScriptedLinkSourceListener listener : listeners)
            listener.scriptedLinksMayHaveChanged(source);
    }
}
