package com.alrania.integration.client.osx;

import org.alrania.integration.client.main.DebugMain;

/**
 * Debug launcher.
 */
public final class OSXLauncherDebug {
    /**
     * Debug launcher.
     * 
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Platform setup must run before the debug entry point starts.
        AppSetup.setup();
        DebugMain.main(args);
    }
}
