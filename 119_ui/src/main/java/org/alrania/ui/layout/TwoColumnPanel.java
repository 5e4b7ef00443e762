/*
 * Lays out a form-like grid by keeping separate GridBagConstraints for the left cell (gridx 0) and
 * the right cell (gridx 1) of the current row. Each addRow variant adds its components with these
 * constraints and then calls postRowAdded. That moves both sets of constraints to the next gridy
 * and resets the spans, so rows stack in call order. A single component or provider spans both
 * columns through a gridwidth of 2 on the left constraints. The with setters affect all later
 * rows, except grid height, which lasts for one row only.
 */
package org.alrania.ui.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.canvas.ComponentCanvasFactory;
import org.alrania.ui.input.InputField;

/**
 * JPanel in which components fall into two columns. Components can occupy
 * one or two columns each.
 * @see TwoColumnFacade
 *
 */
public class TwoColumnPanel extends GridBagLayoutPanel implements TwoColumnLayout {
	
	/**
	 * Creates a panel set up for label/field form entry, with default gaps of 5.
	 */
	public static TwoColumnPanel forFormEntry() {
		return forFormEntry( 5, 5 );
	}

	/**
	 * For example, forFormEntry() gives labels insets of (0, 0, 5, 5) and fields insets of (0, 0,
	 * 5, 0). Labels keep their size, and fields fill horizontally and take all the spare width.
	 */
	public static TwoColumnPanel forFormEntry( final int rightGap, final int bottomGap ) {
		return new TwoColumnPanel()
			.withAnchor( Anchor.WEST )
			.withLeftFill( NONE )
			.withRightFill( HORIZONTAL )
			.withLeftWeights( 0.0, 0.0 )
			.withRightWeights( 1.0, 0.0 )
			.withLeftInsets( 0, 0, bottomGap, rightGap )
			.withRightInsets( 0, 0, bottomGap, 0 );
	}


	/**
	 * Both Insets objects are shared by every panel's initial constraints until a withInsets call
	 * replaces the reference.
	 */
	private static final Insets defaultLeftInsets = new Insets( 3, 0, 10, 10 );
	private static final Insets defaultRightInsets = new Insets( 3, 5, 10, 0 );

	private final GridBagConstraints leftConstraints = getInitialLeftConstraints();
	private final GridBagConstraints rightConstraints = getInitialRightConstraints();

	/**
	 * Canvas over the left constraints, created on the first single-provider row.
	 */
	private UiCanvas leftDecor;


	public TwoColumnPanel() {
		this( null );
	}

	public TwoColumnPanel( final JPanel base ) {
		super( base );
	}

	/**
	 * Adds a row with the field's label on the left and its input component on the right.
	 */
	public TwoColumnPanel addRow(final InputField field) {
		this.addRow(field.getLabel(), field.getInputComponent());
		return this;
	}

	@Override
	public TwoColumnPanel addRow( final Component leftComponent, final Component rightComponent ) {

		// A null side is skipped but the row still advances. For example, addRow(null, field) puts
		// the field in column 1 and leaves column 0 empty.
		if( leftComponent != null )
			add( leftComponent, this.leftConstraints );

		if( rightComponent != null )
			add( rightComponent, this.rightConstraints );

		postRowAdded();
		return this;
	}


	/**
	 * Add a component in the right column with a simple JLabel to the left.
	 */
	public TwoColumnPanel addLabeledComponent( final String labelText, final Component component ) {
		return this.addRow( new JLabel( labelText ), component );
	}

	/**
	 * Add a component in the right column with a simple JLabel to the left.
	 */
	public TwoColumnPanel addLabeledComponent( final String labelText, final UiProvider component ) {
		return this.addRow(
			new UiProviderAdapter( new JLabel( labelText ) ),
			component );
	}

	public TwoColumnPanel addRow( final UiProvider leftProvider, final UiProvider rightProvider ) {

		if( leftProvider != null )
			add( leftProvider, this.leftConstraints );

		if( rightProvider != null )
			add( rightProvider, this.rightConstraints );

		postRowAdded();
		return this;
	}

	@Override
	public TwoColumnPanel addRow( final Component component ) {
		// A gridwidth of 2 spans both columns, and postRowAdded sets it back to 1.
		this.leftConstraints.gridwidth = 2;
		add( component, this.leftConstraints );
		postRowAdded();
		return this;
	}

	public TwoColumnPanel addRow( final UiProvider provider ) {
		this.leftConstraints.gridwidth = 2;
		// The provider places itself through the left canvas, which is built over leftConstraints
		// and its span of 2.
		provider.decorate( getLeftDecor() );
		postRowAdded();
		return this;
	}

	/**
	 * Convenience method for setting a border.
	 */
	@Override
	public TwoColumnPanel withBorder( final Border border ) {
		return (TwoColumnPanel) super.withBorder( border );
	}

	/**
	 * Convenience method for setting an empty border with padding.
	 */
	@Override
	public TwoColumnPanel withEmptyBorder( final int padding ) {
		return (TwoColumnPanel) super.withEmptyBorder( padding );
	}

	/**
	 * Convenience method for setting a background color.
	 */
	@Override
	public TwoColumnPanel withBackground( final Color color ) {
		return (TwoColumnPanel) super.withBackground( color );
	}

	/**
	 * Sets the same anchor on both columns.
	 */
	public TwoColumnPanel withAnchor( final Anchor anchor ) {
		withLeftAnchor( anchor );
		withRightAnchor( anchor );
		return this;
	}

	public TwoColumnPanel withLeftAnchor( final Anchor anchor ) {
		this.leftConstraints.anchor = anchor.getSwingCode();
		return this;
	}

	public TwoColumnPanel withRightAnchor( final Anchor anchor ) {
		this.rightConstraints.anchor = anchor.getSwingCode();
		return this;
	}


	/**
	 * Applies to the next row only, because postRowAdded resets gridheight to 1.
	 */
	public TwoColumnPanel withLeftGridHeight( final int gridheight ) {
		this.leftConstraints.gridheight = gridheight;
		return this;
	}

	public TwoColumnPanel withRightGridHeight( final int gridheight ) {
		this.rightConstraints.gridheight = gridheight;
		return this;
	}


	public TwoColumnPanel withLeftFill( final Fill fill ) {
		this.leftConstraints.fill = fill.getSwingCode();
		return this;
	}

	public TwoColumnPanel withRightFill( final Fill fill ) {
		this.rightConstraints.fill = fill.getSwingCode();
		return this;
	}


	/**
	 * Spare width goes to columns by weightX. forFormEntry uses 1.0 on the right and 0.0 on the
	 * left, so fields grow and labels do not.
	 */
	public TwoColumnPanel withLeftWeights( final double weightX, final double weightY ) {
		this.leftConstraints.weightx = weightX;
		this.leftConstraints.weighty = weightY;
		return this;
	}

	public TwoColumnPanel withRightWeights( final double weightX, final double weightY ) {
		this.rightConstraints.weightx = weightX;
		this.rightConstraints.weighty = weightY;
		return this;
	}


	/**
	 * Both constraints share the one Insets instance built here.
	 */
	public TwoColumnPanel withInsets( final int top, final int left, final int bottom, final int right ) {
		final Insets insets = new Insets( top, left, bottom, right );
		this.leftConstraints.insets = insets;
		this.rightConstraints.insets = insets;
		return this;
	}

	public TwoColumnPanel withLeftInsets( final Insets insets ) {
		this.leftConstraints.insets = insets;
		return this;
	}

	public TwoColumnPanel withLeftInsets( final int top, final int left, final int bottom, final int right ) {
		withLeftInsets( new Insets( top, left, bottom, right ) );
		return this;
	}

	public TwoColumnPanel withRightInsets( final Insets insets ) {
		this.rightConstraints.insets = insets;
		return this;
	}

	public TwoColumnPanel withRightInsets( final int top, final int left, final int bottom, final int right ) {
		withRightInsets( new Insets( top, left, bottom, right ) );
		return this;
	}
	
	@Override
	public TwoColumnPanel nonOpaque() {
		return (TwoColumnPanel) super.nonOpaque();
	}
	
	@Override
	public TwoColumnPanel asFocusCycleRoot() {
		return (TwoColumnPanel) super.asFocusCycleRoot();
	}
	
	@Override
	public TwoColumnPanel withFocusTraversalPolicy( final FocusTraversalPolicy policy ) {
		return (TwoColumnPanel) super.withFocusTraversalPolicy( policy );
	}


	/**
	 * Advancing both gridy values by one keeps a row's left and right cells aligned; after two
	 * rows, both are 2.
	 */
	private void postRowAdded() {
		this.leftConstraints.gridy++;
		this.rightConstraints.gridy++;

		// Reset spans so the next row starts with single cells
		this.leftConstraints.gridwidth = 1;
		this.rightConstraints.gridwidth = 1;
		this.leftConstraints.gridheight = 1;
		this.rightConstraints.gridheight = 1;
	}


	private UiCanvas getLeftDecor() {
		if( this.leftDecor == null )
			this.leftDecor = ComponentCanvasFactory.gridBag( container(), this.leftConstraints );

		return this.leftDecor;
	}


	/**
	 * Fill and weights keep the GridBagConstraints defaults of NONE and 0 until a setter changes
	 * them.
	 */
	private static GridBagConstraints getInitialLeftConstraints() {
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = defaultLeftInsets;
		constraints.gridx = 0;
		constraints.gridy = 0;
		return constraints; 
	}
	
	/**
	 * Builds a new object on each call, so every panel gets its own right constraints.
	 */
	public static final GridBagConstraints getInitialRightConstraints() {
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = defaultRightInsets;
		constraints.gridx = 1;
		constraints.gridy = 0;
		return constraints;
	}
}
