/*
 * Base for input panels that show and edit one integration data object. Subclasses supply the
 * object, apply edits (failing with IntegrationDataPanelException) and set initial focus. Layout
 * builds the panel's UI as a two-column label/field grid on top and a single column of stacked
 * components below. Its add methods return the Layout so calls chain. Before each add the column's
 * fill is set for that component: expanded parts fill out, and others fill horizontally with no
 * vertical weight.
 */
package org.alrania.integration.client.ui.interchange.component.page.panel;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.integration.client.ui.interchange.util.InterchangeViewUtils;
import org.alrania.integration.data.IntegrationData;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;

public abstract class IntegrationDataPanel extends InputPanel {

	public abstract IntegrationData getDisplayedObject();

	public abstract void apply() throws IntegrationDataPanelException;

	/**
	 * Only configures the UI's property fields. An override that skips super loses this setup.
	 */
	public void display() {
		// configures the property fields of this panel's UI
		InterchangeViewUtils.configurePropertyFields(getUi());
	}

	public abstract void setInitialFocus();
	
	protected JPanel getSubComponentPanel(InputPanel panel) {
		return getSubComponentPanel(panel.getUi());
	}
	
	/**
	 * Glue after the component keeps it at the left at its preferred width instead of stretching
	 * across the row.
	 */
	protected JPanel getSubComponentPanel(JComponent component) {
		return BoxBuilder.horizontal()
				.add(component)
				.glue()
				.nonOpaque()
				.container();
	}
	
	protected Layout getDefaultLayout() {
		return new Layout();
	}
	
	protected final class Layout {
		
		/**
		 * Grid holding label/component rows in two columns.
		 */
		private final TwoColumnPanel topGrid;
		/**
		 * Column of stacked components.
		 */
		private final OneColumnPanel column;
		
		private Layout() {
			topGrid = new TwoColumnPanel();
			// Label and field columns share top and bottom insets, but the field column has no
			// right inset.
			topGrid.withLeftInsets(10, 5, 5, 10).withRightInsets(10, 5, 5, 0);
			topGrid.withLeftFill(GridBagLayoutPanel.Fill.HORIZONTAL)
			.withRightFill(GridBagLayoutPanel.Fill.HORIZONTAL);
			// Labels get zero weights, so spare width goes to the field column.
			topGrid.withLeftWeights(0.0, 0.0).withRightWeights(0.1, 0.0);
			topGrid.setOpaque(false, false);
			
			column = new OneColumnPanel().nonOpaque().withInsets(0, 5, 15, 0);
			column.setWeightX(1.0);
			
			// The layout is assembled into getUi() itself, so the panel's UI is complete once the
			// constructor returns. Later add calls only fill the grid and column.
			BorderLayoutBuilder builder = BorderLayoutBuilder.from(getUi(), 0 , 10);
			builder.north(InvisiblePanel.of(topGrid)).center(column);
			builder.withEmptyBorder(10, 5, 0, 5);
		}
		
		public Layout addToTopGrid(InputField field) {
			return addToTopGrid(field.getLabel(), field.getInputComponent());
		}
		
		public Layout addToTopGrid(JLabel label, JComponent field) {
			topGrid.addRow(label, field);
			return this;
		}
		
		/**
		 * Label and input sit on one row 5 apart, with glue keeping them at the left.
		 */
		public Layout add(InputField field) {
			return add(BoxBuilder.horizontal()
					.addAllWithSpace(5, new Component[] {field.getLabel(), field.getInputComponent() })
					.glue()
					.container());
		}
		
		public Layout add(InputPanel panel) {
			return add(panel.getUi());
		}
		
		public Layout add(InputPanel panel, boolean expand) {
			return add(panel.getUi(), expand);
		}
		
		public Layout add(Component component) {
			return add(component, false);
		}

		/**
		 * Fill and weight are set first so that they govern this component. Non-expanded ones are
		 * wrapped in an InvisiblePanel.
		 */
		public Layout add(Component component, boolean expand) {
			prepareAdd(expand);
			if (expand) {
				column.add(component);
			} else {
				column.add(InvisiblePanel.of(component));
			}
			return this;
		}
		
		public Layout add(UiProvider provider) {
			return add(provider, false);
		}
		
		public Layout add(UiProvider provider, boolean expand) {
			prepareAdd(expand);
			if (expand) {
				column.add(provider);
			} else {
				column.add(InvisiblePanel.of(provider));
			}
			return this;
		}
		
		/**
		 * A rigid area one unit wide and space units tall, added without expansion, gives a fixed
		 * vertical gap.
		 */
		public Layout gap(int space) {
			return add(Box.createRigidArea(new Dimension(1,space)));
		}

		/**
		 * Expanding vertical glue takes the leftover height, keeping earlier components at the
		 * top.
		 */
		public Layout glue() {
			return add(Box.createVerticalGlue(), true);
		}
		
		/**
		 * Replaces the constructor's bottom inset of 15 and keeps the other sides at 0, 5 and 0.
		 */
		public void setBottomGap(int gap) {
			column.withInsets(0, 5, gap, 0);
		}
		
		/**
		 * Zero vertical weight lets a non-expanded component keep its preferred height while still
		 * widening.
		 */
		private void prepareAdd(boolean expand) {
			if (expand) {
				column.setFillOut();
			} else {
				column.setFill(OneColumnPanel.HORIZONTAL);
				column.setWeightY(0);
			}
		}
	}
}
