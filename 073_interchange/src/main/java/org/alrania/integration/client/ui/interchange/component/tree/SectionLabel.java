/*
 * A label whose look follows three flags: selected, highlighted and invalid. Border, foreground,
 * icon, text and tooltip getters are overridden, so each Swing paint reads the current state
 * rather than stored properties, and the flag setters repaint. A disabled label falls back to
 * plain JLabel values. Otherwise selection outranks invalid colouring and suppresses the
 * highlight.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;

import org.alrania.application.ui.look.Colors;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.focus.FocusUtils;

class SectionLabel extends JLabel {

	private Color highlightedBackground;

	private Color selectedForeground;
	private final Icon validIcon;
	private final Icon invalidIcon;

	private boolean selected;
	private boolean highlighted;
	private boolean invalid;
	private Border selectedBorder;

	private RootFolder rootFolder;
	private int itemCount;

	public SectionLabel(String name, Icon validIcon, Icon invalidIcon) {
		super(name, validIcon, LEADING);
		this.validIcon = validIcon;
		this.invalidIcon = invalidIcon;
		FocusUtils.makeComponentMouseFocusable(this);
		// Registration is needed because tooltips come from the overridden getToolTipText, not
		// from setToolTipText, which is what would normally register the label.
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void setSelected(boolean enabled) {
		this.selected = enabled;
		// Selected labels become opaque so the look and feel paints their background; the
		// setOpaque override keeps that true while selected.
		setOpaque(enabled);
		repaint();
	}

	public final void setHighlightedBackground(Color highlightedBackground) {
		this.highlightedBackground = highlightedBackground;
	}

	public final void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		repaint();
	}

	public final void setValidationStatus(ValidationStatus validationStatus) {
		this.invalid = (validationStatus == ValidationStatus.INVALID);
		repaint();
	}

	public void setSelectedForeground(Color c) {
		this.selectedForeground = c;
	}

	public final void setSelectedBorder(Border border) {
		this.selectedBorder = border;
	}

	@Override
	public final Border getBorder() {
		// While selected, this returns selectedBorder, which is null until setSelectedBorder is
		// called.
		return selected ? selectedBorder : super.getBorder();
	}

	@Override
	public Color getForeground() {
		if (!isEnabled()) {
			return super.getForeground();
		}
		// Order matters: a selected label uses selectedForeground even if invalid, and an
		// unselected invalid one gets the error colour.
		if (selected) {
			return selectedForeground;
		}
		if (invalid) {
			return Colors.ERROR_TEXT_COLOR;
		}
		return Color.BLACK;
	}

	@Override
	public Icon getIcon() {
		if (!isEnabled()) {
			return super.getIcon();
		}
		if (invalid) {
			return invalidIcon;
		}
		return validIcon;
	}

	@Override
	public void setOpaque(boolean opaque) {
		// Callers cannot clear opacity while the label is selected: setOpaque(false) still leaves
		// it opaque until setSelected(false).
		super.setOpaque(selected || opaque);
	}

	@Override
	public void paintComponent(Graphics g) {
		// The rounded highlight is filled before super paints, so the icon and text are drawn on
		// top of it.
		if (needsHighlight()) {
			final Graphics2D g2 = (Graphics2D) g;
			final Color originalColor = g2.getColor();
			g2.setColor(highlightedBackground);
			// Colour and rendering hints are saved and restored so the anti-aliasing set for the
			// fill does not leak into the label's own painting.
			final RenderingHints renderingHints = g2.getRenderingHints();
			UiUtils.makeAntiAliased(g2);
			g2.fill(new RoundRectangle2D.Double(0, 0, getWidth() - 1,
					getHeight() - 1, 4, 4));
			g2.setRenderingHints(renderingHints);
			g2.setColor(originalColor);
		}
		super.paintComponent(g);
	}

	private boolean needsHighlight() {
		// A selected label already has an opaque background, so the highlight is only drawn for
		// enabled, unselected labels.
		return highlighted && !selected && isEnabled();
	}

	public void setRootFolder(RootFolder rootFolder) {
		this.rootFolder = rootFolder;
	}

	@Override
	public String getToolTipText() {
		if (rootFolder == null) {
			// Null means no tooltip is shown for this label.
			return null;
		}
		return ToolTipStringFactory.getToolTip(rootFolder);
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
		repaint();
	}

	@Override
	public String getText() {
		String text = super.getText();
		// For example "Orders" with itemCount 3 gives "Orders (3)"; a count of 0 or less leaves
		// the name as it is.
		if (showItemCount() && itemCount > 0) {
			text = text + " (" + itemCount + ")";
		}
		return text;
	}

	/**
	 * Override if you don't want to show an item count.
	 */
	protected boolean showItemCount() {
		return true;
	}
}
