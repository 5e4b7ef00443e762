/*
 * Draws tree rows as a check box next to whatever another TreeCellRenderer would have drawn. Each
 * call asks the delegate for its component and copies that component's text, icon, font and
 * colours into one shared panel. Only for CheckBoxNode values does it then set the check box from
 * the node and return that panel. Because the panel is reused for every row, each call must
 * overwrite its state before returning it.
 */
package org.alrania.ui.widget.tree.check;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import org.alrania.ui.Empty;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.UiUtils;

public final class CheckBoxTreeRenderer implements TreeCellRenderer {

	/**
	 * Its component supplies the label's text, icon, font and colours, and it is returned as is
	 * for values that are not CheckBoxNode.
	 */
	private final TreeCellRenderer delegate;
	/**
	 * Single panel returned for every check box row; its contents are rewritten on each call.
	 */
	private final RendererComponent renderer;

	public CheckBoxTreeRenderer() {
        this(new DefaultTreeCellRenderer());
	}
	
	public CheckBoxTreeRenderer(final TreeCellRenderer delegate) {
	    Preconditions.checkNotNull(delegate, "delegate");
	    this.delegate = delegate;
	    renderer = new RendererComponent();
	}

	public Component getTreeCellRendererComponent(final JTree tree,
	                                              final Object value,
	                                              final boolean selected,
	                                              final boolean expanded,
	                                              final boolean leaf,
	                                              final int row,
	                                              final boolean hasFocus) {
	    // decorate later copies the delegate component's enabled flag onto the panel, so that flag
	    // is the one left when the method returns.
	    renderer.setEnabled(tree.isEnabled());
	    final Component treeCellRendererComponent = delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
	    renderer.decorate(treeCellRendererComponent);
	    if (value instanceof CheckBoxNode) {
	        final CheckBoxNode node = (CheckBoxNode)value;
            renderer.setSelected(node.isSelected());
	    }
	    else {
	        // Rows whose value is not a CheckBoxNode are drawn by the delegate alone, with no
	        // check box.
	        return treeCellRendererComponent;
	    }

	    // A DefaultTreeCellRenderer has already picked its selection colours, so they are copied
	    // onto the label.
	    if (delegate instanceof DefaultTreeCellRenderer) {
	        final DefaultTreeCellRenderer defaultDelegate = (DefaultTreeCellRenderer) delegate;
            renderer.setForeground(defaultDelegate.getForeground());
            renderer.setBackground(defaultDelegate.getBackground());
	    }
	    else if (selected) {
	        // Other delegates get the fixed colours below for selected rows, chosen by whether the
	        // tree has focus.
	        decorateSelected(tree);
	    }
	    else {
	        decorateUnselected();
	    }

        return renderer;
	}

	/**
	 * JCheckBox.contains tests against the check box's own coordinate space, so x and y must
	 * already be translated into it, using the layout from the last render.
	 */
	public boolean isInCheckBox(final int x, final int y) {
	    return renderer.isInCheckBox(x, y);
	}
	
    private static final Color SELECTED_FOREGROUND_FOCUS = Color.WHITE;
    private static final Color SELECTED_FOREGROUND_NOT_FOCUS = Color.BLACK;

    private static final Color SELECTED_BACKGROUND_FOCUS = new Color(49, 106, 197);
    private static final Color SELECTED_BACKGROUND_NOT_FOCUS = new Color(236, 233, 216);

    /**
     * Tree focus, not the row's hasFocus argument, chooses the pair: white text on the first
     * background with focus, black text on the second without.
     */
    private void decorateSelected(final JTree tree) {
        renderer.setOpaque(true);
        final boolean hasFocus = tree.hasFocus();
        renderer.setBackground(hasFocus ? SELECTED_BACKGROUND_FOCUS
            : SELECTED_BACKGROUND_NOT_FOCUS);
        renderer.setForeground(hasFocus ? SELECTED_FOREGROUND_FOCUS
            : SELECTED_FOREGROUND_NOT_FOCUS);
    }

    private void decorateUnselected() {
        renderer.setOpaque(false);
    }

	private static class RendererComponent extends JPanel {
	    private final JCheckBox checkBox;
	    private final JLabel label;

	    public RendererComponent() {
	        // Has no effect: label is still null here, and the override never passes opacity on to
	        // the panel itself.
	        setOpaque(false);

	        checkBox = new JCheckBox();
	        checkBox.setOpaque(false);

	        label = new JLabel("", SwingConstants.LEADING);
	        label.setBorder(Empty.border(2, 2, 2, 6));

	        BoxBuilder.horizontal(this).
	            addAllWithSpace(5, checkBox, label);
	    }

	    public boolean isInCheckBox(final int x, final int y) {
	        return checkBox.contains(x, y);
	    }

	    public void setSelected(final boolean selected) {
	        checkBox.setSelected(selected);
	    }

	    /**
	     * Colours and font are copied from any component; text, icon and tooltip are copied only
	     * from a JLabel.
	     */
	    public void decorate(final Component component) {
	        label.setForeground(component.getForeground());
	        label.setBackground(component.getBackground());
	        label.setFont(component.getFont());

	        if (component instanceof JLabel) {
	            final JLabel componentLabel = (JLabel) component;
	            label.setText(componentLabel.getText());
	            label.setIcon(componentLabel.getIcon());
	            final String toolTip = componentLabel.getToolTipText();
	            // The tooltip goes on the panel, because the panel is the component JTree queries
	            // for a row's tooltip.
	            setToolTipText(toolTip);
	        }
	        else {
	            // Clears the text and icon so nothing is left over from an earlier row.
	            label.setText(null);
	            label.setIcon(null);
	            label.setToolTipText(null);
	        }

	        setEnabled(component.isEnabled());
	    }

	    // The label is null while the JPanel super constructor runs
	    @Override
	    public void setOpaque(final boolean isOpaque) {
	        if (label != null) {
	            label.setOpaque(isOpaque);
	        }
	    }

	    @Override
	    public void setForeground(final Color fg) {
	        if (label != null) {
	            label.setForeground(fg);
	        }
	    }

	    @Override
	    public void setBackground(final Color bg) {
	        if (label != null) {
	            label.setBackground(bg);
	        }
	    }

	    @Override
	    public void setEnabled(final boolean enabled) {
	        // Passes the flag to the label and the check box; the panel's own enabled state is not
	        // changed.
	        UiUtils.setEnabled(enabled, label, checkBox);
	    }
	}
}
