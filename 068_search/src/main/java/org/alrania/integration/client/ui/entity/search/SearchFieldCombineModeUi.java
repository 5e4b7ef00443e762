/*
 * A pair of mutually exclusive radio buttons for picking how field searches are combined, with AND
 * selected at the start. getMode returns OR only while the OR button is selected and AND in every
 * other case. addActionListener registers the listener on both buttons, so a click on either one
 * reaches it.
 */
package org.alrania.integration.client.ui.entity.search;

import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaRadioButton;

final class SearchFieldCombineModeUi implements UiProvider {

	private final JRadioButton and;
	private final JRadioButton or;

	public SearchFieldCombineModeUi() {
		and = new KongaRadioButton("&AND", true);
		or = new KongaRadioButton("&OR", false);
		ButtonUtils.makeMutuallyExclusive(and, or);
	}

	public SearchFieldCombineMode getMode() {
		return or.isSelected() ? SearchFieldCombineMode.OR : SearchFieldCombineMode.AND;
	}

	public void addActionListener(ActionListener listener) {
		and.addActionListener(listener);
		or.addActionListener(listener);
	}

	public void decorate(UiCanvas panel) {
		BoxBuilder layout = BoxBuilder.horizontal();
		layout.addAllWithSpace(5,
				"Combine fields using ",
				and,
				or);
		layout.decorate(panel);
	}

	public void requestFocus() {
		and.requestFocusInWindow();
	}
}
