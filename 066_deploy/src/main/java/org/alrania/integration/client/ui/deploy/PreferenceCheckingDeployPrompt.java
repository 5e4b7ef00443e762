/*
 * Wraps another deploy prompt so a boolean preference can make deploying automatic. When the
 * preference is on, prompt accepts without asking, and the dirty items last passed to prompt
 * become the items to deploy. When it is off, both calls go to the wrapped prompt.
 */
package org.alrania.integration.client.ui.deploy;

import java.util.ArrayList;
import java.util.Collection;

import org.alrania.application.prefs.BooleanPreference;
import org.alrania.integration.client.deploy.DeployPrompt;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class PreferenceCheckingDeployPrompt implements DeployPrompt {

    private final DeployPrompt adaptee;
    private final BooleanPreference pref;
    /**
     * Written on every prompt call, even when delegating, so the value is current if the
     * preference is switched on between prompt and getDirtyItemsToDeploy.
     */
    private volatile Collection<? extends IntegrationEntity> dirty;

    public PreferenceCheckingDeployPrompt(DeployPrompt adaptee, BooleanPreference pref) {
        this.adaptee = adaptee;
        this.pref = pref;
    }

    @Override
    public Collection<? extends IntegrationEntity> getDirtyItemsToDeploy() {
        if (isAutomatic()) {
            // Before any prompt call this returns a new empty list.
            return (this.dirty != null) ? this.dirty : new ArrayList<IntegrationEntity>();
        }
        return this.adaptee.getDirtyItemsToDeploy();
    }

    private boolean isAutomatic() {
        return pref.get();
    }

    @Override
    public boolean prompt(Collection<? extends IntegrationEntity> requiredItems, Collection<? extends IntegrationEntity> dirty) {
        this.dirty = dirty;

        if (isAutomatic()) {
            return true;
        }

        return this.adaptee.prompt(requiredItems, dirty);
    }
}
