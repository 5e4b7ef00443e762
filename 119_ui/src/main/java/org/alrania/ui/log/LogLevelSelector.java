/*
 * Offers a combo box for choosing a java.util.logging Level that can be shown on a UiCanvas or
 * used as a table cell editor. The level list given at construction is the only set of choices.
 */
package org.alrania.ui.log;

import java.util.logging.Level;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;

public final class LogLevelSelector implements UiProvider
{
	private final JComboBox comboBox;

	public LogLevelSelector()
	{
		// The default list puts OFF and ALL first and then runs from CONFIG through SEVERE down to
		// FINEST.
		this(new Level[] {
				Level.OFF,
				Level.ALL,
				Level.CONFIG,
				Level.SEVERE,
				Level.WARNING,
				Level.INFO,
				Level.FINE,
				Level.FINER,
				Level.FINEST }
		);
	}

	public LogLevelSelector(Level[] levels)
	{
		comboBox = new JComboBox(levels);
		// Visible rows are capped at 12, so all nine default levels show without scrolling.
		comboBox.setMaximumRowCount(Math.min(levels.length, 12));
	}

	public void setSelectedLevel(Level level)
	{
		comboBox.setSelectedItem(level);
	}

	public Level getSelectedLevel()
	{
		// Returns null when nothing is selected.
		return (Level)comboBox.getSelectedItem();
	}

	@Override
	public void decorate(UiCanvas canvas)
	{
		canvas.display(comboBox);
	}

	@Override
	public void requestFocus()
	{
		comboBox.requestFocusInWindow();
	}

	public void setEnabled(boolean enable)
	{
		comboBox.setEnabled(enable);
	}

	public TableCellEditor asTableEditor()
	{
		// The editor wraps this same combo box, so a choice made in a table also changes what
		// getSelectedLevel returns.
		return new DefaultCellEditor(comboBox);
	}
}
