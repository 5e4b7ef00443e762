/*
 * Holds a fixed, non-empty list of option sections. Apply and focus calls go to the sections, and
 * getUi stacks each section in its own titled grid, all in one column.
 */
package com.alrania.integration.client.ui.sfdc.page;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.swing.JComponent;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.system.ArgCheck;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.TwoColumnPanel;

/**
 * Hosts the options held by its sections, each section in its own titled
 * grid.
 */
public final class OptionsPanel {

	public OptionsPanel(List<OptionsPanelSection> sections) {
		ArgCheck.checkNotEmpty(sections);
		// Copied, so later changes to the caller's list do not affect the panel.
		this.sections = ImmutableList.copyOf(sections);
	}

	public void apply(){
		for (OptionsPanelSection section: sections)
			section.apply();
	}

	/**
	 * Each call builds new grids and asks every section to lay out again.
	 */
	public JComponent getUi(){
		final OneColumnPanel result = new OneColumnPanel()
			.setWeightX(1);
		result.withInsets(8, 0, 8, 0);

		for (OptionsPanelSection section: sections){
			TwoColumnPanel sectionGrid = createSectionsGrid(section.getTitle());
			section.layoutIn(sectionGrid);
			result.add((GridBagLayoutPanel) sectionGrid);
		}

		return result
			.nonOpaque()
			.container();
	}

	private TwoColumnPanel createSectionsGrid(String title) {
		// The left column keeps its natural size while the right column fills horizontally with
		// weight 1; each row gets 8 below and the columns are 8 apart.
		return new TwoColumnPanel()
			.nonOpaque()
			.withLeftFill(GridBagLayoutPanel.Fill.NONE)
			.withLeftWeights(0, 0)
			.withRightFill(GridBagLayoutPanel.Fill.HORIZONTAL)
			.withRightWeights(1, 0)
			.withLeftInsets(0, 0, 8, 8)
			.withRightInsets(0, 0, 8, 0)
			.withBorder(StyleSheet.getDefaultTitleBorder(title));
	}

	/**
	 * Gives focus to the first section in the panel.
	 */
	public void requestFocus(){
		// Index 0 is there only because the constructor is given a non-empty list.
		sections.get(0).requestFocus();
	}

	private final ImmutableList<OptionsPanelSection> sections;

}
