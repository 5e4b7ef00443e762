/*
 * An options section titled "File Options". It lays out the UTF-8 choice and the target-header
 * selector, and on apply it writes only the selected header mode to the query. The UTF-8 option is
 * laid out and focused here, but the encoding is stored by the panel's applyEncoding, not by this
 * section.
 */
package com.alrania.integration.client.ui.sfdc.query.page;

import com.google.common.collect.ImmutableList;
import com.alrania.integration.client.ui.sfdc.page.OptionsPanelSection;
import com.alrania.integration.client.ui.sfdc.page.UTF8Option;
import com.alrania.integration.client.ui.sfdc.page.soql.SoqlModel;

import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.entity.sfquery.TargetHeaderMode;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnPanel;

final class TargetFileOptions implements OptionsPanelSection {

	private final SalesforceQuery query;
	private final UTF8Option utf8Option;
	private final TargetHeaderModeSelector targetHeaderModeSelector;

	public TargetFileOptions(SalesforceQuery query,
							 UTF8Option utf8Option,
							 InputPanel inputPanel) {
		this.query = query;
		this.utf8Option = utf8Option;
		targetHeaderModeSelector = new TargetHeaderModeSelector(query, inputPanel);
	}

	@Override public String getTitle() {
		return "File Options";
	}

	@Override public void apply() {
		// The dropdown is read even when disabled. A query without header support therefore gets
		// back the mode it was loaded with, unless the dropdown was changed while enabled.
		TargetHeaderMode headerMode = targetHeaderModeSelector.getSelectedMode();
		query.setTargetHeaderMode(headerMode);
	}

	public void bindToSoqlModel(SoqlModel soqlModel) {
		targetHeaderModeSelector.bindToSoqlModel(soqlModel);
	}

	@Override public void layoutIn(TwoColumnPanel panel) {
		utf8Option.layoutIn(panel);
		targetHeaderModeSelector.layoutIn(panel);
	}

	@Override public void requestFocus() {
		// Focus goes to the UTF-8 option, the first item laid out in this section.
		utf8Option.requestFocus();
	}

	public Iterable<BoundProperty> getBoundProperties() {
		return ImmutableList.of(targetHeaderModeSelector.asBoundProperty());
	}
}
