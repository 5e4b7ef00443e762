/*
 * Builds the data element selector section for a script builder. A widget is chosen by the layout
 * preference, wrapped in a browser fed with the project's global data elements, and then handed to
 * the selector. The built-in flag is read only while the widget is built, so it must be set before
 * newSection is called.
 */
package org.alrania.integration.client.ui.script.builder.dataelement;

import org.alrania.integration.client.ui.de.global.DataElementsWidget;
import org.alrania.integration.client.ui.de.global.GlobalDataElementsBrowser;
import org.alrania.integration.client.ui.de.global.SingleDataElementsListWidget;
import org.alrania.integration.client.ui.de.global.SplitDataElementsListWidget;
import org.alrania.integration.client.ui.de.global.tree.DataElementsTreeWidget;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderModel;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderSection;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderSectionFactory;
import org.alrania.integration.client.ui.script.builder.layout.LayoutType;
import org.alrania.integration.client.ui.script.prefs.LayoutTypePreference;

public final class DataElementSelectorFactory implements ScriptBuilderSectionFactory {

	private boolean includeBuiltInVariables = true;

	public void setIncludeBuiltInVariables(boolean value) {
		includeBuiltInVariables = value;
	}

	@Override
	public ScriptBuilderSection newSection(ScriptBuilderModel model) {
		var browser = createBrowser(model);
		var selector = new DefaultDataElementSelector(browser);
		// Selectors made here always keep built-in variables shown, so the layout never offers the
		// toggle for hiding them.
		selector.setAllowBuiltInVariablesToBeHidden(false);
		return selector;
	}

	private GlobalDataElementsBrowser createBrowser(ScriptBuilderModel model) {
		var widget = createWidget();
		var browser = new GlobalDataElementsBrowser(widget, false);
		browser.setGlobalDataElements(model.getProject().getGlobalDataElements());
		return browser;
	}

	private DataElementsWidget createWidget() {
		DataElementsWidget widget;
		// The tabs layout uses a list widget, split when built-ins are included and single
		// otherwise; any other layout gets a tree.
		if (LayoutTypePreference.get() == LayoutType.TABS) {
			widget = includeBuiltInVariables?
					new SplitDataElementsListWidget(): new SingleDataElementsListWidget();
		} else {
			widget = new DataElementsTreeWidget();
		}
		// The flag is applied to every widget kind, so the tree honours it too.
		widget.setIncludeBuiltInDataElements(includeBuiltInVariables);
		return widget;
	}

}
