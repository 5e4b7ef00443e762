/*
 * Script builder section that lets the user pick a global data element in a browser and pass it on
 * as an insertion token. A single transfer action serves both as the browser's default action and
 * as the toolbar button built by the layout, and it forwards to whatever receiver is set. Until
 * setReceiver is called, tokens go to the receiver from NoReceiver.create().
 */
package org.alrania.integration.client.ui.script.builder.dataelement;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import org.alrania.integration.client.ui.de.global.GlobalDataElementsBrowser;
import org.alrania.integration.client.ui.script.Icons;
import org.alrania.integration.client.ui.script.builder.FunctionArgumentSuggestions;
import org.alrania.integration.client.ui.script.builder.InsertionToken;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderMode;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderSection;
import org.alrania.integration.client.ui.script.resources.ScriptResources;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.SelectionAction;

public final class DefaultDataElementSelector implements ScriptBuilderSection {

	private final GlobalDataElementsBrowser browser;
	private Receiver<InsertionToken> deInserter = NoReceiver.create();
	private final SelectionAction transferAction = new TransferAction();
	private final DataElementSelectorLayout layout;

	public DefaultDataElementSelector(GlobalDataElementsBrowser browser) {
		this.browser = browser;
		// When the browser triggers its default action, it runs the same transfer as the toolbar
		// button.
		browser.setDefaultAction(transferAction);
		layout = new DataElementSelectorLayout(browser, transferAction);
	}

	@Override
	public void setReceiver(Receiver<InsertionToken> receiver) {
		// A null receiver is rejected with an exception, so deInserter is never null.
		deInserter = Preconditions.checkNotNull(receiver);
	}

	@Override
	public Title getTitleDecoration() {
		return new Title("&Data Elements", DataElementIcons.TITLE);
	}

	@Override
	public void collectArgumentSuggestions(FunctionArgumentSuggestions out) {
		// nothing
	}

	@Override
	public void setMode(ScriptBuilderMode mode) {
		// not supported
	}

	public void setAllowBuiltInVariablesToBeHidden(boolean allow) {
		layout.setAllowBuiltInVariablesToBeHidden(allow);
	}

	@Override
	public void dispose() {
		browser.dispose();
	}

	@Override
	public void requestFocus() {
		browser.requestFocus();
	}

	@Override
	public void decorate(UiCanvas c) {
		layout.decorate(c);
	}

	private class TransferAction extends AbstractSingleObjectSelectionAction<String> {
		public TransferAction() {
			// No text name is given, only the transfer icon and a tooltip taken from the script
			// resources.
			super(String.class, null, Icons.getPreferredTransferIcon());
			String txt = ScriptResources.getString("DataElementSelector.Transfer");
			putValue(SHORT_DESCRIPTION, txt);
		}
		@Override
		protected void run(String de, ActionEvent e) {
			// The selected element name is wrapped as a data element token and handed to the
			// receiver that was set most recently.
			deInserter.handle(new InsertionToken.DataElement(de));
		}
	}

}
