/*
 * Builds editor thumbnails. Each one is a rounded panel with a title row above an image the editor
 * renders at the configured width. The title row holds the shortened title with the editor's small
 * icon, plus a close button. The factory only stores the width and title limit and passes them to
 * each new thumbnail. A thumbnail's active flag drives both the panel's glass sheet and whether
 * the close button is visible, and activating it also stops a notification running on the title
 * label. dispose stops a notification that is still running.
 */
package org.alrania.application.ui.window.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToolTip;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.widget.AnimationPreference;
import org.alrania.application.ui.window.editor.service.ComponentNotification;
import org.alrania.ui.Empty;
import org.alrania.ui.GraphicsState;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.CardPanel;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.GlassSheetPanel;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.util.string.StringLimiter;

public final class EditorThumbnailFactory {
	private final int imageWidthInPixels;
	private final int maxTitleLength;

	public EditorThumbnailFactory(int imageWidthInPixels, int maxTitleLength) {
		this.imageWidthInPixels = imageWidthInPixels;
		this.maxTitleLength = maxTitleLength;
	}

	public EditorThumbnail newThumbnail(Editor editor) {
		return new ThumbnailImpl(editor, imageWidthInPixels, maxTitleLength);
	}

	private static class ThumbnailImpl implements EditorThumbnail {
		private static
		final Color BACKGROUND = new Color(181, 199, 206);

		private static final TextStyle TITLE_STYLE = new TextStyle(
			"Verdana, Geneva, Arial, Helvetica, sans-serif",
			12,
			1,
			new Color(0x20, 0x20, 0x20)
		);

		private final Editor editor;
		private final PanelImpl ui;
		private final JLabel titleLabel;
		private final CardPanel closeButtonCapsule;

		/**
		 * Null while no notification is running; addNotification and stopNotification keep it that
		 * way.
		 */
		private ComponentNotification notification;

		public ThumbnailImpl(
			Editor editor,
			int imageWidth,
			int maxTitleLength)
		{
			this.editor = editor;

			ui = new PanelImpl(BACKGROUND);

			titleLabel = createTitleLabel(editor, maxTitleLength);
			closeButtonCapsule = createCloseButtonCapsule();

			layoutComponents(editor, imageWidth);

			// This runs only after the title label exists. The full title is offered as a tooltip
			// only when the label text differs from it, e.g. when the length limit cut the title
			// short.
			if (needsToolTip()) {
				ui.setToolTipText(editor.getTitle());
			}

			// Every thumbnail starts inactive, so the close button starts on its hidden card.
			setActive(false);
		}

		private
		JLabel createTitleLabel(Editor editor, int maxTitleLength) {
			String title = getThumbnailTitle(editor, maxTitleLength);
			JLabel titleLabel = new JLabel(title);
			TITLE_STYLE.makeOver(titleLabel);

			titleLabel.setIcon(editor.getSmallIcon());

			return titleLabel;
		}

		/**
		 * Falls back from the editor title to its category's name and then to the empty string, so
		 * the limiter never receives null; the result is then limited to maxTitleLength.
		 */
		private static String getThumbnailTitle(
			Editor editor,
			int maxTitleLength)
		{
			String title = editor.getTitle();

			if (title == null) {
				EditorCategory category = editor.getCategory();

				if (category != null) {
					title = category.name;
				}
			}

			if (title == null) {
				title = "";
			}

			return new StringLimiter(title).getLimitedString(maxTitleLength);
		}

		/**
		 * The hide card is an empty icon the size of the button's preferred size, so hiding the
		 * button keeps its space in the title row instead of letting the title widen.
		 */
		private CardPanel createCloseButtonCapsule() {
			JButton closeButton = createCloseButton();

			CardPanel cardPanel = new CardPanel();

			// Show the button.
			//
			cardPanel.add(closeButton, "show");

			// Position the button but hide it.
			//
			Icon buttonSizeIcon = Empty.icon(closeButton.getPreferredSize());
			JLabel buttonSizeLabel = new JLabel(buttonSizeIcon);
			cardPanel.add(buttonSizeLabel, "hide");

			return cardPanel;
		}

		private JButton createCloseButton() {
			CloseEditorAction closeAction = new CloseEditorAction(editor);
			JButton closeButton = KongaButton.forToolbar(closeAction);
			// Repaints the whole thumbnail panel, not just the button, whenever the pointer enters
			// or leaves the button.
			closeButton.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent e) {
					ui.repaint();
				}

				@Override
				public void mouseExited(MouseEvent e) {
					ui.repaint();
				}
			});

			return closeButton;
		}

		private void layoutComponents(Editor editor, int imageWidth) {
			BorderLayoutBuilder builder =
				BorderLayoutBuilder.from(ui, 0, 5);
			builder.withBorder(Empty.border(6));

			JComponent titlePanel = layoutTitlePanel();
			JLabel imageLabel = createImageLabel(editor, imageWidth);
			builder.north(titlePanel).center(imageLabel);
		}

		private JComponent layoutTitlePanel() {
			TwoColumnPanel titlePanel = new TwoColumnPanel();
			// The title column takes all spare width (weight 1) and hugs the left with a 10 px
			// inset, while the close button keeps its preferred size at the right edge.
			titlePanel
			.withLeftWeights(1.0, 0.0)
				.withLeftFill(GridBagLayoutPanel.Fill.HORIZONTAL)
				.withLeftAnchor(GridBagLayoutPanel.Anchor.WEST)
				.withLeftInsets(0, 0, 0, 10);
			titlePanel
			.withRightWeights(0.0, 0.0)
				.withRightFill(GridBagLayoutPanel.Fill.NONE)
				.withRightAnchor(GridBagLayoutPanel.Anchor.EAST)
				.withRightInsets(0, 0, 0, 0);

			titlePanel.addRow(
				titleLabel,
				closeButtonCapsule.container()
			);

			UiUtils.setPanelBackgrounds(titlePanel.container(), BACKGROUND);

			return titlePanel.container();
		}

		private
		JLabel createImageLabel(Editor editor, int imageWidth) {
			JLabel imageLabel = null;
			// Only the width bounds the image here; how a height of 0 is read is up to the
			// editor's render. A null image means no label is created and null goes to the
			// layout's centre.
			Dimension maxSize = new Dimension(imageWidth, 0);
			Image image = editor.render(maxSize);

			if (image != null) {
				imageLabel = new JLabel(new ImageIcon(image));
			}

			return imageLabel;
		}

		private boolean needsToolTip() {
			return !titleLabel.getText().equals(editor.getTitle());
		}

		public Editor getEditor() {
			return editor;
		}

		public JComponent getUi() {
			return ui;
		}

		/**
		 * Activating stops a running notification; deactivating leaves it running and hides the
		 * close button.
		 */
		public void setActive(boolean active) {
			ui.setActive(active);
			closeButtonCapsule.show(active ? "show" : "hide");

			if (active && notification != null) {
				stopNotification();
			}
		}

		private void stopNotification() {
			notification.stop();
			notification = null;
		}

		/**
		 * At most one notification per thumbnail: repeat calls while one is running do nothing.
		 */
		public void addNotification() {
			if (notification == null) {
				notification = new ComponentNotification(titleLabel);
				notification.start();
			}
		}

		public void dispose() {
			if (notification != null) {
				stopNotification();
			}
		}

		@Override
		public String toString() {
			return editor.getTitle();
		}
	}

	private static class PanelImpl extends GlassSheetPanel.RoundedRect {
		/**
		 * The orange at alpha 150 of 255, so what lies under the glass sheet still shows through.
		 */
		private static final Color ACTIVE_COLOR = getActiveColor();

		private static Color getActiveColor() {
			Color color = Colors.ALRANIA_ORANGE;
			return new Color(
				color.getRed(),
				color.getGreen(),
				color.getBlue(),
				150
			);
		}

		private final Color inactiveBackground;
		private final Color inactiveBorderColor;

		public PanelImpl(Color inactiveBackground) {
			super(ACTIVE_COLOR, 4, 10);

			this.inactiveBackground = inactiveBackground;
			this.inactiveBorderColor = new Color(0x40, 0x40, 0x40);
		}

		public void setActive(boolean active) {
			if (AnimationPreference.get()) {
				animateGlasSheetVisible(active);
			}
			else {
				setGlassSheetVisible(active);
			}
		}

		@Override
		public Point getToolTipLocation(MouseEvent event) {
			JToolTip toolTip = createToolTip();
			toolTip.setTipText(getToolTipText());

			Dimension minSize = toolTip.getPreferredSize();
			if  (minSize == null
				|| minSize.width == 0 || minSize.height == 0)
			{
				return new Point(1, -24);
			}

			int x = (getWidth() - minSize.width) / 2;
			int y = -minSize.height - 2;
			return new Point(x, y);
		}

		protected int getAlphaOfBorder() {
			// Twice the current alpha, capped at 255: alpha 100 gives 200, and alpha 150 gives 255
			// instead of 300.
			return Math.min(2 * getCurrentAlpha(), 255);
		}

		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;

			GraphicsState gs = new GraphicsState(g2,
				GraphicsState.COLOR, GraphicsState.RENDERING_HINTS);

			g2.setColor(inactiveBackground);
			// Width and height are one less than the component's, so the stroked outline stays
			// inside its bounds; 8 is the corner arc size.
			RoundRectangle2D.Double rect = new RoundRectangle2D.Double(
				0,
				0,
				getWidth() - 1,
				getHeight() - 1,
				8,
				8
			);
			g2.fill(rect);

			g2.setColor(inactiveBorderColor);
			UiUtils.makeAntiAliased(g2);
			g2.draw(rect);

			gs.restore();
		}
	}
}
