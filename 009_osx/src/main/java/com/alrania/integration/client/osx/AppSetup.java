/*
 * Offers one static entry point that registers AppMenuHandler; the private constructor keeps the
 * class from being instantiated.
 */
package com.alrania.integration.client.osx;

/**
 * Platform setup that the OS X launchers run before the application starts: the application
 * menu's About, Preferences and Quit items are handed to the application.
 */
final class AppSetup {

    private AppSetup() {
    }

    static void setup() {
        AppMenuHandler.register();
    }
}
