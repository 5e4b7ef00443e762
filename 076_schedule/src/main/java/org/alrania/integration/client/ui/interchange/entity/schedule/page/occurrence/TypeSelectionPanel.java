/*
 * Shows the three occurrence types as a column of radio buttons and reports the choice as a
 * 1-based number by button position: Daily 1, Weekly 2, Monthly 3. A selection can change by a
 * click, by setType, or by an undo or redo of the button group, and each runs actionPerformed.
 * That method passes the selected number to the owning ScheduleOccurrencePanel's setOccurrenceType
 * and then fires an input-changed notice. Because that callback switches the owner's cards,
 * setType must not be called before the owner has built its display panel; the owner only calls it
 * from setOccurrence, after layout.
 */
package org.alrania.integration.client.ui.interchange.entity.schedule.page.occurrence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JRadioButton;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import org.alrania.integration.client.ui.interchange.entity.schedule.resources.ScheduleResources;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.undo.ButtonGroupUndoableEdit;
import org.alrania.ui.input.undo.UndoableButtonGroup;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.button.KongaRadioButton;

@SuppressWarnings("serial")
class TypeSelectionPanel
  extends InputPanel
  implements ActionListener
{

// ========================================================================
// INSTANCE VARIABLES
// ========================================================================

    private final ScheduleOccurrencePanel mainPanel;

    /**
     * The label order sets the type numbers: the label at index x becomes type x + 1.
     */
    private final String[]              labels         = { ScheduleResources.getString("Label.Daily"), 
    												ScheduleResources.getString("Label.Weekly"), 
    												ScheduleResources.getString("Label.Monthly") };
    /**
     * Filled in createAndAddRadioButtons with one button per label, in the same order.
     */
    private final JRadioButton[]        selector       = new JRadioButton[ labels.length ];



// ========================================================================
// CONSTRUCTOR
// ========================================================================

    public TypeSelectionPanel( ScheduleOccurrencePanel mainPanel )
    {
        this.mainPanel = mainPanel;

        setOpaque( false );

        createAndAddRadioButtons();
    }

// ========================================================================
// PUBLIC METHODS
// ========================================================================

    public void setType( int type )
    {
        // Read before the selection changes, so that a real change can be detected below.
        int oldType = getSelectedType();

        switch(type)
        {
        // Types 1 to 3 select the button at type - 1, and anything else selects Daily. For
        // example, setType(7) selects the first button, and since 7 never equals the old type, the
        // event still fires.
        case 1 :
        case 2 :
        case 3 :
            selector[ type - 1 ].setSelected( true );
            break;
        default :
            selector[ 0 ].setSelected( true );
            break;
        }

        // setSelected does not fire action listeners, so a synthetic event drives the owner's card
        // switch.
        if(oldType != type)
            actionPerformed( new ActionEvent( this,
                                              ActionEvent.ACTION_PERFORMED,
                                              "set_type" ) );
    }

    public int getSelectedType()
    {
        for(int x = 0; x < selector.length; ++x)
        {
            if(selector[ x ].isSelected())
                return x + 1;
        }
        // -1 means no button in the group is selected.
        return -1;
    }

    public void actionPerformed( ActionEvent e )
    {   // Set the new types in the main panel.
        // The first selected button wins; if none is selected, the owner is not called, but the
        // change notice is still fired.
        for(int x = 0; x < selector.length; ++x)
        {
            if(selector[ x ].isSelected())
            {
                mainPanel.setOccurrenceType( x + 1 );
                break;
            }
        }

        fireInputChanged( selector, null );
    }

// ========================================================================
// PRIVATE METHODS
// ========================================================================

    private void createAndAddRadioButtons()
    {
        OneColumnPanel columnPanel = new OneColumnPanel();
        columnPanel.withInsets( 3, 0, 10, 10 );
        ButtonGroup group = createButtonGroup();

        for(int x = 0; x < labels.length; ++x)
        {
            JRadioButton selectButton = createRadioButton(labels[x], group);
            // This panel is each button's listener, so a click runs actionPerformed.
            selectButton.addActionListener( this );
            columnPanel.add( selectButton );

            selector[ x ] = selectButton;
        }

        wrap( columnPanel );
    }

    private ButtonGroup createButtonGroup()
    {
        RadioButtonGroup group = new RadioButtonGroup();
        addChangeSource( group );
        return group;
    }

    private JRadioButton createRadioButton( String title, ButtonGroup group )
    {
        JRadioButton radioButton = new KongaRadioButton(title, false);
        group.add( radioButton );
        radioButton.setOpaque( false );
        return radioButton;
    }

    @SuppressWarnings("serial")
	private class RadioButtonGroup extends UndoableButtonGroup
    {
        /**
         * Undo and redo restore the group's selection, so each then runs actionPerformed to move
         * the owner's card to the restored type. The event source is the edit, which
         * actionPerformed never reads.
         */
        protected UndoableEdit createUndoableEdit( ButtonModel oldSelection, ButtonModel newSelection )
        {
            return new ButtonGroupUndoableEdit( this, oldSelection, newSelection )
            {
                public void redo() throws CannotRedoException
                {
                    super.redo();
                    TypeSelectionPanel.this.actionPerformed( new ActionEvent( this,
                                                                               ActionEvent.ACTION_PERFORMED,
                                                                               "redo" ) );
                }

                public void undo() throws CannotUndoException
                {
                    super.undo();
                    TypeSelectionPanel.this.actionPerformed( new ActionEvent( this,
                                                                               ActionEvent.ACTION_PERFORMED,
                                                                               "undo" ) );
                }
            };
        }
    }


}
