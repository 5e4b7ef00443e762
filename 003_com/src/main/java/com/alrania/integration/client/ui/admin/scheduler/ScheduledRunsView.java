package com.alrania.integration.client.ui.admin.scheduler;

import com.alrania.integration.client.admin.project.ProjectAdministration;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.border.Border;

import org.apache.commons.lang.time.DateUtils;
import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.util.SingleLockWaitServiceBinding;
import org.alrania.integration.client.scheduler.ScheduledOperation;
import org.alrania.integration.client.scheduler.ScheduledRun;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.DateFieldBinding;
import org.alrania.ui.selection.SelectionConverter;
import org.alrania.ui.selection.SelectionSourceConverter;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.util.time.DatePicker;
import org.alrania.ui.wait.SingleLockWaitService;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.overlay.KongaLayeredPane;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.util.Property;

/**
 * Builds the scheduled-runs screen around the shared model: a caption row with the chosen day,
 * previous and next day buttons, a day picker and a refresh button, then the runs table, then
 * buttons to disable the selected run's schedule or operation schedule. Model properties drive the
 * UI through bindings: the day shows in a read-only field, and the downloading flag shows a wait
 * overlay and disables the day picker. Day actions write to the model, whose setDay shows cached
 * runs. Refresh goes through a delegate set from outside, and the layout is built only when
 * decorate is called.
 */
public final class ScheduledRunsView implements UiProvider {

    private final ScheduledRunsModel model;

    private final KongaTextField selectedDayField;

    private final Action selectDayAction;

    private final Action disableScheduleAction;

    private final Action disableOperationScheduleAction;

    private final ScheduledRunsTable table;

    private final KongaLayeredPane overlayContainer;

    private final SingleLockWaitService waitService;

    private final RefreshAction refreshAction;

    private Border captionBorder;

    public ScheduledRunsView(ScheduledRunsModel model,
        ProjectAdministration projectAdministration) {

        this.model = model;
        // Ten columns wide and read only; the day changes only through the picker and the step
        // actions.
        this.selectedDayField = new KongaTextField(10);
        this.selectedDayField.setFixedSize(true);
        this.selectedDayField.setEditable(false);

        this.selectDayAction = new SelectDayAction();
        // The table must exist before the two disable actions are created, since both take their
        // selection from it.
        this.table = new ScheduledRunsTable(model);

        this.refreshAction = new RefreshAction();

        this.disableScheduleAction =
            createDisableScheduleAction(projectAdministration);
        this.disableOperationScheduleAction =
            createDisableOperationScheduleAction(projectAdministration);

        // Default border, which setCaptionBorder may replace before decorate.
        captionBorder = new BorderBuilder().etched().empty(3);

        this.overlayContainer = new KongaLayeredPane();
        // The wait service works on the layered pane that decorate later fills with the whole
        // screen.
        this.waitService = new SingleLockWaitService(overlayContainer);

        // Bindings come last, after every field they touch has been set.
        createModelBindings();
    }

    private void createModelBindings() {
        createDayBinding();
        createIsDownloadingBinding();
    }

    private void createDayBinding() {
        Property<Date> day = model.getProperty(ScheduledRunsModel.DAY);

        new DateFieldBinding(
            day, selectedDayField, DateFormat.getDateInstance()).syncUi();
    }

    private void createIsDownloadingBinding() {
        Property<Boolean> isDownloading =
            model.getProperty(ScheduledRunsModel.IS_DOWNLOADING);

        // Neither binding is stored; the downloading flag drives the pane's wait display and,
        // through DaySelectionEnabler, whether the day picker is enabled.
        new SingleLockWaitServiceBinding(isDownloading, overlayContainer);
        new DaySelectionEnabler(isDownloading);
    }

    /**
     * Must be called before decorate, since the caption row reads this field only when the layout
     * is built.
     */
    public void setCaptionBorder(Border captionBorder) {
        this.captionBorder = captionBorder;
    }

    /**
     * Refresh runs and enables itself through this delegate; until one is set, the refresh button
     * stays disabled.
     */
    public void setDownloadHandler(Action downloadHandler) {
        refreshAction.setDelegate(downloadHandler);
    }

    public void decorate(UiCanvas canvas) {
        // The Layout object is dropped once its constructor has set the pane's base component.
        new Layout(overlayContainer);
        canvas.display(overlayContainer);
        installKeyBindings();
    }

    public void requestFocus() {
    }

    private void installKeyBindings() {
        // Bound for the focused window, so the refresh key works wherever focus is in the window,
        // not only on this pane.
        overlayContainer.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
            KeyUtils.REFRESH, "refresh");
        overlayContainer.getActionMap().put("refresh", refreshAction);
    }

    private Action createDisableScheduleAction(
        ProjectAdministration projectAdministration) {

        DisableSchedulesAction disableScheduleAction =
            new DisableSchedulesAction(projectAdministration);
        disableScheduleAction
            .setCallback(new SetScheduledEnabledActionCallbackImpl());

        // The selected table row is a ScheduledRun; the converter hands its Schedule to the action
        // instead.
        disableScheduleAction
            .setSelectionSource(new SelectionSourceConverter(
            table.asSelectionSource(), new SelectionConverter.Adapter() {

            public Object fromSelection(Object selection) {
                return ((ScheduledRun) selection).getSchedule();
            }
        }));

        return disableScheduleAction;
    }

    private class SetScheduledEnabledActionCallbackImpl
        implements SetScheduledEnabledActionCallback {

        public void schedulesUpdated(
            Collection<ScheduleId> scheduleIds, boolean enabled) {
            // Any schedule change reloads the runs by running the refresh action, with the view as
            // event source; the ids and the enabled flag are not used.
            ActionUtils.run(refreshAction, ScheduledRunsView.this, null);
        }

        public synchronized void setTalkingToServer(boolean talkingToServer) {
            // Shows or hides the wait overlay while the action talks to the server.
            setWaiting(talkingToServer);
        }
    }

    private void setWaiting(boolean wait) {
        waitService.setWaiting(wait);
    }

    private Action createDisableOperationScheduleAction(
        ProjectAdministration projectAdministration) {

        DisableOperationSchedulesAction disableOperationScheduleAction =
            new DisableOperationSchedulesAction(projectAdministration);
        disableOperationScheduleAction
            .setCallback(new SetOperationScheduledEnabledActionCallbackImpl());

        disableOperationScheduleAction
            .setSelectionSource(new SelectionSourceConverter(
            table.asSelectionSource(), new SelectionConverter.Adapter() {

            public Object fromSelection(Object selection) {
                ScheduledRun selectedRun = (ScheduledRun) selection;
                // The operation action gets the run's schedule and operation as one pair rather
                // than the schedule alone.
                return new ScheduledOperation(selectedRun.getSchedule(),
                    selectedRun.getOperation());
            }
        }));

        return disableOperationScheduleAction;
    }

    private final class SetOperationScheduledEnabledActionCallbackImpl
        implements SetOperationScheduledEnabledActionCallback {

        public void operationsUpdated(
            Collection<OperationId> operationIds, boolean enabled) {

            // As with schedules, any operation update reloads the runs through the refresh action.
            ActionUtils.run(refreshAction, ScheduledRunsView.this, null);
        }

        public synchronized void setTalkingToServer(boolean talkingToServer) {
            setWaiting(talkingToServer);
        }
    }

    private class DaySelectionEnabler extends AbstractBinding<Boolean> {
        public DaySelectionEnabler(Property<Boolean> isDownloading) {
            super(isDownloading);
        }

        protected void updateUiWithValue(Boolean isDownloading) {
            // The picker is off while a download runs, so the day cannot be picked again before
            // the pending load ends.
            boolean enabled = !isDownloading;
            selectDayAction.setEnabled(enabled);
        }
    }

    private final class SelectDayAction extends AbstractAction {
        public SelectDayAction() {
            super(EnterpriseAdminResources
                .getString("ScheduledRuns.SelectDay.Name"));
        }

        public void actionPerformed(ActionEvent e) {
            // The picker opens on a later event-queue pass, after the current event has finished.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    doSelect();
                }
            });
        }

        private void doSelect() {
            Receiver<Date> receiver = new Receiver<Date>() {
                public void handle(Date date) {
                    // A null date leaves the day unchanged.
                    if (date != null) {
                        model.setDay(date);
                    }
                }
            };
            // The picker opens over this screen's pane, starting at the current day.
            DatePicker.selectFromOverlay(receiver, overlayContainer,
                model.getDay(), null, null);
        }
    }

    private final class Layout {
        public Layout(KongaLayeredPane pane) {
            pane.setBaseComponent(Vertical.borderLayout()
                    .of(
                            new Object[] { northControlPanel(), table,
                                    southControlPanel() }).withGap(10)
                    .withEmptyBorder(10).deeplyNonOpaque().container());
        }

        private Object northControlPanel() {
            final BoxBuilder builder =
                Horizontal
                    .box()
                    .add(EntityIcons.forType(EntityType.Schedule).getDefaultIcon(
                        EntityIcons.Size.LARGE))
                    .add(EnterpriseAdminResources
                        .getString("ScheduledRuns.Caption"))
                    .rigid(10)
                    .addAllWithSpace(5, selectedDayField,
                        new PreviousDayAction().forToolbar(),
                        new NextDayAction().forToolbar()).rigid(10)
                    .add(selectDayAction);
            if (refreshAction != null) {
                builder.rigid(20).add(refreshAction);
            }

            // captionBorder is read here, at layout time, which is why setCaptionBorder must come
            // before decorate.
            return builder.glue().withBorder(captionBorder);
        }

        private Object southControlPanel() {
            Grid grid = Grid.oneRow(10);
            // Both disable actions become buttons in a single row under the table.
            grid.addAll(new Action[] { disableScheduleAction,
                disableOperationScheduleAction });

            grid.withBorder(Empty.border(0, 0, 10, 0));

            return InvisiblePanel.of(grid);
        }
    }

    /**
     * Stands in for the refresh action until a delegate is supplied. It forwards actionPerformed
     * to the delegate and copies the delegate's enabled state, so the button, the key binding and
     * the callbacks all reach whatever delegate is current.
     */
    private final static class RefreshAction extends AbstractAction
        implements PropertyChangeListener {

        private Action delegate;

        public RefreshAction() {
            ActionDecorators.REFRESH.decorate(this);
            setEnabled(false);
        }

        public void setDelegate(Action delegate) {
            // Detaches from the old delegate so its later enabled changes no longer reach this
            // action.
            if (this.delegate != null) {
                this.delegate.removePropertyChangeListener(this);
            }

            this.delegate = delegate;

            if (delegate != null) {
                delegate.addPropertyChangeListener(this);
            }
            updateEnabledState();
        }

        public void actionPerformed(ActionEvent event) {
            if (delegate != null) {
                delegate.actionPerformed(event);
            }
        }

        public void propertyChange(PropertyChangeEvent event) {
            if ("enabled".equals(event.getPropertyName())) {
                updateEnabledState();
            }
        }

        private void updateEnabledState() {
            // Enabled only when there is a delegate and it is itself enabled; with no delegate,
            // the action is disabled.
            setEnabled(delegate != null && delegate.isEnabled());
        }
    }

    private abstract class StepOneDayAction extends AbstractAction {

        private final int direction;

        protected StepOneDayAction(int direction, Icon icon) {
            super(null, icon);
            this.direction = direction;
        }

        /**
         * Moves the model's day by direction days. For 10 March and direction -1 the target is 9
         * March; setDay then shows that day's cached runs or an empty list.
         */
        public final void actionPerformed(ActionEvent e) {
            Date now = model.getDay();
            Date target = DateUtils.addDays(now, this.direction);
            model.setDay(target);
        }

        /**
         * Returns a new toolbar-style button for this action on each call.
         */
        public final KongaButton forToolbar() {
            return new KongaButton(this).makeToolbarButton();
        }
    }

    private final class NextDayAction extends StepOneDayAction {
        public NextDayAction() {
            // Ctrl+Right moves one day forward.
            super(1, ApplicationResources.ICONS.getIcon("ArrowRight.16"));
            putValue(Action.SHORT_DESCRIPTION, EnterpriseAdminResources
                .getString("ScheduledRuns.NextDay.ToolTip"));
            putValue(Action.ACCELERATOR_KEY, KeyUtils
                .getCtrlDown(KeyEvent.VK_RIGHT));
        }
    }

    private final class PreviousDayAction extends StepOneDayAction {
        public PreviousDayAction() {
            // Ctrl+Left moves one day back.
            super(-1, ApplicationResources.ICONS.getIcon("ArrowLeft.16"));
            putValue(Action.SHORT_DESCRIPTION, EnterpriseAdminResources
                .getString("ScheduledRuns.PreviousDay.ToolTip"));
            putValue(Action.ACCELERATOR_KEY, KeyUtils
                .getCtrlDown(KeyEvent.VK_LEFT));
        }
    }
}
