/*
 * Builds Swing layouts that stack content from top to bottom. VerticalBorderLayoutBuilder wraps a
 * BorderLayoutBuilder and maps its top, middle and bottom slots to north, center and south, with
 * vertical gaps between them. Its setters return the builder so calls can be chained before
 * decorate places the result on a UiCanvas. The static factories hand back vertical forms of split
 * panes, boxes, one-column grids and column panels.
 */
package org.alrania.ui.layout;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.alrania.system.ArgCheck;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.split.KongaSplitPane;

public final class Vertical
{
	private Vertical()
	{
		// util
	}

	public static final class VerticalBorderLayoutBuilder implements UiProvider
	{
		private final BorderLayoutBuilder layout;

		public VerticalBorderLayoutBuilder()
		{
			this(0);
		}

		public VerticalBorderLayoutBuilder(int paddingBetweenSections)
		{
			// Passes zero and the section padding to BorderLayoutBuilder; withGap later changes
			// the spacing through withVGap, so both act on the vertical gap.
			layout = new BorderLayoutBuilder(0, paddingBetweenSections);
		}

		public BorderLayoutBuilder layout()
		{
			return layout;
		}

		public JPanel container()
		{
			// The cast throws ClassCastException if the wrapped builder's container is not a
			// JPanel.
			return (JPanel)layout.container();
		}

		public JPanel invisible()
		{
			return layout.invisible();
		}

		/**
		 * 1 to 3 components laid out in Top, Center, Bottom order.
		 */
		public VerticalBorderLayoutBuilder of(Object... components)
		{
			ArgCheck.checkInRange(components.length, 1, 3);
			// Slots fill in argument order: of(a, b) puts a north and b center and leaves any
			// earlier south component in place; of(a) sets only north.
			layout.north(components[0]);
			if(components.length > 1)
			{
				layout.center(components[1]);
				if(components.length == 3)
				{
					layout.south(components[2]);
				}
			}
			return this;
		}

		public VerticalBorderLayoutBuilder withBorder(Border border)
		{
			layout.withBorder(border);
			return this;
		}

		public VerticalBorderLayoutBuilder withEmptyBorder(int allEdges)
		{
			layout.withEmptyBorder(allEdges);
			return this;
		}

		public VerticalBorderLayoutBuilder withBackground(Color background)
		{
			layout.withBackground(background);
			return this;
		}

		public VerticalBorderLayoutBuilder withGap(int paddingInPixels)
		{
			layout.withVGap(paddingInPixels);
			return this;
		}

		public VerticalBorderLayoutBuilder deeplyNonOpaque()
		{
			layout.deeplyNonOpaque();
			return this;
		}

		public VerticalBorderLayoutBuilder withCaption(Object component, String captionMarkup)
		{
			// The caption text goes in the top slot and the component in the center, 3 pixels
			// apart; an earlier south component is kept.
			return of(captionMarkup, component).withGap(3);
		}

		public void decorate(UiCanvas canvas)
		{
			layout.decorate(canvas);
		}

		public void requestFocus()
		{
			layout.requestFocus();
		}
	}

	public static VerticalBorderLayoutBuilder borderLayout()
	{
		return new VerticalBorderLayoutBuilder();
	}

	public static VerticalBorderLayoutBuilder borderLayout(int paddingBetweenSections)
	{
		return new VerticalBorderLayoutBuilder(paddingBetweenSections);
	}

	public static final class Anchor
	{
		private Anchor()
		{
			// util
		}

		public static BorderLayoutBuilder north(Object component)
		{
			// Each call starts a fresh non-opaque builder with the component in the north slot.
			return new BorderLayoutBuilder().nonOpaque().north(component);
		}
	}

	public static final class VerticalSplitPaneBuilder
	{
		public KongaSplitPane of(JComponent top, JComponent bottom)
		{
			return KongaSplitPane.verticalSplit(top, bottom);
		}

		public KongaSplitPane of(UiProvider top, UiProvider bottom)
		{
			return KongaSplitPane.verticalSplit(top, bottom);
		}
	}

	public static VerticalSplitPaneBuilder splitPane()
	{
		return new VerticalSplitPaneBuilder();
	}

	public static BoxBuilder box()
	{
		return BoxBuilder.vertical();
	}

	public static Grid grid()
	{
		return Grid.oneColumn();
	}

	public static Grid grid(int paddingInPixels)
	{
		return Grid.oneColumn(paddingInPixels);
	}

	public static OneColumnPanel column()
	{
		return new OneColumnPanel();
	}
}
