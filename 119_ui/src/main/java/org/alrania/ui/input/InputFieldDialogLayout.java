/*
 * Lays input fields out in a panel that uses a DialogLayout. Each field adds its label and then
 * its input component, in call order, and decorate hands the panel to a canvas. The no-argument
 * constructor uses gaps of 5 and 10.
 */
package org.alrania.ui.input;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.DialogLayout;

public final class InputFieldDialogLayout implements UiProvider 
{
	private final JPanel panel;
	
	public InputFieldDialogLayout() {
		this(5, 10);
	}
	
	public InputFieldDialogLayout(int hgap, int vgap) {
		panel = new JPanel(new DialogLayout(hgap, vgap));
	}

	public void addInputFields(InputField... inputFields)
	{
		for (InputField field : inputFields)
		{
			JLabel label = field.getLabel();			
			if (label == null)
			{
				// A blank placeholder keeps every input preceded by a label component, so the
				// label, input order in the panel is never broken.
				label = new JLabel(" ");
			}

			panel.add(label);
			panel.add(field.getInputComponent());
		}
	}

	@Override
	public void decorate(UiCanvas canvas)
	{
		canvas.display(panel);
	}

	@Override
	public void requestFocus()
	{
		panel.requestFocusInWindow();
	}

}
