/*
 * Edits how often a schedule recurs. A TypeSelectionPanel on the left picks Daily, Weekly or
 * Monthly, and a CardLayout panel on the right shows the matching editor under the card names
 * DAILY, WEEKLY and MONTHLY. When the type selection changes, TypeSelectionPanel calls back
 * setOccurrenceType, which activates exactly one of the three editors and shows its card.
 * setOccurrence copies a ScheduleOccurrence into every widget, or resets them all for null, and
 * getOccurrence builds a new ScheduleOccurrence from only the widgets of the selected type. All
 * widgets are created, registered and laid out before any value is set, because setting the type
 * switches cards that must already exist.
 */
package org.alrania.integration.client.ui.interchange.entity.schedule.page.occurrence;

import java.awt.CardLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.alrania.integration.client.ui.interchange.entity.schedule.resources.ScheduleResources;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.schedule.ScheduleOccurrence;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.time.DayOfTheWeekCheckBoxPanel;

/**
 * This panel handles the setup of supported occurrences.
 */
@SuppressWarnings("serial")
public class ScheduleOccurrencePanel
  extends InputPanel
{

// ========================================================================
// INSTANCE VARIABLES -- view
// ========================================================================

    private TypeSelectionPanel        typeSelectionPanel;
    private JPanel                    displayPanel;

    private Every_X_Panel             every_X_days_panel;
    private InputPanel              dailyPanel;

    private Every_X_Panel             every_X_weeks_panel;
    private DayOfTheWeekCheckBoxPanel dayOfTheWeekCheckBoxPanel;
    private WeeklyPanel             weeklyPanel;

    private Monthly_A_Panel         monthly_A_panel;
    private Monthly_B_Panel         monthly_B_panel;
    private MonthlyPanel            monthlyPanel;

// ========================================================================
// CONSTRUCTOR
// ========================================================================

    public ScheduleOccurrencePanel()
    {
        // The cast picks the ScheduleOccurrence constructor, since a bare null would match both
        // single-argument constructors and would not compile.
        this((ScheduleOccurrence)null);
    }

    /**
     *  Constructs a ScheduleOccurrencePanel initialized to use the occurrence
     * information of the given schedule.
     *
     * @param schedule  the schedule whose occurrence is used to initialize the
     *                  appearance and values of this panel.
     */
    public ScheduleOccurrencePanel( Schedule schedule )
    {
        // The schedule must be non-null; its getOccurrence result may be null, which gives the
        // blank form.
        this( schedule.getOccurrence() );
    }

    /**
     *  Constructs a ScheduleOccurrencePanel initialized to use the given
     * occurrence information.
     *
     * @param occurrence  used to initialize the appearance and values this
     *                    panel.  If this is null ScheduleOccurrencePanel
     *                    will create a blank input form.
     */
    public ScheduleOccurrencePanel( ScheduleOccurrence occurrence )
    {
        createComponents();
        addInputComponents();
        layoutComponents();

        setOccurrence( occurrence );
        // Runs after setOccurrence and all layout, so every component built above is made
        // non-opaque.
        UiUtils.setOpaqueRecursivelySkipDefaults( getUi(), false );
    }


// ========================================================================
// PUBLIC METHODS
// ========================================================================

    /**
     * Sets the values in this ScheduleOccurrencePanel to match the given
     * ScheduleOccurrence object.
     *
     * @param occurrence   the occurrence to copy.
     */
    public void setOccurrence( ScheduleOccurrence occurrence )
    {
        if(occurrence != null )
        {
            // Through TypeSelectionPanel.actionPerformed, setType switches the card only when the
            // type differs from the currently selected one, or from -1 when no button is selected
            // yet.
            typeSelectionPanel.setType( occurrence.getType() );
            every_X_days_panel.setValue( occurrence.get_Every_X_Days() );

            every_X_weeks_panel.setValue( occurrence.get_Every_X_Weeks() );
            dayOfTheWeekCheckBoxPanel.setSelection( occurrence.get_Weekly_On_These_Days() );

            monthly_A_panel.setDay( occurrence.get_Monthly_Day_In_Month() );
            monthly_A_panel.setMonth( occurrence.get_Monthly_of_Every_X_Months() );

            monthly_B_panel.setDayNum( occurrence.get_Monthly_B_Num() );
            monthly_B_panel.setDay( occurrence.get_Monthly_B_Day_Of_The_Week() );
            monthly_B_panel.set_Every_X_Month( occurrence.get_Monthly_B_Every_X_Month() );
            
            // Set last, after both monthly sub-panels hold their values; sub-panel activation only
            // changes here if the monthly editor is active.
            monthlyPanel.setMonthlyType( occurrence.getMonthlyType() );
        }
        else
        {
            typeSelectionPanel.setType( ScheduleOccurrence.DAILY );
            // setType fires no change when Daily is already selected, so the card and the active
            // flags are also set explicitly here.
            setOccurrenceType( ScheduleOccurrence.DAILY );

            every_X_days_panel.clearValue();

            every_X_weeks_panel.clearValue();
            dayOfTheWeekCheckBoxPanel.clearSelection();

            monthly_A_panel.clearDay();
            monthly_A_panel.clearMonth();

            // Blank defaults for the second monthly pattern are the first ordinal, Sunday through
            // the null fallback in setDay, and an empty month interval.
            monthly_B_panel.setDayNum( 1 );
            monthly_B_panel.setDay( null );
            monthly_B_panel.clear_Every_X_Month();
            
            // 0 selects the first monthly pattern, the Monthly_A_Panel.
            monthlyPanel.setMonthlyType( 0 );
        }
    }

// ========================================================================
// PACKAGE SCOPED METHODS
// ========================================================================

    // type is ScheduleOccurrence.DAILY, WEEKLY or MONTHLY
    void setOccurrenceType( int type )
    {
        // Other type values leave the visible card and the active flags unchanged.
        CardLayout layout = (CardLayout)displayPanel.getLayout();

        // TypeSelectionPanel passes its 1-based button position here, so the right card only shows
        // if the button order Daily, Weekly, Monthly lines up with these constants.
        switch(type)
        {
        case ScheduleOccurrence.DAILY :
            setDailyOccurrence( layout );
            break;
        case ScheduleOccurrence.WEEKLY :
            setWeeklyOccurrence( layout );
            break;
        case ScheduleOccurrence.MONTHLY :
            setMonthlyOccurrence( layout );
            break;
        }
    }

    private void setDailyOccurrence( CardLayout layout )
    {
        // Each of these three helpers activates one editor and deactivates the other two before
        // showing its card, so exactly one editor is active after any valid type change.
        dailyPanel.setActive( true );
        weeklyPanel.setActive( false );
        monthlyPanel.setActive( false );

        layout.show( displayPanel, "DAILY" );
    }

    private void setWeeklyOccurrence( CardLayout layout )
    {
        dailyPanel.setActive( false );
        weeklyPanel.setActive( true );
        monthlyPanel.setActive( false );

        layout.show( displayPanel, "WEEKLY" );
    }

    private void setMonthlyOccurrence( CardLayout layout )
    {
        dailyPanel.setActive( false );
        weeklyPanel.setActive( false );
        monthlyPanel.setActive( true );

        layout.show( displayPanel, "MONTHLY" );
    }

// ========================================================================
// CREATION METHODS
// ========================================================================

    private void createComponents()
    {
        createTypeSelectionPanel();

        createInputPanel();

        createEvery_X_DaysPanel();
        createDailyPanel();

        createEvery_X_WeeksPanel();
        createDayOfTheWeekCheckBoxPanel();
        createWeeklyPanel();

        createMonthlyPanel();

    }

    private void createTypeSelectionPanel()
    {
        typeSelectionPanel = new TypeSelectionPanel( this );
    }

    private void createInputPanel()
    {
        displayPanel = new JPanel();
        displayPanel.setBorder(new EmptyBorder(5,10,5,10));
        // The CardLayout shows one card at a time; cards are added under their names in
        // layoutComponents and picked by those same names in the three show calls.
        displayPanel.setLayout( new CardLayout() );
        displayPanel.setOpaque( false );
    }

    private void createEvery_X_DaysPanel()
    {
        // The day-interval bounds come from ScheduleOccurrence; this row's name is the literal
        // "Days", while the monthly rows are named by resource strings.
        every_X_days_panel = new Every_X_Panel( "Days", 
        										ScheduleResources.getString("Label.Every"), 
        										ScheduleResources.getString("Label.Days"), 
        										ScheduleOccurrence.EVERY_X_DAYS_MIN, 
        										ScheduleOccurrence.EVERY_X_DAYS_MAX );
    }

    private void createDailyPanel()
    {
        // A plain InputPanel serves as the Daily editor, so it can be switched on and off like the
        // weekly and monthly editors.
        dailyPanel = new InputPanel();
        dailyPanel.setOpaque( false );
    }

    private void createEvery_X_WeeksPanel()
    {
        every_X_weeks_panel = new Every_X_Panel( "Weeks", 
        										 ScheduleResources.getString("Label.Every"), 
        										 ScheduleResources.getString("Label.Weeks"), 
        										 ScheduleOccurrence.EVERY_X_WEEKS_MIN, 
        										 ScheduleOccurrence.EVERY_X_WEEKS_MAX);
    }

    private void createDayOfTheWeekCheckBoxPanel()
    {
        dayOfTheWeekCheckBoxPanel = new DayOfTheWeekCheckBoxPanel();
        dayOfTheWeekCheckBoxPanel.setOpaque( false );
    }

    private void createWeeklyPanel()
    {
        weeklyPanel = new WeeklyPanel( every_X_weeks_panel, 
                                         dayOfTheWeekCheckBoxPanel );
    }


    private void createMonthlyPanel()
    {
        createMonthly_A_Panel();
        createMonthly_B_Panel();

        // Both monthly sub-panels must exist before MonthlyPanel is built, since its constructor
        // registers them and lays them out.
        monthlyPanel = new MonthlyPanel( monthly_A_panel,
                                         monthly_B_panel );
    }

    private void createMonthly_A_Panel()
    {
        monthly_A_panel = new Monthly_A_Panel( ScheduleResources.getString("Label.Day"), 
        									   ScheduleResources.getString("Label.Month") );
    }

    private void createMonthly_B_Panel()
    {
        monthly_B_panel = new Monthly_B_Panel();
    }

    private void addInputComponents()
    {
        // The day-interval row is registered under dailyPanel rather than directly, so it sits
        // inside the Daily editor that setDailyOccurrence switches.
        dailyPanel.addInputPanel( every_X_days_panel );

        addInputPanel( typeSelectionPanel );

        addInputPanel( dailyPanel );

        addInputPanel( weeklyPanel );
        addInputPanel( monthlyPanel );
        // The weekly interval row and both monthly sub-panels are also registered directly with
        // this panel.
        addInputPanel( every_X_weeks_panel);
        addInputPanel( monthly_A_panel);
        addInputPanel( monthly_B_panel);

    }

    private void layoutComponents()
    {
        TwoColumnPanel panel = new TwoColumnPanel();
        panel.withAnchor( TwoColumnPanel.NORTHWEST );
        
        panel.addRow( typeSelectionPanel.getUi(), displayPanel );
        
        wrap( panel );

        // Inside the Daily card, horizontal glue keeps the interval row at the left and vertical
        // glue keeps it at the top.
        dailyPanel.setLayout( new BoxLayout( dailyPanel.getUi(), BoxLayout.PAGE_AXIS ) );

        JPanel lineOne = new JPanel();
        lineOne.setOpaque( false );
        lineOne.setLayout( new BoxLayout( lineOne, BoxLayout.LINE_AXIS ) );
        lineOne.add( every_X_days_panel.getUi() );
        lineOne.add( Box.createHorizontalGlue() );

        dailyPanel.add( lineOne );
        dailyPanel.add( Box.createVerticalGlue() );

        // These card names must match the strings passed to layout.show.
        displayPanel.add( dailyPanel.getUi(), "DAILY" );
        displayPanel.add( weeklyPanel.getUi(), "WEEKLY" );
        displayPanel.add( monthlyPanel.getUi(), "MONTHLY" );
    }


// ========================================================================
// PUBLIC METHODS
// ========================================================================

    /**
     * Creates a ScheduleOccurrence object with the values in this
     * ScheduleOccurrencePanel
     *
     * @return   a new ScheduleOccurrence object with the same values as those
     *           in this ScheduleOccurrence.
     */
    public ScheduleOccurrence getOccurrence()
    {
        // A new object is built on each call, and only the selected type's setter is called, so
        // values typed into hidden editors are not copied. If no type is selected, the object is
        // returned with no setter called at all.
        ScheduleOccurrence occurrence = new ScheduleOccurrence();

        // For Monthly, type 0 reads the day and interval pair; otherwise the ordinal, weekday and
        // interval of the second pattern are used. Cleared integer fields read as 0.
        int type = typeSelectionPanel.getSelectedType();

        if(type == ScheduleOccurrence.DAILY )
            occurrence.setDailyOccurrence( every_X_days_panel.getValue() );
        else
        if(type == ScheduleOccurrence.WEEKLY)
            occurrence.setWeeklyOccurrence( every_X_weeks_panel.getValue(),
                                            dayOfTheWeekCheckBoxPanel.getSelectedDays() );
        else
        if(type == ScheduleOccurrence.MONTHLY)
            if(monthlyPanel.getMonthlyType() == 0)
                occurrence.setMonthlyOccurrence(monthly_A_panel.getDay(),
                                                monthly_A_panel.getMonth());
            else
                occurrence.setMonthlyOccurence( monthly_B_panel.getDayNum(),
                                                monthly_B_panel.getDay(),
                                                monthly_B_panel.get_Every_X_Month() );

        return occurrence;
    }

}
