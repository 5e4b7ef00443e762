/*
 * Wraps an integer application preference under the "Operations" path, with a name and bounds
 * given by a subclass, holding how many activity entries to fetch.
 */
package org.alrania.integration.activity.ui;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.IntPreference;

public abstract class MaxActivityEntriesToFetchPreference 
{
    private static final String[] PATH = {"Operations"};
    
    private final IntPreference pref;
    
    protected MaxActivityEntriesToFetchPreference(String name, 
            int minEntries, int maxEntries) 
    {
        // Each instance creates its preference through the application's preference factory with
        // the subclass's name and limits.
        pref = ApplicationConfiguration.getPreferenceFactory().newIntPreference(
                PATH, name, minEntries, maxEntries, 100);
    }
    
    public final void set(int entries) {
        pref.set(entries);
    }
    
    public final int get() {
        return pref.get();
    }
    
    public final IntPreference getPreference() {
        return pref;
    }
}
