/*
 * Supplies a new mode selector; the factory asks for one per builder.
 */
package org.alrania.integration.client.ui.script.builder;

public interface ScriptModeSelectorFactory {
    ScriptModeSelector newSelector();
}
