/*
 * Puts a component below a toolbar row made of a title label and right-aligned buttons. It gives
 * the component a titled border with no title, so the label appears where the title would be.
 * decorate builds the row with Horizontal, sets the component's border, and hands the given canvas
 * a BorderLayoutBuilder with the row to the north and the component in the center. The font,
 * color, inside border and buttons are read only when decorate runs, so setters and addButton must
 * be called before it. Each call rebuilds the row and replaces the component's border.
 */
package org.alrania.ui.util.border;

import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.alrania.lang.Arrays2;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.widget.button.ButtonUtils;

/**
 * Generates and decorates a {@link UiCanvas} with a title and a panel of
 * right-aligned buttons above a given {@link JComponent} such that the
 * toolbar on top and the component are inside a titled border.
 */
public final class TitledToolbar implements UiProvider
{
    private final JComponent component;
    private final String title;
    /**
     * The constructor array is copied into a growable list so that addButton can append to it.
     */
    private final List<JComponent> buttons;
    private Border insideBorder;
    private Font titleFont;
    private Color titleColor;
    
    public TitledToolbar(JComponent component, String title)
    {
        this(component, title, new JComponent[] {});
    }
    
    public TitledToolbar(JComponent component, String title, Action ... buttons)
    {
        this(component, title, toButtons(buttons));
    }
    
    /**
     * Each action becomes a JButton through ButtonUtils.ACTION_TO_BUTTON, in array order.
     */
    private static JComponent[] toButtons(Action[] actions)
    {
        return (JComponent[]) Arrays2.transform(actions, JButton.class, ButtonUtils.ACTION_TO_BUTTON);
    }
    
    public TitledToolbar(JComponent component, String title, JComponent ... buttons)
    {
        this.component = component;
        this.title = title;
        this.buttons = Lists.newArrayList(buttons);
    }
    
    public void addButton(JComponent button)
    {
        buttons.add(button);
    }

    public void setTitleFont(Font titleFont)
    {
        this.titleFont = titleFont;
    }
    
    public void setTitleColor(Color titleColor)
    {
        this.titleColor = titleColor;
    }
    
    public void setInsideBorder(Border insideBorder)
    {
        this.insideBorder = insideBorder;
    }
    
    public void decorate(UiCanvas drawable)
    {
        UiProvider toolbar = createToolbar();
        doLayout(toolbar).decorate(drawable);
    }
    
    private UiProvider createToolbar()
    {
        JLabel labelChecker = createTitleLabel();
        // The label is indented by Helper's estimate of where a titled border places its text, so
        // that it lines up with the border drawn below.
        int leftMargin = new Helper().getLeftMargin(labelChecker);
        
        // From left to right: the indent, the title, glue that pushes the buttons to the right
        // edge, then the buttons with 10 of spacing.
        return 
            Horizontal.box()
                .bottomAligned()
                .nonOpaque()
                .rigid(leftMargin) // just slightly to the right of the border
                .add(labelChecker)
                .glue()
                .addAllWithSpace(10, buttons);
    }
    
    private JLabel createTitleLabel()
    {
        JLabel titleLabel = new JLabel(title);
        if (titleFont != null)
        {
            titleLabel.setFont(titleFont);
        }
        if (titleColor != null)
        {
            titleLabel.setForeground(titleColor);
        }
        return titleLabel;
    }
    
    private BorderLayoutBuilder doLayout(UiProvider toolbar)
    {
        Border border = getComponentBorder();
        // Overwrites any border the component already had.
        component.setBorder(border);
        
        BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 2);
        layout.north(toolbar).center(component).nonOpaque();
        
        return layout;
    }
    
    private Border getComponentBorder()
    {
        BorderBuilder border = new BorderBuilder();
        border.titled(null); // title will be placed into toolbar; but we'll use its spacing
        // A null inside border leaves only the titled border, because BorderBuilder.add keeps the
        // nesting order intact.
        border.add(insideBorder);
        return border;
    }
    
    public void requestFocus()
    {
        component.requestFocusInWindow();
    }
    
    /**
     * Subclasses TitledBorder only to reach getBorder, the border that a titled border draws its
     * title over.
     */
    private static final class Helper extends TitledBorder
    {
        public Helper()
        {
            super("");
        }

        public int getLeftMargin(JComponent component)
        {
            // Approximates the horizontal offset of a titled border's title text,
            // plus the left inset of its inner border
            int margin = 2 + 3 + 2;
            
            // Example: with an inner border whose left inset is 2, the margin is 2 + 3 + 2 + 2 =
            // 9.
            Border inner = getBorder();
            if (inner != null)
            {
                margin += inner.getBorderInsets(component).left;
            }
            
            return margin;
        }
    }
}
