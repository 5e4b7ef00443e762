/*
 * Buffers the components of one grid row of an NColumnPanel with an even column count. Each pair
 * of columns forms a group that holds either a left/right pair or one component spanning both
 * columns. Every addRow fills the next group and moves currentColumn forward by two. When the
 * buffer is full, the whole row is sent to the grid in order and the buffer is cleared. A partly
 * filled last row is sent only when addLastRow is called.
 */
package org.alrania.ui.layout;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JPanel;

/**
 * Lays out components in two columns, where two adjacent components can be provided at a time.
 * 
 * @see TwoColumnPanel
 */
public final class TwoColumnFacade implements TwoColumnLayout {

	private final NColumnPanel grid;
	/**
	 * One slot per grid column; a null right slot marks a group whose left component spans two
	 * columns.
	 */
	private final Component[] row;
	/**
	 * Index of the next free left slot, always even.
	 */
	private int currentColumn;

	public TwoColumnFacade( final NColumnPanel grid ) {
	
		// Guava's checkArgument throws IllegalArgumentException for an odd count such as 3.
		Preconditions.checkArgument(
			grid.getColumnCount() % 2 == 0,
			"Expected an even number of columns, got " + grid.getColumnCount() );
	
		this.grid = grid;
		this.row = new Component[ grid.getColumnCount() ];
	}

	public NColumnPanel getFourColumnGrid() {
		return this.grid;
	}


	@Override
	public TwoColumnLayout addRow( final Component component ) {
		// The right slot stays null, so layoutGroup later spans this component over two columns.
		this.row[ this.currentColumn ] = component;
		newComponentsAdded();
		return this;
	}


	private void newComponentsAdded() {
		this.currentColumn += 2;
		if( this.currentColumn == this.grid.getColumnCount() )
			layoutRow();
	}


	private void layoutRow() {

		// Add components to grid
		for( int i = 0; i < this.grid.getColumnCount(); i += 2 ) {
			layoutGroup( i );
		}

		// Prepare for next row
		this.currentColumn = 0;
		Arrays.fill( this.row, null );
	}


	/**
	 * For example, with 4 columns, addRow(a, b) then addRow(c) leaves the row as [a, b, c, null].
	 * The call adds a and b singly and then c spanning 2.
	 */
	private void layoutGroup( final int column ) {

		// If only one component in group, then expand to span two columns
		if( this.row[ column + 1 ] == null )
			this.grid.add( this.row[ column ], 2 );

		// Otherwise, add both components normally
		else {
			this.grid.add( this.row[ column ] );
			this.grid.add( this.row[ column + 1 ] );
		}
	}


	@Override
	public TwoColumnLayout addRow( final Component leftComponent, final Component rightComponent ) {
		// A null right component behaves like addRow(left): the left one spans both columns.
		this.row[ this.currentColumn ] = leftComponent;
		this.row[ this.currentColumn + 1 ] = rightComponent;
		newComponentsAdded();
		return this;
	}


	public void addLastRow() {
		// When currentColumn is 0, nothing is pending. Otherwise the unused groups still hold null
		// slots and are passed to the grid that way.
		if( this.currentColumn > 0 ) {

			assert this.currentColumn < this.grid.getColumnCount();

			// Add the last row even though the column count is not reached.
			// This allows the last row to "dangle"
			layoutRow();
		}
	}


	/**
	 * Returns the container in which this facade is laying out the components.
	 * @see NColumnPanel#container()
	 */
	public JPanel container() {
		return this.grid.container();
	}
}
