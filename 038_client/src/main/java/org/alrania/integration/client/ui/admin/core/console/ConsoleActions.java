/*
 * Exposes a list of actions for iteration through an unmodifiable view, so the iterator rejects
 * removal, though later changes to the passed list still show through.
 */
package org.alrania.integration.client.ui.admin.core.console;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;

public final class ConsoleActions implements Iterable<Action> {

    private final List<Action> factories;

    public ConsoleActions(List<Action> factories) {
        this.factories = Collections.unmodifiableList(factories);
    }

    @Override
    public Iterator<Action> iterator() {
        return factories.iterator();
    }

}
