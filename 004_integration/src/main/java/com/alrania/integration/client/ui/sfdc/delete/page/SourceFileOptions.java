/*
 * An options-panel section titled "File Options" that groups three controls: the UTF-8 option
 * handed in by the panel, a "source file has header" option and a start-row option, the latter two
 * bound to the delete operation. layoutIn adds them in that order. requestFocus goes to the UTF-8
 * option, which is the first row. apply writes back only the header and start-row options; the
 * UTF-8 option is laid out and focused here but not applied by this section.
 */
package com.alrania.integration.client.ui.sfdc.delete.page;

import com.alrania.integration.client.ui.sfdc.page.OptionsPanelSection;
import com.alrania.integration.client.ui.sfdc.page.SourceFileHasHeaderUi;
import com.alrania.integration.client.ui.sfdc.page.StartAtRowUi;
import com.alrania.integration.client.ui.sfdc.page.UTF8Option;
import com.alrania.integration.data.entity.SalesforceDelete;

import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnPanel;

final class SourceFileOptions implements OptionsPanelSection {

	private final UTF8Option utf8Option;
	private final SourceFileHasHeaderUi<SalesforceDelete> sourceFileHeaderOption;
	private final StartAtRowUi<SalesforceDelete> startAtRowOption;

	public SourceFileOptions(SalesforceDelete operation, InputPanel parent,
			UTF8Option utf8Option) {
		this.utf8Option = utf8Option;
		sourceFileHeaderOption = new SourceFileHasHeaderUi<>(
				operation, parent);
		startAtRowOption = new StartAtRowUi<>(operation,
				parent);
	}

	@Override
	public String getTitle() {
		return "File Options";
	}

	@Override
	public void requestFocus() {
		utf8Option.requestFocus();
	}

	@Override
	public void apply() {
		sourceFileHeaderOption.apply();
		startAtRowOption.apply();
	}

	@Override
	public void layoutIn(TwoColumnPanel panel) {
		utf8Option.layoutIn(panel);
		sourceFileHeaderOption.layoutIn(panel);
		startAtRowOption.layoutIn(panel);
	}
}
