/*
 * Spreads one on/off validation-display state out to several indicators and offers a toggle action
 * bound to that state. A new state reaches every child only when it differs from the current one.
 * Until the first real change, children keep whatever state they already had.
 */
package org.alrania.integration.client.ui.entity.validation;

import org.alrania.application.prefs.BooleanPreference;

public final class CompoundValidationStatusIndicator implements ValidationStatusIndicator {
    
    private boolean active;
    private final Iterable<? extends ValidationStatusIndicator> indicators;
    private final DecorateInvalidItemsAction action;

    public CompoundValidationStatusIndicator(Iterable<? extends ValidationStatusIndicator> indicators) {
        this.indicators = indicators;
        // The action reads and writes its state through this object, so its selected state mirrors
        // active.
        this.action = new DecorateInvalidItemsAction(this);
    }

    @Override
    public boolean isIndicatingValidationStatus() {
        return active;
    }

    @Override
    public void setIndicateValidationStatus(boolean active) {
        if (this.active != active) {
            this.active = active;
            for (ValidationStatusIndicator indicator : indicators) {
                indicator.setIndicateValidationStatus(active);
            }
        }
    }

    public DecorateInvalidItemsAction getSwitch() {
        return action;
    }

    public void setPreference(BooleanPreference pref) {
        action.setPreference(pref);
    }
}
