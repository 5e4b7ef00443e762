/*
 * Arranges captioned sections in a two-column grid. The left column holds a running number label
 * and the right column holds the section under its caption. Optional per-section weights and
 * fills, and a shared anchor, are applied to the grid just before each row is added. The most
 * recently added row is remembered so it can be hidden or shown.
 */
package org.alrania.application.ui.wizard;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.TwoColumnPanel;

/**
 * Lays out a numbered list of captioned sections.
 */
public final class NumberedSectionsLayout implements UiProvider {

	private final TwoColumnPanel			grid			= new TwoColumnPanel();
	private int								number;
	private double[]						xWeights;
	private double[]						yWeights;
	private GridBagLayoutPanel.Anchor		anchor;
	private GridBagLayoutPanel.Fill[]		fills;
	private JLabel lastLabel;
	private JComponent lastSection;

	public NumberedSectionsLayout() {
		super();
		grid.withAnchor(GridBagLayoutPanel.Anchor.NORTHWEST).withLeftFill(GridBagLayoutPanel.Fill.NONE)
				.withRightFill(GridBagLayoutPanel.Fill.BOTH);
		// By default the number column takes no extra space, while the section column takes all
		// horizontal slack and half the vertical weight.
		grid.withLeftWeights(0.0, 0.0).withRightWeights(1.0, 0.5);

		setVerticalGap(30);
	}

	/**
	 * Sets the vertical gap between two numbered items.
	 *
	 * @param pixels	the gap in pixels
	 */
	public void setVerticalGap(final int pixels) {
		// The gap is passed as the third inset value of both columns. The left column also gets 10
		// as its fourth value.
		grid.withLeftInsets(0, 0, pixels, 10);
		grid.withRightInsets(0, 0, pixels, 0);
	}

	public NumberedSectionsLayout addSection(final String caption, final JComponent section) {
		return addSection(caption, new UiProviderAdapter(section));
	}

	public NumberedSectionsLayout addSection(final String caption, final UiProvider section) {
		// The arrays are indexed by the count before increment, so the first section uses index 0.
		// Weights apply only when both arrays are set, and each array must be at least as long as
		// the number of sections added.
		if (xWeights != null && yWeights != null) {
			grid.withRightWeights(xWeights[number], yWeights[number]);
		}
		
		if (anchor != null) {
			grid.withAnchor(anchor);
		}
		
		if (fills != null) {
			grid.withRightFill(fills[number]);
		}

		// The counter starts at 0 and is incremented before the row is added, so labels read 1, 2,
		// 3 and so on.
		number++;
		addRow(section, number, caption);

		return this;
	}

	private void addRow(final UiProvider section, final int number, final String caption) {
		lastLabel = WizardStyleSheet.number(number);
		lastSection = layoutSection(section, caption);
		grid.addRow(lastLabel, lastSection);
	}

	private JComponent layoutSection(final UiProvider section, final String caption) {
		final BorderLayoutBuilder l = new BorderLayoutBuilder(0, 5);
		// The caption sits on top. A blank label on the west indents the section body under it.
		l.north(WizardStyleSheet.caption(caption)).west(new JLabel("   ")).center(section);
		l.withBorder(Empty.border(15, 0, 0, 0)).nonOpaque();
		return l.container();
	}

	@Override
	public void decorate(final UiCanvas canvas) {
		grid.decorate(canvas);
	}

	@Override
	public void requestFocus() {
		/* no-op */
	}

	public NumberedSectionsLayout setWeights(final double[] xWeights, final double[] yWeights) {
		// The arrays are cloned, so later changes to the caller's arrays do not alter the weights
		// in use.
		this.xWeights = xWeights.clone();
		this.yWeights = yWeights.clone();
		return this;
	}

	public NumberedSectionsLayout setAnchor(final GridBagLayoutPanel.Anchor anchor) {
		this.anchor = anchor;
		return this;
	}

	public NumberedSectionsLayout setFills(final GridBagLayoutPanel.Fill... fills) {
		this.fills = fills.clone();
		return this;
	}

	public NumberedSectionsLayout withBackground(final Color c) {
		grid.withBackground(c);
		return this;
	}

	public NumberedSectionsLayout withBorder(final Border border) {
		grid.withBorder(border);
		return this;
	}

	/**
	 * Affects only the most recently added row, and requires at least one prior addSection,
	 * because both fields are null until then.
	 */
	public void setLastSectionVisible(final boolean visible) {
		lastLabel.setVisible(visible);
		lastSection.setVisible(visible);
	}
	
}
