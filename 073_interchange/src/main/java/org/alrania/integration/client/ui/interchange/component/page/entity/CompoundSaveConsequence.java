package org.alrania.integration.client.ui.interchange.component.page.entity;

import java.util.List;

/**
 * {@link SaveConsequence} implementation that combines real {@link SaveConsequence} instances.
 * Calling the {@link #isAllowed()} method on this class will return {@code true} only if every
 * one of the {@link SaveConsequence}s within returns {@code true} when its
 * {@link SaveConsequence#isAllowed()} method is called.  When its {@link #apply()} method is
 * called, all of the {@link SaveConsequence}s within will have their own {@code apply()} method
 * run.
 *
 */
class CompoundSaveConsequence implements SaveConsequence {

    private final List<SaveConsequence> parts;

    /**
     * @param parts a list of {@link SaveConsequence} instances
     */
    public CompoundSaveConsequence(List<SaveConsequence> parts) {
        this.parts = parts;
    }

    public boolean isAllowed() {
        // Stops at the first part that refuses, so later parts are not asked. An empty list counts
        // as allowed.
        for (SaveConsequence part : parts) {
            if (!part.isAllowed()) {
                return false;
            }
        }

        return true;
    }

    public void apply() {
        // Applies every part in list order without consulting isAllowed first.
        for (SaveConsequence part : parts) {
            part.apply();
        }
    }
}
