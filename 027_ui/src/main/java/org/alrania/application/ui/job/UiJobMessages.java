/*
 * Loads the job messages bundle, with '&' as the mnemonic marker, and offers key lookup,
 * MessageFormat formatting and a few common texts.
 */
package org.alrania.application.ui.job;

import java.text.MessageFormat;

import org.alrania.ui.MnemonicStringFactory;
import org.alrania.ui.ResourceBundleStringResources;
import org.alrania.ui.StringResources;

public final class UiJobMessages {
    
    private static final StringResources strings = new ResourceBundleStringResources(
            "org.alrania.application.ui.job.messages",
            MnemonicStringFactory.newCharMarkerFactory('&'));
    
    private UiJobMessages() {}
    
    public static String get(String key) {
        return strings.getString(key);
    }
    
    public static String format(String key, Object... args) {
        return MessageFormat.format(get(key), args);
    }
   
    /**
     * These constants are read during class initialization, which runs in textual order, so they
     * must stay below the strings field or get() would find it null.
     */
    public static final String DONE = get("Done");
    public static final String WAITING = get("Waiting");
    public static final String CANCELLED = get("Cancelled");
    public static final String ERROR = get("Error");
    public static final String UPDATE_UI = get("UpdateUI");
}
