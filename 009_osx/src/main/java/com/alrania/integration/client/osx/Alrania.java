package com.alrania.integration.client.osx;

import org.alrania.integration.client.main.IntegrationMain;

/**
 * Default launcher.
 */
public final class Alrania {
    /**
     * Default launcher.
     * 
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Platform setup must run before the main entry point starts.
        AppSetup.setup();
        IntegrationMain.main(args);
    }
}
