/*
 * Builds the "the Nth weekday of every X months" monthly pattern. It is made of a leading label, a
 * combo box of ordinals, a day-of-the-week combo box and an Every_X_Panel for the month interval,
 * bounded 1 to 12. The ordinal box is read and written as a 1-based number: positions 1 to 4 stand
 * for the first four ordinals and 5 for the last one. Both combo boxes are wrapped as input fields
 * and the month row is added as a child input panel, while setActive toggles the label and both
 * combo boxes directly.
 */
package org.alrania.integration.client.ui.interchange.entity.schedule.page.occurrence;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.alrania.integration.client.ui.interchange.entity.schedule.resources.ScheduleResources;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.time.DayOfTheWeekComboBox;
import org.alrania.ui.widget.combobox.KongaComboBox;
import org.alrania.util.time.DayOfTheWeek;

@SuppressWarnings("serial")
final class Monthly_B_Panel
  extends InputPanel
{

// ========================================================================
// CONSTANTS
// ========================================================================

    public static final String VALUE_CHANGED = "ValueChanged";


// ========================================================================
// INSTANCE VARIABLES -- view
// ========================================================================

    private JComboBox    dayNumBox;
    private DayOfTheWeekComboBox dayBox;
    private Every_X_Panel every_X_month_panel;
    private JLabel frontLabel;

// ========================================================================
// CONSTRUCTOR
// ========================================================================

    public Monthly_B_Panel()
    {
        setOpaque( false );

        createComponents();
        addInputComponents();
        layoutComponents();
    }

// ========================================================================
// PUBLIC METHODS
// ========================================================================

    public int getDayNum()
    {
        // Maps the 0-based list position to a 1-based number; for example, the "Last" entry at
        // index 4 returns 5, and a getSelectedIndex of -1 would give 0.
        return dayNumBox.getSelectedIndex() + 1;
    }

    public void setDayNum( int value )
    {
        // Values outside 1 to 5 fall back to the first entry; setDayNum(3) selects index 2, while
        // 0 or 6 select index 0.
        if(value > 0 && value <= 5)
            dayNumBox.setSelectedIndex( value - 1 );
        else
            dayNumBox.setSelectedIndex( 0 );
    }

    public DayOfTheWeek getDay()
    {
        return dayBox.getSelectedItem();
    }

    public void setDay( DayOfTheWeek value )
    {
        // A null day selects Sunday, which ScheduleOccurrencePanel relies on for its blank-form
        // default.
        if(  value != null )
            dayBox.setSelectedItem( value );
        else
            dayBox.setSelectedItem( DayOfTheWeek.Sunday );
    }

    public int get_Every_X_Month()
    {
        return every_X_month_panel.getValue();
    }

    public void set_Every_X_Month( int value )
    {
        every_X_month_panel.setValue( value );
    }

    public void clear_Every_X_Month()
    {
        every_X_month_panel.clearValue();
    }

// ========================================================================
// CREATION METHODS
// ========================================================================

    private void createComponents()
    {
        createDayNumBox();
        createDayBox();

        createEvery_X_MonthPanel();
        createFrontLabel();
    }

    private void createDayNumBox()
    {
        // The order of these five options fixes the number mapping in getDayNum and setDayNum, so
        // reordering them changes what is stored.
        Object[] options = {ScheduleResources.getString( "1st" ), 
                       		ScheduleResources.getString( "2nd" ), 
                       		ScheduleResources.getString( "3rd" ), 
                       		ScheduleResources.getString( "4th" ), 
                       		ScheduleResources.getString( "Last" ) };

        dayNumBox = new KongaComboBox( options );
    }

    private void createDayBox()
    {
    	dayBox = new DayOfTheWeekComboBox();
    }

    private void createEvery_X_MonthPanel()
    {
        every_X_month_panel = new Every_X_Panel( ScheduleResources.getString( "Label.Month" ), 
        										 ScheduleResources.getString( "Label.ofEvery" ), 
        										 ScheduleResources.getString( "Label.Month" ),
                                                 1,
                                                 12 );
    }

    private void createFrontLabel()
    {
        frontLabel = new JLabel(ScheduleResources.getString("The"));
    }

    private void addInputComponents()
    {
        addInputPanel( every_X_month_panel );
        // Both combo boxes are registered under empty names, unlike the named integer row.
        addInputField( new ComboBoxInputField( "", dayNumBox ) );
        addInputField( new ComboBoxInputField( "", dayBox ) );
    }

    private void layoutComponents()
    {
        BoxBuilder.horizontal( getUi() )
                  .add( frontLabel )
                  .addAllWithSpace( 5, dayNumBox,
                                      dayBox,
                                      every_X_month_panel.getUi() );
    }

    @Override
	public void setActive( boolean isActive )
    {
        super.setActive( isActive );
        // The label and both combo boxes are enabled or disabled here directly, after the base
        // call.
        frontLabel.setEnabled( isActive );
        dayNumBox.setEnabled(isActive);
        dayBox.setEnabled(isActive);
    }

}
