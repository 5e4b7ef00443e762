/*
 * Builds a TwoColumnPanel of caption and value rows and draws it onto a UiCanvas through decorate.
 * Captions are always labels in the caption style. String values become labels or read-only text
 * fields depending on the Mode fixed at construction, while other overloads turn Objects and Dates
 * into strings or take ready-made components. Styles and field width are read as each row is
 * added, so changing them affects only later rows.
 */
package org.alrania.application.ui.widget;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.util.text.ThreadSafeDateFormat;

/**
 * Simple UI provider that displays name-value pairs on two columns, using a static layout.
 */
public class BasicTwoColumnLabelDisplayer implements UiProvider
{
    /**
     * Decides only how the String-valued addRow overloads render the value; the icon and component
     * overloads ignore it.
     */
    public enum Mode { LABEL, TEXTFIELD };

    /* ------------------------------------------------------------
       Members
       ------------------------------------------------------------ */
     
    private static final ThreadSafeDateFormat DATE_FORMAT = new ThreadSafeDateFormat(
                    DateFormat.getDateTimeInstance());
    
    private final TwoColumnPanel layout;
    private TextStyle captionStyle;
    private TextStyle valueStyle;
    private Mode valueMode;
    private int fieldWidth;
    
    /* ------------------------------------------------------------
       Constructors
       ------------------------------------------------------------ */
     
    public BasicTwoColumnLabelDisplayer()
    {
        this(Mode.LABEL);
    }

    public BasicTwoColumnLabelDisplayer(Mode valueMode)
    {
        Preconditions.checkNotNull(valueMode, "valueMode");
        this.valueMode = valueMode;
        this.captionStyle   = TextStyles.DefaultBold;
        this.valueStyle     = TextStyles.DefaultText;
        this.layout         = new TwoColumnPanel();
        this.layout.withLeftInsets(0,0,5,10); // top/left/bottom/right
        this.fieldWidth     = -1;
        // Sets up the horizontal fill and weights (1.0, 0.0) that addRow with stretchToRight
        // restores after its row.
        setDefaultRightFillBehavior();
    }

    public void setCaptionStyle(TextStyle style)
    {
        Preconditions.checkNotNull(style, "style");
        this.captionStyle = style;
    }

    public void setValueStyle(TextStyle style)
    {
        Preconditions.checkNotNull(style, "style");
        this.valueStyle = style;
    }

    public void addRow(String caption, Object value)
    {
        // A null value shows as the text null rather than an empty cell.
        this.addRow(caption, value != null ? value.toString() : "null");
    }

    public void addRow(String caption, String value)
    {
        final JComponent valueComponent = valueMode == Mode.LABEL ?
                        makeValueLabel(value) : makeValueTextField(value);
        
        // The caption label is made with the caption style current at this call.
        layout.addRow(makeCaptionLabel(caption), valueComponent);
    }

    public void addRow(String caption, String value, Icon icon)
    {
        // Always a label, even in TEXTFIELD mode; the icon is set on it before the row is added.
        final JLabel label = makeValueLabel(value);
        label.setIcon(icon);
        addRow(caption, label);
    }

    public void addRow(String caption, JLabel label)
    {
        layout.addRow(makeCaptionLabel(caption), label);
    }

    public void addRow(String caption, Date date)
    {
        // Dates use the shared date-time format from DateFormat.getDateTimeInstance, the default
        // locale's style; a null Date shows as ?.
        this.addRow(caption, date != null ? DATE_FORMAT.format(date) : "?");
    }

    public void addRow(String caption, JComponent comp, boolean stretchToRight)
    {
        if (stretchToRight)
        {
            // Anchors the caption to the top left and lets this one component fill both
            // directions.
            layout.withLeftAnchor(TwoColumnPanel.NORTHWEST);
            layout.withRightWeights(1.0, 1.0);
            layout.withRightFill(TwoColumnPanel.BOTH);
        }

        layout.addRow(makeCaptionLabel(caption), comp);

        if (stretchToRight)
        {
            // Restores the right-column fill and weights for the following rows.
            setDefaultRightFillBehavior();
        }
    }

    public void decorate(UiCanvas canvas)
    {
        layout.decorate(canvas);
    }
    
    public void requestFocus()
    {
        // Nothing to do
    }
    
    /* ------------------------------------------------------------
       UI Factory utility methods
       ------------------------------------------------------------ */

    public JLabel makeCaptionLabel(String caption)
    {
        return captionStyle.makeLabel(caption);
    }
    
    public JLabel makeValueLabel(String value)
    {
        final JLabel label = valueStyle.makeLabel(value);
        // The tool tip repeats the value so that text cut off by the column can still be read in
        // full.
        label.setToolTipText(value);
        return label;
    }
    
    public JTextField makeValueTextField(String value)
    {
        final JTextField fld = new KongaTextField(value);
        // Negative widths, including the default -1, leave the field's column count untouched.
        if (fieldWidth >= 0)
        {
            fld.setColumns(fieldWidth);
        }
        fld.setEditable(false);
        fld.setToolTipText(value);
        // Moving the caret to 0 shows the start of a value longer than the field.
        fld.setCaretPosition(0);
        fld.setBackground(Color.WHITE);
        
        return fld;
    }

    /**
     * Sets the number of columns of the value text fields created afterwards.
     * A negative value (the default is -1) leaves the column count unset.
     *
     * @see    JTextField#setColumns(int)
     */
    public void setFieldWidth(int fieldWidth)
    {
        this.fieldWidth = fieldWidth;
    }

    private void setDefaultRightFillBehavior()
    {
        layout.withRightFill(TwoColumnPanel.HORIZONTAL);
        layout.withRightWeights(1.0, 0.0);
    }
}
