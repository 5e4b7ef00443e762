/*
 * Tests a Schedule by simulating when it will run and showing the resulting dates to the user.
 * runOnObject saves the schedule if needed and opens its page, then hands a Runner to the
 * application worker. The Runner validates the schedule and submits a TestLocalScheduleJob built
 * with the provider given to the constructor. The job's results reach a ResultDisplayer, which
 * shows them in an overlay on the schedule page or, without a page, in a dialog on the application
 * frame.
 */
package org.alrania.integration.client.ui.interchange.entity.schedule.action;

import java.util.Date;

import javax.swing.JComponent;

import org.alrania.application.Application;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.widget.AnimationPreference;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.scheduler.prefs.NumberOfSimulatedRunsPreference;
import org.alrania.integration.client.scheduler.server.TestScheduleProvider;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.interchange.entity.schedule.page.SchedulePage;
import org.alrania.integration.client.ui.interchange.entity.schedule.resources.ScheduleResources;
import org.alrania.integration.client.ui.scheduler.TestLocalScheduleJob;
import org.alrania.integration.client.ui.scheduler.TestScheduleResultViewer;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.project.ProjectDependencies;
import org.alrania.integration.data.validation.ValidationContext;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayDecorator;

public final class TestScheduleAction extends AbstractSingleActiveObjectAction<Schedule> {

    /**
     * Matches the key used in ScheduleActionStrings and ScheduleActionIcons, so the action's name,
     * tooltip and icons are looked up under the same id.
     */
    public static final String ID = "action.ic.TestSchedule";

    private final ApplicationWindow appWin;
    private final TestScheduleProvider provider;

    public TestScheduleAction(
            ApplicationWindow appWin,
            TestScheduleProvider provider) {
        super(appWin.getActiveObjectService(),
            ID, ScheduleActionDictionary.DICTIONARY, Schedule.class);
        this.appWin = appWin;
        this.provider = provider;
    }

    /**
     * Nothing is tested unless saveIfDirty returns true, so the test runs on the schedule as
     * saved. A null page from openPage also ends the action without a message.
     */
    @Override
    protected void runOnObject(Schedule schedule) {
        UiCompanion companion = UiCompanion.of(schedule);
        if (companion.saveIfDirty()) {
            // The cast assumes the companion of a Schedule opens a SchedulePage; any other page
            // type throws ClassCastException.
            SchedulePage page = (SchedulePage) companion.openPage();
            if (page != null) {
                submitTest(schedule, page);
            }
        }
    }

    private void submitTest(Schedule schedule, SchedulePage page) {
        // Hands the Runner to the worker's submitForParallel rather than validating and submitting
        // here.
        Application.getWorker().submitForParallel(new Runner(schedule, page));
    }

    private final class Runner implements ApplicationWorker.SafeRunnable {

        private final Schedule schedule;
        private final SchedulePage page;

        public Runner(Schedule schedule, SchedulePage page) {
            this.schedule = schedule;
            this.page = page;
        }

        @Override
        public void run() {
            if (isValid()) {
                TestLocalScheduleJob job = new TestLocalScheduleJob(schedule, provider);
                // The number of simulated runs comes from a user preference, read each time a test
                // starts.
                job.setNumberOfRuns(NumberOfSimulatedRunsPreference.get());
                // Results arrive as an array of dates handed to ResultDisplayer.handle.
                job.setResultReceiver(new ResultDisplayer(schedule, page));

                // The page has normally been opened by the time we get here,
                // so use its wait service if we can
                job.submit(
                    page != null ? page.getWaitService() : (WaitService) appWin,
                    0);
            } else {
                // Shown when validation reports a fatal problem; no job is submitted in that case.
                Alert.error("The Schedule is invalid.", "Invalid Schedule");
            }
        }

        /**
         * Returns false only when the validation result is fatal, so non-fatal problems still let
         * the test run. The context returns null for both the data store and the dependencies.
         */
        private boolean isValid() {
            // Only validates the data in the schedule itself, not its place in the project
            return !schedule.validate(new ValidationContext() {
                @Override
                public IntegrationEntityLookup getDataStore() {
                    return null;
                }

                @Override
                public ProjectDependencies getDependencies() {
                    return null;
                }
            }).isFatal();
        }
    }

    private final class ResultDisplayer implements Receiver<Date[]> {

        private final Schedule schedule;
        private final SchedulePage page;

        /**
         * Looked up once per displayer and used as the title for both the overlay and the dialog.
         */
        private final String title = ScheduleResources.getString("TestSchedule.Result.Title");

        public ResultDisplayer(Schedule schedule, SchedulePage page) {
            this.schedule = schedule;
            this.page = page;
        }

        @Override
        public void handle(Date[] dates) {
            TestScheduleResultViewer viewer = new TestScheduleResultViewer(schedule, dates);
            if (page != null) {
                showInOverlay(viewer);
            } else {
                showInDialog(viewer);
            }
        }

        private void showInOverlay(UiProvider provider) {
            // Opens the page's editor first so the page is showing before the overlay is placed on
            // its container.
            appWin.getEditorService().openEditor(page);
            createOverlay(provider).show(page.getOverlayContainer(), new OverlayCenterPositioner());
        }

        private OverlayDecorator createOverlay(UiProvider provider) {
            JComponent component = new BorderLayoutBuilder(provider)
                .withBorder(Empty.border(10))
                .container();
            // Hiding the overlay returns focus to the schedule page.
            OverlayDecorator decorator = new OverlayDecorator(component, title) {
                @Override
                protected void onHidden() {
                    page.requestFocus();
                }
            };
            // The overlay blocks the page, offers only a close control, fades in as the animation
            // preference allows and is drawn at 0.8 alpha.
            decorator.setBlocking(true);
            decorator.useCloseOnly();
            decorator.setFadeIn(AnimationPreference.get());
            decorator.setAlpha(0.8f);
            return decorator;
        }

        private void showInDialog(UiProvider provider) {
            // Used when there is no page: a close-only dialog owned by the application frame.
            UiProviderDialogDisplayer.display(appWin.getFrame(), provider, title, KongaDialog.CLOSE_ONLY);
        }
    }
}
