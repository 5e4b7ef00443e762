/*
 * Fans one decorate-deploy-dirty flag out to a group of indicators and offers it as a toggle
 * action. The action created in the constructor reads and writes the flag through this object, so
 * toggling it reaches every member.
 */
package org.alrania.integration.client.ui.entity;

import org.alrania.application.prefs.BooleanPreference;

public final class CompoundDeployDirtyIndicator implements DeployDirtyIndicator {

    private final Iterable<? extends DeployDirtyIndicator> indicators;
    private final DecorateDeployDirtyAction action;

    private boolean active;

    public CompoundDeployDirtyIndicator(
            Iterable<? extends DeployDirtyIndicator> indicators) {

        this.indicators = indicators;
        this.action = new DecorateDeployDirtyAction(this);
    }

    public void setPreference(BooleanPreference preference) {
        action.setPreference(preference);
    }

    @Override
    public boolean isDecoratingDeployDirtyItems() {
        return active;
    }

    @Override
    public void setDecorateDeployDirtyItems(boolean decorate) {
        // Members are told only when the flag flips, so setting the current value again reaches
        // none of them. The flag starts false.
        if (active != decorate) {
            active = decorate;

            for (DeployDirtyIndicator indicator : indicators) {
                indicator.setDecorateDeployDirtyItems(decorate);
            }
        }
    }

    public DecorateDeployDirtyAction getSwitch() {
        return action;
    }
}
