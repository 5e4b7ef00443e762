/*
 * Orders page names case-insensitively, always putting General, in any letter case, ahead of every
 * other name.
 */
package org.alrania.application.ui.prefs;

import java.io.Serializable;
import java.util.Comparator;

public final class DefaultPageOrder implements Comparator<String>, Serializable
{
    private static final String GENERAL = "General";
    
    public int compare(String o1, String o2)
    {
        if (GENERAL.equalsIgnoreCase(o1))
        {
            // Two General names compare equal.
            return GENERAL.equalsIgnoreCase(o2) ? 0 : -1;
        }
        
        if (GENERAL.equalsIgnoreCase(o2))
        {
            return 1;
        }
        
        // For example Colors sorts before fonts.
        return o1.compareToIgnoreCase(o2);
    }
}
