/*
 * Holds the Swing controls for the options page: two radio buttons choosing a synchronous or a
 * queued run, and two checkboxes for failure handling. A listener on the synchronous button
 * enables the checkboxes only while that button is selected. The getters read the current control
 * state directly. The nested Layout arranges the controls into two numbered sections whenever the
 * UI is decorated.
 */
package com.alrania.integration.client.ui.script.fcn.runop;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

import org.alrania.application.ui.wizard.NumberedSectionsLayout;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.button.KongaRadioButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class OptionsPageUi implements UiProvider
{
    /**
     * Created selected, so a synchronous run is the default and the error checkboxes start
     * enabled.
     */
    private final JRadioButton synchronous = new KongaRadioButton(
            "&Run immediately and wait until done (synchronous)", true);

    private final JRadioButton asynchronous = new KongaRadioButton(
            "Place operation on the &queue (asynchronous)", false);

    private final JCheckBox raiseError = new KongaCheckBox(
            "Raise &error if operation fails");

    private final JCheckBox cancelChain = new KongaCheckBox(
            "&Cancel operation chain if operation fails");

    public OptionsPageUi()
    {
        configureModeButtons();
    }

    private void configureModeButtons()
    {
        ButtonUtils.makeMutuallyExclusive(synchronous, asynchronous);
        // Only the synchronous button gets a listener. This relies on selecting the other button
        // deselecting this one, so that the listener fires.
        synchronous.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event)
            {
                updateErrorHandlingState();
            }
        });

        // Called once here so the checkboxes match the initial mode before any item event fires.
        updateErrorHandlingState();
    }

    private void updateErrorHandlingState()
    {
        // Disabling a Swing checkbox does not clear its selection, so a ticked box keeps its
        // value. OptionsPage masks these values for asynchronous runs.
        final boolean synchronous = isSynchronous();
        raiseError.setEnabled(synchronous);
        cancelChain.setEnabled(synchronous);
    }

    public boolean isSynchronous()
    {
        return synchronous.isSelected();
    }

    public boolean raiseErrorOnFailure()
    {
        return raiseError.isSelected();
    }

    public boolean cancelChainOnFailure()
    {
        return cancelChain.isSelected();
    }

    @Override
    public void decorate(UiCanvas canvas) {
        new Layout().decorate(canvas);
    }

    @Override
    public void requestFocus()
    {
        synchronous.requestFocusInWindow();
    }

    /**
     * A new instance is built on every decorate call, so each canvas gets a fresh
     * NumberedSectionsLayout with the mode section placed before the error-handling section.
     */
    private class Layout {
        private final NumberedSectionsLayout layout;

        public Layout()
        {
            this.layout = new NumberedSectionsLayout();
            layoutMode();
            layoutErrorHandling();
        }

        private void layoutMode()
        {
            Grid grid = Grid.oneColumn(10);
            grid.addAll(synchronous, asynchronous);
            layout.addSection("How should the operation run", InvisiblePanel.of(grid));
        }

        private void layoutErrorHandling()
        {
            Grid grid = Grid.oneColumn(10);
            grid.addAll(raiseError, cancelChain);
            layout.addSection("Error handling", InvisiblePanel.of(grid));
        }

        public void decorate(UiCanvas canvas)
        {
            layout.decorate(canvas);
        }
    }
}
