/*
 * Lets the user pick one of two monthly patterns with a pair of radio buttons, each placed beside
 * the sub-panel it controls. Type 0 means the first button and the Monthly_A_Panel; any other
 * state means the second button and the Monthly_B_Panel. A selection can change by a click, by
 * setMonthlyType, or by an undo or redo of the button group, and each of these ends in
 * setSubPanelState, which enables only the chosen sub-panel. That method does nothing while this
 * panel is inactive, so setActive applies the choice again when the panel is switched on.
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

import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.undo.ButtonGroupUndoableEdit;
import org.alrania.ui.input.undo.UndoableButtonGroup;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.button.KongaRadioButton;

@SuppressWarnings("serial")
class MonthlyPanel
  extends InputPanel
{

// ========================================================================
// INSTANCE VARIABLES -- view
// ========================================================================

    private JRadioButton type_A_selector;
    private JRadioButton type_B_selector;
    private final Monthly_A_Panel  panelA;
    private final Monthly_B_Panel  panelB;

// ========================================================================
// CONSTRUCTOR
// ========================================================================

    public MonthlyPanel( Monthly_A_Panel panelA,
                       Monthly_B_Panel panelB )
    {
        this.panelA = panelA;
        this.panelB = panelB;

        setOpaque( false );

        createSelectors();
        addInputComponents();
        layoutComponents();
    }

// ========================================================================
// PUBLIC METHODS
// ========================================================================

    @Override
	public void setActive( boolean isActive )
    {
        super.setActive( isActive );
        // After the base call, only the sub-panel of the unselected type is switched off; the
        // selected one keeps whatever state the base call left it in.
        if(isActive)
        {
            if(getMonthlyType() == 0)
                panelB.setActive(false);
            else
                panelA.setActive(false);
        }
    }

    public int getMonthlyType()
    {
        // Any state where the first button is not selected, including no selection at all, reads
        // as type 1.
        return type_A_selector.isSelected() ?
            0 :
            1;
    }

    public void setMonthlyType(int value)
    {
        // Only 0 picks the first pattern; for example, 1 and 2 both select the second button.
        if(value == 0)
            type_A_selector.setSelected(true);
        else
            type_B_selector.setSelected(true);
            
        // setSelected does not fire the buttons' action listeners, so the sub-panels are re-synced
        // here explicitly.
        setSubPanelState();
    }

// ========================================================================
// PRIVATE METHODS
// ========================================================================

    private void createSelectors()
    {
        RadioButtonGroup group = new RadioButtonGroup();
        addChangeSource( group );

        ActionListener actionListener = new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                setSubPanelState();
            }
        };
        type_A_selector = createRadioButton( group, actionListener );
        type_B_selector = createRadioButton( group, actionListener );
    }

    private JRadioButton createRadioButton( ButtonGroup group, ActionListener listener )
    {
        JRadioButton selector = new KongaRadioButton();
        group.add( selector );
        selector.setOpaque( false );
        selector.addActionListener( listener );
        return selector;
    }

    private void addInputComponents()
    {
        addInputPanel( panelA );
        addInputPanel( panelB );
    }

    private void layoutComponents()
    {
        TwoColumnPanel panel = new TwoColumnPanel();
        panel.withAnchor( TwoColumnPanel.NORTHWEST );

        panel.addRow( type_A_selector, panelA.getUi() );
        panel.addRow( type_B_selector, panelB.getUi() );

        wrap( panel );
    }

    private void setSubPanelState()
    {
        // While inactive, the sub-panel states are left alone; setActive(true) applies the current
        // choice later.
        if(isActive())
        {
            if(type_A_selector.isSelected())
            {
                panelA.setActive(true);
                panelB.setActive(false);
            }
            else
            {
                panelA.setActive(false);
                panelB.setActive(true);
            }
        }
    }

    @SuppressWarnings("serial")
	private class RadioButtonGroup extends UndoableButtonGroup
    {
        /**
         * Undo and redo restore the button selection directly, so each edit re-syncs the
         * sub-panels after the base restore, keeping the enabled sub-panel in step with the
         * restored button.
         */
        protected UndoableEdit createUndoableEdit( ButtonModel oldSelection, ButtonModel newSelection )
        {
            return new ButtonGroupUndoableEdit( this, oldSelection, newSelection )
            {
                public void redo() throws CannotRedoException
                {
                    super.redo();
                    setSubPanelState();
                }

                public void undo() throws CannotUndoException
                {
                    super.undo();
                    setSubPanelState();
                }
            };
        }
    }

}
