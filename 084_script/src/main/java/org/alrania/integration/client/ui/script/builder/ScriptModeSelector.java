/*
 * A UI provider that receives its script builder from the builder's constructor.
 */
package org.alrania.integration.client.ui.script.builder;

import org.alrania.ui.UiProvider;

public interface ScriptModeSelector extends UiProvider {
    void setScriptBuilder(ScriptBuilderUi scriptBuilderUi);
}
