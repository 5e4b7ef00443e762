/*
 * Shows a zoom percentage in a text field next to minus and plus buttons, and drives the graph's
 * zoom level from it. Button clicks and field edits (Enter or loss of focus) both end in set. set
 * clamps the percentage to 10..200, rewrites the field, enables or disables the buttons, and
 * passes the value to the graph as a factor, so 150 becomes 1.5. The starting percentage is read
 * once from the graph in the constructor.
 */
package org.alrania.ui.graph2d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;

import org.apache.commons.lang.StringUtils;
import org.alrania.lang.Intervals;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * Graph zoom level UI.
 */
public final class GraphZoomer implements UiProvider
{
	/**
	 * Step in percentage points for each button click.
	 */
	private static final int BUTTON_ZOOM_VALUE = 20;

	/**
	 * Inclusive bounds for the percentage that set enforces through ensureWithinLimits.
	 */
	private static final int MIN_VALUE = 10;
	private static final int MAX_VALUE = 200;

	private final Graph2D graph;

	private int value;

	private final KongaTextField valueField;
	private final JButton zoomInButton;
	private final JButton zoomOutButton;

	public GraphZoomer( Graph2D graph )
	{
		this.graph = graph;

		// Truncates the factor to a whole percentage, e.g. 1.257 becomes 125.
		value = (int) ( graph.getZoomLevel() * 100 );

		valueField = new KongaTextField( 5 );
		valueField.setSelectAllWhenFocused( true );
		zoomInButton = new JButton( "+" );
		zoomOutButton = new JButton( "-" );

		ButtonUtils.addActionListener( new ButtonListener(), zoomInButton, zoomOutButton );
		addFieldListener();

		updateValueField();
	}

	@Override
	public void decorate( UiCanvas canvas )
	{
		BoxBuilder builder = BoxBuilder.horizontal();
		builder.addAllWithSpace( 5, zoomOutButton, zoomInButton, valueField );
		builder.decorate( canvas );
	}

	public void requestFocus()
	{
		valueField.requestFocusInWindow();
	}

	public void addActionListener( ActionListener listener )
	{
		valueField.addActionListener( listener );
	}

	private void change( int direction )
	{
		set( value += direction );
		valueField.requestFocusInWindow();
	}

	private void set( int newValue )
	{
		value = newValue;
		ensureWithinLimits();
		updateValueField();
		updateButtonsEnabledState();
		graph.setZoomLevel( value / 100.0 );
	}

	private void ensureWithinLimits()
	{
		// Out-of-range input is clamped, not rejected, e.g. a typed 500 becomes 200 and 3 becomes
		// 10.
		value = Intervals.valueWithin( value, MIN_VALUE, MAX_VALUE );
	}

	private void updateButtonsEnabledState()
	{
		// A button is enabled only if a full step still fits in the range. At 25 minus is off
		// because 25 < 30; at 185 plus is off because 185 > 180.
		zoomOutButton.setEnabled( value >= MIN_VALUE + BUTTON_ZOOM_VALUE );
		zoomInButton.setEnabled( value <= MAX_VALUE - BUTTON_ZOOM_VALUE );
	}

	private void updateValueField()
	{
		valueField.setText( value + "%" );
	}

	private void addFieldListener()
	{
		FieldListener listener = new FieldListener();
		valueField.addActionListener( listener );
		valueField.addFocusListener( listener );
	}

	private class ButtonListener implements ActionListener
	{
		@Override
		public void actionPerformed( ActionEvent e )
		{
			if ( e.getSource() == zoomInButton )
			{
				change( BUTTON_ZOOM_VALUE );
			}
			else
			{
				change( -BUTTON_ZOOM_VALUE );
			}
		}
	}

	private class FieldListener extends FocusAdapter implements ActionListener
	{
		@Override
		public void actionPerformed( ActionEvent e )
		{
			apply();
		}

		@Override
		public void focusLost( FocusEvent e )
		{
			apply();
		}

		private void apply()
		{
			try
			{
				// Accepts the number with or without a trailing percent sign and surrounding
				// spaces, so " 75% " gives 75. Text that does not parse, such as "abc", only
				// restores the last shown value and leaves the zoom untouched.
				String text = StringUtils.removeEnd( valueField.getText().trim(), "%" );
				int newValue = Integer.parseInt( text );
				set( newValue );
			}
			catch ( NumberFormatException e )
			{
				updateValueField();
			}
		}
	}
}
