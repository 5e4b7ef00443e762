package org.alrania.ui.widget.text;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

import org.alrania.system.ArgCheck;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.Label;

/**
 * <p>A vanilla {@link javax.swing.JTextField} with an icon at its beginning.
 * It allows the icon to change without affecting the rest of the text field.</p>
 * 
 * <pre>
 *   &#x250C;&#x252C;&#x2500;&#x2500;&#x2500;&#x2500;&#x2510;
 * [I&#x2502;Text... &#x2503;] &#x21D0; IconTextField
 *   &#x2514;&#x2534;&#x2500;&#x2500;&#x2500;&#x2500;&#x2518;
 * </pre>
 * 
 * <p>{@code IconTextField} objects are <strong>not</strong> thread-safe.</p>
 */
@Deprecated
public class IconTextField 
	implements	UiProvider, Label
{
	//- PRIVATE ATTRIBUTES -----------------------------------------------------------------------------------------------
	
	private final JTextField		textField;
	private final JLabel			label;
	private final JPanel			ui;
	
	/**
	 * Pixels between the icon and the text; it applies only when an icon is present.
	 */
	private int						iconGap	= 3;
	
	//- PUBLIC CONSTRUCTORS ----------------------------------------------------------------------------------------------
	
	/**
	 * Creates an {@code IconTextField} with an specified initial icon.
	 * 
	 * @param textField the text field component.
	 * @param icon the initial icon to use.
	 */
	public IconTextField(JTextField textField, Icon icon)
	{
		// A null icon is allowed; the layout then gives the label zero size.
		if (textField == null)
			throw new NullPointerException("textField");
		
		this.textField	= textField;
		this.label		= new JLabel(icon);
		// The panel copies the field's border and background here, before prepareTextField clears
		// the border; reversing these two calls would leave the panel without a border.
		this.ui			= createUi(textField);
		
		prepareTextField(textField);
		layoutUi();
	}
	
	//- PUBLIC OPERATIONS ------------------------------------------------------------------------------------------------
	
	/**
	 * Changes the icon shown at the beginning of the box.
	 */
	@Override
	public void setIcon(Icon icon)
	{
		label.setIcon(icon);
	}
	
	//- UiProvider Interface ---------------------------------------------------------------------------------------------
	
	/**
	 * Decorates the specified canvas with the contents of this box.
	 */
	@Override
	public void decorate(UiCanvas canvas)
	{
		canvas.display(ui);
	}
	
	/**
	 * Requests focus to this box's text field. This operation is only
	 * effective if it is performed after the box has been decorated on
	 * a canvas; if the UI has not yet been made visible, it will do
	 * nothing.
	 */
	@Override
	public void requestFocus()
	{
		textField.requestFocusInWindow();
	}
	
	//- Label Interface --------------------------------------------------------------------------------------------------
	
	/**
	 * Returns this {@link IconTextField} object as a
	 * {@link UiProvider} instance.
	 */
	@Override
	public UiProvider asUiProvider()
	{
		return this;
	}
	
	/**
	 * Sets the background color of this box.
	 */
	@Override
	public void setBackgroundColor(Color color)
	{
		ui.setBackground(color);
	}
	
	/**
	 * Sets the font of the this box's text component.
	 */
	@Override
	public void setFont(Font font)
	{
		textField.setFont(font);
	}
	
	/**
	 * Sets the text of this box.
	 */
	@Override
	public void setText(String txt)
	{
		textField.setText(txt);
		// The caret moves to 0 so a text longer than the field shows its beginning, not its end.
		textField.setCaretPosition(0);
	}
	
	/**
	 * Sets the text this box displays using a
	 * {@link MnemonicString MnemonicString} object.
	 */
	@Override
	public void setText(MnemonicString s)
	{
		setText(s.getText());
	}
	
	/**
	 * Sets the color of the text in this box.
	 */
	@Override
	public void setTextColor(Color color)
	{
		textField.setForeground(color);
	}
	
	/**
	 * Sets the box's tool tip text.
	 */
	@Override
	public void setToolTip(String t)
	{
		textField.setToolTipText(t);
	}

	/**
	 * <p>Setting the border of an {@code IconTextField} has no effect. Instead,
	 * the border of the text field, obtained at the moment of construction,
	 * is drawn around the label and text field components.</p>
	 */
	@Override
	public void setBorder(Border border)
	{
		// This method has no effect.
	}
	
	//-------------------------------------------------------------------------
	//  Properties
	//-------------------------------------------------------------------------
	
	/**
	 * Sets the actual number of pixels between the textbox and the icon contained in it.
	 */
	public void setIconGap(int gap)
	{
		// A new gap takes effect only at the next layout of the panel; no relayout is triggered.
		ArgCheck.checkNotNegative(gap, "gap");
		this.iconGap = gap;
	}

	//- PRIVATE OPERATIONS -----------------------------------------------------------------------------------------------
	
	private JPanel createUi(JTextField textField)
	{
		JPanel panel = new JPanel(new Layout()) {
			@Override
			public void setOpaque(boolean isOpaque)
			{
				// The panel stays opaque whatever callers request, so it paints the background
				// behind the transparent text field.
				super.setOpaque(true); // always paints itself
			}
		};
		panel.setBorder(textField.getBorder());
		panel.setBackground(textField.getBackground());
		return panel;
	}
	
	private void prepareTextField(JTextField textField)
	{
		// The border moves to the surrounding panel and the field becomes transparent, so icon and
		// text appear inside one box.
		textField.setBorder(null);
		textField.setOpaque(false);
	}
	
	private void layoutUi()
	{
		ui.add(label);
		ui.add(textField);
	}
	
	//- NESTED CLASSES ---------------------------------------------------------------------------------------------------
	
	private class Layout
		implements	LayoutManager
	{
		@Override
		public void addLayoutComponent(String name, Component comp)
		{
		}

		@Override
		public void removeLayoutComponent(Component comp)
		{
		}

		@Override
		public void layoutContainer(Container parent)
		{
			// Bounds are set while holding the AWT tree lock, as Swing layout managers do, so
			// component changes elsewhere cannot interleave.
			synchronized(parent.getTreeLock())
			{
				Insets parentInsets = parent.getInsets();
				
				int parentWidth		= parent.getWidth();
				// The width available inside the panel's left and right insets.
				int width			= parentWidth - parentInsets.left - parentInsets.right;
				int x				= parentInsets.left;
				int y				= parentInsets.top;
				
				Icon icon = label.getIcon();
				if (icon != null)
				{
					int gap = iconGap;
					
					int iconDim = icon.getIconWidth();
					
					// The label takes the icon's exact width and height; e.g. a 16x16 icon at left
					// inset 2 occupies x 2 to 18.
					label.setBounds(x, y, iconDim, icon.getIconHeight());
					
					// With width 100, insets 2 and 2, a 16-pixel icon and gap 3, the text field
					// starts at x=21 and is 77 wide.
					x     += iconDim + gap;
					width -= iconDim + gap;
					
					// The text field keeps its preferred height even when the panel is taller.
					textField.setBounds(x, y, width, textField.getPreferredSize().height);
				}
				else
				{
					// Without an icon, the gap is not applied and the text field starts at the
					// left inset.
					label.setBounds(x, y,     0, 0);
					textField.setBounds(x, y, width, textField.getPreferredSize().height);
				}
			}
		}

		@Override
		public Dimension minimumLayoutSize(Container parent)
		{
			synchronized(parent.getTreeLock())
			{
				Dimension icon			= getIconSize();
				Dimension txtMinimum	= textField.getMinimumSize();
				Insets parentInsets		= parent.getInsets();
				
				// The minimum width is icon width plus the field's minimum width plus the insets;
				// the icon gap is not counted.
				int width = icon.width + txtMinimum.width + parentInsets.left + parentInsets.right;
				int height = Math.max(icon.height, txtMinimum.height) + parentInsets.top + parentInsets.bottom;
				
				return new Dimension(width, height);
			}
		}

		@Override
		public Dimension preferredLayoutSize(Container parent)
		{
			synchronized(parent.getTreeLock())
			{
				Dimension icon				= getIconSize();
				Dimension txtPreferred		= textField.getPreferredSize();
				Insets parentInsets			= parent.getInsets();
				
				int gap = label.getIcon() != null ? iconGap : 0;
				int width = icon.width + gap + txtPreferred.width + parentInsets.left + parentInsets.right;
				// The height is the taller of icon and text field, plus the top and bottom insets.
				int height = Math.max(icon.height, txtPreferred.height) + parentInsets.top + parentInsets.bottom;
				
				return new Dimension(width, height);
			}
		}
		
		private Dimension getIconSize()
		{
			Icon icon = label.getIcon();
			
			// A missing icon counts as zero width and height.
			int iconWidth = icon != null ? icon.getIconWidth() : 0;
			int iconHeight = icon != null ? icon.getIconHeight() : 0;
			
			return new Dimension(iconWidth, iconHeight);
		}
	}
}
