/*
 * Keeps an iterable of actions and turns it into console launchers on request.
 */
package org.alrania.integration.client.ui.admin.core.console;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.Action;

public final class ConsoleLauncherFactory {

    private final Iterable<Action> actions;

    public ConsoleLauncherFactory(Iterable<Action> actions) {
        this.actions = actions;
    }

    public Iterable<Action> getActions() {
        return actions;
    }

    /**
     * Builds a new list on each call, with one new DefaultConsoleLauncher per action in iteration
     * order.
     */
    public Iterable<ConsoleLauncher> getLaunchers() {
        List<ConsoleLauncher> launchers = Lists.newArrayList();
        for (Action action : actions) {
            launchers.add(new DefaultConsoleLauncher(action));
        }
        return launchers;
    }

}
