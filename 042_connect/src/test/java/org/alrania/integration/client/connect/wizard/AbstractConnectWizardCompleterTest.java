/*
 * Checks that AbstractConnectWizardCompleter.saveAdditionalItems reports a failed save to the
 * error log instead of letting the exception escape. A persistor whose save always throws, a
 * wizard stub and a completer whose only additional item is one folder are wired together. A
 * listener registered on the global ErrorLog collects what is logged, and the test expects exactly
 * one entry whose cause carries the persistor's message. The global listener and the monitor level
 * are reset in finally, so tests that run later see the log as before.
 */
package org.alrania.integration.client.connect.wizard;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.errorlog.ErrorLogEntry;
import org.alrania.application.errorlog.ErrorLogListener;
import org.alrania.application.errorlog.ErrorLogMonitorLevelPreference;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.connect.mapper.AutoMappingJob;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.junit.Test;

public class AbstractConnectWizardCompleterTest {

    @Test
    public void anAdditionalItemThatCannotBeSavedIsReported() {
        // A thread-safe list, so entries added by the listener stay consistent whichever thread
        // reports them.
        final List<ErrorLogEntry> logged = new CopyOnWriteArrayList<>();
        ErrorLogListener listener = new ErrorLogListener() {
            public void errorOccurred(ErrorLogEntry entry) {
                logged.add(entry);
            }
        };
        ErrorLog.addListener(listener);
        // Keeps the report off the screen where an earlier test has installed the error monitor.
        ErrorLogMonitorLevelPreference.INSTANCE.set(ErrorLevel.FATAL);
        try {
            // Every save fails with a fixed message, so the logged cause can be matched;
            // saveProjectRelations does nothing.
            ProjectPersistor persistor = new ProjectPersistor() {
                public void save(IntegrationEntity entity) throws InterchangeSavingException {
                    throw new InterchangeSavingException("disk full");
                }

                public void saveProjectRelations() {
                }
            };
            Wizard<Folder> wizard = new Wizard<Folder>() {
                protected Folder finishWizard() {
                    return null;
                }

                protected boolean onWizardCancelled() {
                    return true;
                }
            };
            IntegrationProject project = IntegrationProject.createNewProject("P", ImmutableList.of(EntityType.Source));
            // Only getAdditionalItemsToSave matters here: auto-mapping is off and no mapping
            // transformation or mapping job is supplied.
            AbstractConnectWizardCompleter<Folder> completer = new AbstractConnectWizardCompleter<Folder>(wizard, project, persistor, project) {
                protected Iterable<IntegrationEntity> getAdditionalItemsToSave() {
                    return ImmutableList.<IntegrationEntity>of(new Folder("F", EntityType.Source));
                }

                protected Transformation getMappingTransformation() {
                    return null;
                }

                protected boolean isAutoMap() {
                    return false;
                }

                protected AutoMappingJob createAutoMappingJob(TransformationPage page) {
                    return null;
                }
            };

            // One additional item meets one failing save, so exactly one log entry is expected.
            completer.saveAdditionalItems(persistor);

            assertEquals(1, logged.size());
            assertEquals("disk full", logged.get(0).cause().getMessage());
        } finally {
            ErrorLogMonitorLevelPreference.INSTANCE.clear();
            ErrorLog.removeListener(listener);
        }
    }
}
