/*
 * Wizard page offering a schedule selector followed by WizardOption controls, all registered in
 * one InputPanel that sends change events and gains undo/redo once laid out. Navigation in either
 * direction first lets the selector save or close, then asks each option, and any refusal keeps
 * the user on the page. The options list is copied at construction, and its members are disposed
 * with the page.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import com.google.common.collect.ImmutableList;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.window.editor.EditorPanel;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.ProjectItemSelector;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.system.Disposables;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.undo.InputPanelUndoRedoEnabler;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class ScheduleAndOptionsPage
    extends AbstractWizardPage
{
    private final ProjectItemSelector<Schedule> scheduleSelector;

    private final InputPanel inputPanel = new InputPanel();
    private InputPanelUndoRedoEnabler undoRedo;

    private final ImmutableList<WizardOption> options;

    public ScheduleAndOptionsPage(Wizard<?> parent, EntityExplorerSupport explorer, EditorPanel mainPanel,
        List<? extends WizardOption> options)
    {
        super(parent, "Schedule & Options");

        // Copied into an immutable list, so the page keeps its own fixed set of options.
        this.options = ImmutableList.copyOf(options);

        scheduleSelector = ProjectItemSelector.forSchedules(explorer, mainPanel);
        inputPanel.addInputField(scheduleSelector.asInputField("Schedule"));

        for (WizardOption option : options)
        {
            option.registerWithParent(inputPanel);
        }

        inputPanel.setSendInputChangeEvents(true);

        // The page may continue from the start; the checks happen during navigation instead.
        setCanContinue(true);
    }

    public boolean prepareForForwardNavigation()
    {
        // The options are only asked once the schedule selector saves successfully.
        return scheduleSelector.save() && askOptionsIfNavigationIsAllowed();
    }

    private boolean askOptionsIfNavigationIsAllowed()
    {
        // Stops at the first option that refuses; an empty option list allows navigation.
        for (WizardOption option : options)
        {
            if (!option.allowsNavigation())
            {
                return false;
            }
        }

        return true;
    }

    public boolean prepareForBackwardNavigation()
    {
        return scheduleSelector.closeGracefully() && askOptionsIfNavigationIsAllowed();
    }

    protected void dispose()
    {
        scheduleSelector.dispose();
        Disposables.disposeAll(options);

        // undoRedo is only assigned in layoutPage, so dispose expects the page to have been laid
        // out.
        undoRedo.uninstall();
        inputPanel.dispose();
    }

    protected JPanel layoutPage()
    {
        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(getTitle());

        layout.add(InvisiblePanel.of(scheduleSelector), true, false);

        for (WizardOption option : options)
        {
            layout.add(option.getUi(), false, false);
        }

        JPanel fullPanel = layout.asNorthBorderLayout();
        // Created here because it needs the finished panel.
        undoRedo = new InputPanelUndoRedoEnabler(inputPanel, fullPanel);

        return fullPanel;
    }

    public void requestFocus()
    {
        // Deferred to the event queue, so focus is requested after the UI work already queued.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                scheduleSelector.requestFocus();
            }
        });
    }

    public Schedule getSchedule()
    {
        return scheduleSelector.getSelectedItem();
    }
}
