/*
 * Builds a one-row input from an optional leading label and an integer field bounded by the given
 * minimum and maximum, used for entries like "every X days". The constructor stores the bounds,
 * then creates the components, registers the field with the base panel and lays out the row. The
 * steps run in that order because each later step uses what createComponents made. Callers read
 * and write the number through getValue, setValue and clearValue, and setActive also enables or
 * disables the label.
 */
package org.alrania.integration.client.ui.interchange.entity.schedule.page.occurrence;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.IntegerInputField;
import org.alrania.ui.input.LabelIconFieldDecorator;
import org.alrania.ui.layout.BoxBuilder;

@SuppressWarnings("serial")
final class Every_X_Panel
  extends InputPanel
{

// ========================================================================
// INSTANCE VARIABLES -- view
// ========================================================================

    private final String         name;
    private IntegerInputField    inputField;
    private final int            minValue;
    private final int            maxValue;
    private JLabel               frontLabel;
    private final LabelIconFieldDecorator fieldDecorator;

// ========================================================================
// CONSTRUCTOR
// ========================================================================

    public Every_X_Panel( String name, String frontText, String backText, int minValue, int maxValue )
    {
        this.name        = name;
        this.minValue    = minValue;
        this.maxValue    = maxValue;

        fieldDecorator = new LabelIconFieldDecorator();
        fieldDecorator.setHorizontalTextPosition( SwingConstants.RIGHT );

        setOpaque( false );

        createComponents(frontText,backText);
        addInputComponents();
        layoutComponents();
    }

// ========================================================================
// CREATION METHODS
// ========================================================================

    private void createComponents(String frontText,String backText)
    {
        // The label is only created for non-null, non-empty text; otherwise frontLabel stays null,
        // which is why setActive checks for null before using it. Monthly_A_Panel passes null for
        // its month row, so that row has no leading label.
        if(frontText != null && frontText.length() > 0)
            frontLabel       = new JLabel(frontText);
        inputField    = InputFieldFactory.getIntegerInputField( name, backText, minValue, maxValue, 3 );
        inputField.setSelectAllWhenFocused( true );
    }

    private void addInputComponents()
    {
        addInputField( inputField, inputField, inputField );
    }

    private void layoutComponents()
    {
        BoxBuilder.horizontal( getUi() ).addAllWithSpace( 3,
                                                          frontLabel,
                                                          InputFieldFactory.getCapsule( inputField, 1 ) );
    }

// ========================================================================
// PUBLIC METHODS
// ========================================================================

    /**
     * Returns the integer in the input fields.  If there's a non-integer in the
     * input field this returns zero.
     *
     * @return  the integer in this Every X panel.
     */
    public int getValue() throws NumberFormatException
    {
        // Where the minimum is 1, as in both monthly panels, the 0 fallback lies outside the
        // allowed range, so it cannot be mistaken for a valid entry.
        return inputField.getIntValue( 0 );
    }

    public void setValue( int value )
    {
        inputField.setValue( value );
    }

    public void clearValue()
    {
        // Clearing writes empty text rather than a number, so a later getValue falls back to 0.
        inputField.setValue( "" );
    }

    @Override
	public void setActive( boolean isActive )
    {
        super.setActive( isActive );
        // frontLabel is never passed to addInputField, so its enabled state is set here by hand
        // after the base call.
        if(frontLabel != null)
        	frontLabel.setEnabled( isActive );
    }

}
