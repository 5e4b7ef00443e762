/*
 * Creates a script builder section for the given model.
 */
package org.alrania.integration.client.ui.script.builder;

public interface ScriptBuilderSectionFactory
{
    ScriptBuilderSection newSection(ScriptBuilderModel model);
}
