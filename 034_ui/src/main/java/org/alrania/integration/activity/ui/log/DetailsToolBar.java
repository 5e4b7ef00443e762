/*
 * Builds a horizontal details bar with a label and, if the displayer has a search action, a
 * toolbar-styled button for it, all inside a bevelled, padded border.
 */
package org.alrania.integration.activity.ui.log;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaButton;

final class DetailsToolBar
{
	/**
	 * The finished box is held here for the caller to place.
	 */
	final JComponent ui = Box.createHorizontalBox();

	public DetailsToolBar(LogMessageDisplayer displayer)
	{
		addLabel(ui);
		addButtons(ui, displayer);
		setBorder(ui);
	}

	private void addLabel(JComponent box)
	{
		JLabel label = new JLabel(PackageResources.Displayer.DETAILS_LABEL);
		box.add(label);
	}

	private void addButtons(JComponent box, LogMessageDisplayer displayer)
	{
		Action action = displayer.getSearchAction();
		// With no search action the bar holds only the label.
		if (action != null)
		{
			box.add(Box.createHorizontalStrut(10));
			addButton(box, action);
			// The glue after the button takes up extra width, so the label and button stay on the
			// left.
			box.add(Box.createHorizontalGlue());
		}
	}

	private void addButton(JComponent box, Action action)
	{
		JButton button = new KongaButton(action);
		// The text is cleared so the action's name does not appear on the button.
		button.setText("");
		ButtonUtils.configureButtonForToolBar(button);
		box.add(button);
	}

	private void setBorder(JComponent toolBar)
	{
		Border border = new BorderBuilder().bevel(0).empty(2);
		toolBar.setBorder(border);
	}
}
