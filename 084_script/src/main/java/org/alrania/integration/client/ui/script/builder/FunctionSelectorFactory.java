/*
 * Creates a script builder section showing a new function tree inside its panel.
 */
package org.alrania.integration.client.ui.script.builder;

public final class FunctionSelectorFactory implements ScriptBuilderSectionFactory {
	public ScriptBuilderSection newSection(ScriptBuilderModel model) {
		FunctionTree view = new FunctionTree();
		return new FunctionTreePanel(view);
	}
}
