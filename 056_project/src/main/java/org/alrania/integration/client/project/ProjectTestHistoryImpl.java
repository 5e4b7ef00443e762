/*
 * Gives a project access to four file-based test result histories stored in its test history
 * folder and keeps their maximum result age in line with the global test history age preference.
 * The age is applied on a low-priority background thread at construction and again whenever the
 * preference changes, through a listener that dispose or onProjectClosed unregisters. When the
 * project closes, history entries for entities found in the project's trash can are removed.
 */
package org.alrania.integration.client.project;

import com.google.common.collect.FluentIterable;

import org.alrania.application.prefs.Preference;
import org.alrania.application.prefs.PreferenceListener;
import org.alrania.integration.client.project.prefs.TestHistoryAgePreference;
import org.alrania.integration.client.project.test.TestResultHistoryFactory;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.test.LoadSourceHistory;
import org.alrania.integration.data.test.TestConnectionHistory;
import org.alrania.integration.data.test.TestOperationHistory;
import org.alrania.integration.data.test.TestTransformationHistory;
import org.alrania.io.Folder;
import org.alrania.system.Disposable;

final class ProjectTestHistoryImpl implements ProjectTestHistory, Disposable {

  private final ManagedProject project;
  private final TestTransformationHistory testTransformationHistory;
  private final TestOperationHistory testOperationHistory;
  private final LoadSourceHistory loadSourceHistory;
  private final TestConnectionHistory testConnectionHistory;
  private final AgePreferenceListener agePrefListener;

  public ProjectTestHistoryImpl(ManagedProject project) {
    // This check runs only when assertions are enabled; otherwise a null project fails when its
    // location is read below.
    assert project != null : "project cannot be null";

    this.project = project;

    // All four histories come from one factory rooted at the project's test history folder.
    final TestResultHistoryFactory factory = TestResultHistoryFactory.newFileBasedHistoryFactory(getRootDirectory(project));

    this.testTransformationHistory = factory.newTestTransformationHistory();
    this.testOperationHistory = factory.newTestOperationHistory();
    this.loadSourceHistory = factory.newLoadSourceHistory();
    this.testConnectionHistory = factory.newTestConnectionHistory();

    agePrefListener = new AgePreferenceListener();
    // The listener is registered before the first age is applied, so a change made meanwhile also
    // reaches the histories.
    TestHistoryAgePreference.INSTANCE.addListener(agePrefListener);

    applyAgePreference();
  }

  private Folder getRootDirectory(ManagedProject project) {
    return ProjectFolders.getTestHistoryFolder(project.getLocation());
  }

  private void applyAgePreference() {
    // Each call starts a separate thread and returns without waiting for it.
    new AgeSetter().runInBackground();
  }

  @Override
  public void dispose() {
    // Removes the same listener as onProjectClosed; calling both is allowed by the shown code, as
    // removal happens twice.
    TestHistoryAgePreference.INSTANCE.removeListener(agePrefListener);
  }

  public LoadSourceHistory getLoadSourceHistory() {
    return loadSourceHistory;
  }

  public TestOperationHistory getTestOperationHistory() {
    return testOperationHistory;
  }

  public TestTransformationHistory getTestTransformationHistory() {
    return testTransformationHistory;
  }

  public TestConnectionHistory getTestConnectionHistory() {
    return testConnectionHistory;
  }

  void onProjectClosed() {
    TestHistoryAgePreference.INSTANCE.removeListener(agePrefListener);

    // Purges history for every trashed entity of each type; these run only after the listener is
    // gone, so no age update is triggered by this object afterwards.
    removeDeletedTransformations();
    removeDeletedOperations();
    removeDeletedSources();
    removeDeletedTargets();
  }

  private void removeDeletedTransformations() {
    for (Transformation deleted : getDeletedEntities(Transformation.class)) {
      testTransformationHistory.removeAll(deleted);
      // A trashed transformation is purged from both the transformation test history and the
      // load-source history.
      loadSourceHistory.removeAll(deleted);
    }
  }

  private void removeDeletedOperations() {
    for (Operation deleted : getDeletedEntities(Operation.class)) {
      testOperationHistory.removeAll(deleted);
    }
  }

  private void removeDeletedSources() {
    for (Source deleted : getDeletedEntities(Source.class)) {
      testConnectionHistory.removeAll(deleted);
    }
  }

  private void removeDeletedTargets() {
    // Sources and targets share the connection history, so both kinds are purged from it.
    for (Target deleted : getDeletedEntities(Target.class)) {
      testConnectionHistory.removeAll(deleted);
    }
  }

  private <T extends IntegrationEntity> Iterable<T> getDeletedEntities(Class<T> type) {
    // The filter is lazy: the trash can contents are read and filtered by type only when the
    // caller iterates.
    return FluentIterable
        .from(project.getTrashCan().getContents())
        .filter(type);
  }

  private final class AgeSetter implements Runnable {
    @Override
    public void run() {
      // The preference is read when the thread runs, so every history gets the value current at
      // that time, not the one from the change event.
      int maxAge = TestHistoryAgePreference.get();
      testConnectionHistory.setMaximumResultAge(maxAge);
      testOperationHistory.setMaximumResultAge(maxAge);
      testTransformationHistory.setMaximumResultAge(maxAge);
      loadSourceHistory.setMaximumResultAge(maxAge);
    }

    public void runInBackground() {
      Thread t = new Thread(this);
      // Priority 2 sits between the JVM minimum of 1 and the normal priority of 5.
      t.setPriority(2); // low priority
      t.start();
    }
  }

  private class AgePreferenceListener implements PreferenceListener<Integer> {

    @Override
    public void valueChanged(Preference<Integer> preference, Integer oldValue, Integer newValue) {
      // The old and new values are ignored; AgeSetter reads the preference again itself.
      applyAgePreference();
    }

  }

}
