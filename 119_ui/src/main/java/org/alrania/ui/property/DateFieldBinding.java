/*
 * Shows a Date property in a text component using the given DateFormat and updates it when the
 * property changes. Edits typed into the field are not written back.
 */
package org.alrania.ui.property;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.text.JTextComponent;

import org.alrania.util.Property;

public class DateFieldBinding extends AbstractBinding<Date>
{
	private final JTextComponent component;
	private final DateFormat dateFormat;

	public DateFieldBinding(Property<Date> property, JTextComponent component, DateFormat dateFormat)
	{
		super(property);
		this.component = component;
		this.dateFormat = dateFormat;
	}

	@Override
	protected void updateUiWithValue(Date value)
	{
		String text = getText(value);
		component.setText(text);
	}

	private String getText(Date value)
	{
		// A null date clears the field instead of reaching the formatter.
		if (value == null)
		{
			return "";
		}

		return dateFormat.format(value);
	}
}
