/*
 * Builds the "day D of every M months" monthly pattern from two Every_X_Panel rows placed side by
 * side: a day field bounded 1 to 31 with a leading label, and a month-interval field bounded 1 to
 * 12 without one. The constructor only calls createComponents, which also registers both rows with
 * the base panel and lays them out. The getters, setters and clear methods pass straight through
 * to the matching row, so a cleared or non-numeric entry reads back as 0.
 */
package org.alrania.integration.client.ui.interchange.entity.schedule.page.occurrence;

import org.alrania.integration.client.ui.interchange.entity.schedule.resources.ScheduleResources;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.BoxBuilder;

@SuppressWarnings("serial")
final class Monthly_A_Panel
  extends InputPanel
{

// ========================================================================
// INSTANCE VARIABLES -- view
// ========================================================================

    private Every_X_Panel      dayPanel;
    private Every_X_Panel      monthPanel;

// ========================================================================
// CONSTRUCTOR
// ========================================================================

    public Monthly_A_Panel( String dayPanelName, String monthPanelName )
    {
        setOpaque( false );

        createComponents( dayPanelName, monthPanelName );
    }

// ========================================================================
// CREATION METHODS
// ========================================================================

    private void createComponents( String dayPanelName,
                                   String monthPanelName )
    {
        dayPanel = new Every_X_Panel( dayPanelName, 
                                      ScheduleResources.getString("Label.Day"),
                                      ScheduleResources.getString("Label.ofEvery"),
                                      1, 
                                      31 );

        // A null front text gives this row no leading label, so the two rows read as one phrase
        // with only the day row's label in front.
        monthPanel = new Every_X_Panel( monthPanelName,
                                        null, 
                                        ScheduleResources.getString("Label.Months"),
                                        1, 
                                        12 );

        addInputPanel( dayPanel );
        addInputPanel( monthPanel );

        // Layout runs after both rows exist and are registered, since it places their components.
        layoutComponents();
    }


    private void layoutComponents()
    {
        BoxBuilder.horizontal( getUi() ).of( dayPanel.getUi(),
                                             monthPanel.getUi() );

    }


// ========================================================================
// PUBLIC METHODS
// ========================================================================

    public int getDay()
    {
        return dayPanel.getValue();
    }

    public void setDay( int day )
    {
        dayPanel.setValue( day );
    }

    public void clearDay()
    {
        dayPanel.clearValue();
    }

    public int getMonth()
    {
        return monthPanel.getValue();
    }

    public void setMonth( int month )
    {
        monthPanel.setValue( month );
    }

    public void clearMonth()
    {
        monthPanel.clearValue();
    }

}
