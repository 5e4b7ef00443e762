/*
 * Groups a fixed list of links and forwards page calls to each link in list order: input
 * registration, validation, layout and disposal. When shown on a canvas, it lays all links into a
 * fresh two-column grid framed by a titled border. The N-column path lays them into a panel the
 * caller supplies.
 */
package com.alrania.integration.client.ui.sfdc.page;

import com.google.common.collect.ImmutableList;

import javax.swing.JComponent;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.system.Disposable;
import org.alrania.system.DisposableCollection;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;

/**
 * Container and displayer for a group of {@link LinkToImplementingObject}s.
 */
public final class ImplementingObjectsLinkPanel implements Disposable, UiProvider {

	public ImplementingObjectsLinkPanel(ImmutableList<LinkToImplementingObject> links) {
		this.links = links;
		// Disposing this panel disposes every link through this collection.
		this.disposable = new DisposableCollection(links);
	}

	public void registerAsChangeSource(InputPanel inputs){
		for (LinkToImplementingObject link: links)
			link.registerAsChangeSource(inputs);
	}

	public void validate() throws IntegrationDataPanelException{
		for (LinkToImplementingObject link: links)
			link.validate();
	}

	public void layoutIn(NColumnPanel panel){
		for (LinkToImplementingObject link: links)
			link.layoutIn(panel);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		// Each call builds a new grid and lays every link into it again.
		canvas.display(new Layout().get());
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public void dispose() {
		disposable.dispose();
	}

	private class Layout{

		public Layout() {
			// The grid field is initialized before this body runs, so each link lays out into an
			// already configured grid.
			for (LinkToImplementingObject link: links)
				link.layoutIn(grid);
		}

		private TwoColumnPanel emptyGrid(){
			TwoColumnPanel panel = new TwoColumnPanel();
			// Left cells get 10 below and 5 to the right, cells anchor west, and the right column
			// fills both ways and carries a weight of 1.
			panel.withLeftInsets(0, 0, 10, 5);
			panel.withRightInsets(0, 0, 10, 0);
			panel.withAnchor(GridBagLayoutPanel.Anchor.WEST);
			panel.withRightFill(GridBagLayoutPanel.Fill.BOTH);
			panel.withRightWeights(1, 0);
			panel.setOpaque(false, false);
			return panel;
		}

		/**
		 * Returns a component with the grid arranged in it.
		 * @return non-null.
		 */
		public JComponent get(){
			JComponent result = InvisiblePanel.of(grid);
			result.setBorder(StyleSheet.getDefaultTitleBorder("Review / Edit"));
			return result;
		}

		private final TwoColumnPanel grid = emptyGrid();

	}

	private final ImmutableList<LinkToImplementingObject> links;
	private final Disposable disposable;

}
