/*
 * Stores test results as XML in folders laid out as root/type/subjectId/yyyy-MM-dd, reads them
 * back through filters and prunes old date folders. Writes, reads, removals and pruning all
 * synchronize on one private lock, and listeners are notified after the lock is released. When
 * PersistTestResultsProperty.ENABLED is false, adds and removes go to a non-functioning store and
 * reads return an empty list. Subclasses supply the type folder name and the factory used to load
 * results, and call deleteAllResultsForSubject to drop one subject's history.
 */
package org.alrania.integration.client.project.test;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.test.DetailedTestResultFilter;
import org.alrania.integration.data.test.PersistTestResultsProperty;
import org.alrania.integration.data.test.TestResult;
import org.alrania.integration.data.test.TestResultFilter;
import org.alrania.integration.data.test.TestResultHistory;
import org.alrania.integration.data.test.TestResultHistoryListener;
import org.alrania.integration.data.test.TestResultUtils;
import org.alrania.io.Folder;
import org.alrania.util.persist.NonFunctioningPersistorStore;
import org.alrania.util.persist.PersistableFactory;
import org.alrania.util.persist.PersistorStore;
import org.alrania.util.persist.XmlPersistorStore;
import org.alrania.util.time.DateUtils;

abstract class AbstractTestResultXmlStore<T extends TestResult> implements TestResultHistory<T> {

    /**
     * Every use of this SimpleDateFormat happens inside the lock, which matters because
     * SimpleDateFormat is not thread-safe.
     */
    private final DateFormat dateFolderFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final Folder root;
    private final String type;
    /**
     * Copy-on-write lets listeners be added or removed while a notification loop is iterating,
     * without taking the lock.
     */
    private final CopyOnWriteArrayList<TestResultHistoryListener> listeners;
    private final PersistableFactory<T> factory;
    private final Object lock;

    protected AbstractTestResultXmlStore(Folder root, String type, PersistableFactory<T> factory) {
        Preconditions.checkNotNull(type, "type");
        Preconditions.checkNotNull(factory, "factory");
        this.type = type;
        this.factory = factory;
        lock = new Object();
        listeners = new CopyOnWriteArrayList<TestResultHistoryListener>();
        // All results of this store live under a sub-folder named after type, e.g.
        // root/TestOperation.
        this.root = root.subFolder(type);
    }

    @Override
    public final void add(T result) {
        synchronized (lock) {
            getStoreForResult(result).store(result, type);
        }
        // Notification runs after the lock is released, so slow listeners do not hold up other
        // store operations; it happens even when persistence is disabled.
        notifyListenersOnAdd(result);
    }

    private PersistorStore<T> getStoreForResult(T result) {
        if (PersistTestResultsProperty.ENABLED) {
            // The date folder name is the result timestamp formatted as yyyy-MM-dd in the default
            // time zone, placed under the subject folder.
            File resultFolder = getSubjectFolderForResult(result)
                    .getFile(dateFolderFormat.format(new Date(result.getTimestamp())));
            // If the folder cannot be created, the code falls through to the non-functioning store
            // instead of raising an error.
            if (ensureDirExists(resultFolder)) {
                return new XmlPersistorStore(resultFolder);
            }
        }
        return (PersistorStore<T>) new NonFunctioningPersistorStore();
    }

    private Folder getSubjectFolderForResult(T result) {
        return getSubjectFolder(result.getSubjectId());
    }

    private Folder getSubjectFolder(Object subjectId) {
        // The subject folder is named by the subject id's toString, and that string is what
        // acceptsSubjectId later receives.
        return root.subFolder(subjectId.toString());
    }

    private boolean ensureDirExists(File dir) {
        return dir.exists() || dir.mkdirs();
    }

    protected final void notifyListenersOnAdd(T result) {
        for (TestResultHistoryListener l : listeners) {
            l.onResultAdded(result);
        }
    }

    @Override
    public final List<T> getStoredResults(TestResultFilter filter) {
        // With persistence disabled, the caller gets this empty list rather than an error.
        List<T> results = new ArrayList<T>();

        synchronized (lock) {
            if (PersistTestResultsProperty.ENABLED) {
                getStoredResultsImpl(filter, results);
            }
        }

        return results;
    }

    private void getStoredResultsImpl(TestResultFilter filter, List<T> results) {
        Folder[] subjectFolders = getAcceptedSubjectFolders(filter);
        for (Folder subjectFolder : subjectFolders) {
            // Every sub-folder of a subject is treated as a date folder.
            Folder[] dateFolders = subjectFolder.listSubFolders();
            for (Folder dateFolder : dateFolders) {
                getResultsForDate(dateFolder, results, filter);
            }
        }
    }

    private Folder[] getAcceptedSubjectFolders(TestResultFilter filter) {
        Folder[] allSubjectFolders = root.listSubFolders();
        // Only a DetailedTestResultFilter can narrow by subject id; any other filter, including
        // null, sees every subject folder.
        if (filter instanceof DetailedTestResultFilter) {
            return getAcceptedSubjectFolders(allSubjectFolders, (DetailedTestResultFilter) filter);
        }
        return allSubjectFolders;
    }

    private Folder[] getAcceptedSubjectFolders(Folder[] allSubjectFolders, DetailedTestResultFilter filter) {
        List<Folder> accepted = Lists.newArrayList();
        for (Folder folder : allSubjectFolders) {
            if (filter.acceptsSubjectId(folder.getName())) {
                accepted.add(folder);
            }
        }
        return accepted.toArray(new Folder[accepted.size()]);
    }

    private void getResultsForDate(Folder dateFolder, List<T> results, TestResultFilter filter) {
        if (filter instanceof DetailedTestResultFilter) {
            DetailedTestResultFilter detailedFilter = (DetailedTestResultFilter) filter;
            // Checking the folder name first lets whole days be skipped without loading their XML.
            if (!isValidDate(dateFolder, detailedFilter)) {
                return;
            }
        }

        PersistorStore<T> store = new XmlPersistorStore(dateFolder.asJavaFile());
        Iterable<T> subjectResults = store.load(factory);
        for (T result : subjectResults) {
            // A null filter accepts every loaded result.
            if (filter != null && !filter.accepts(result)) {
                continue;
            }
            results.add(result);
        }
    }

    private boolean isValidDate(Folder dateFolder, DetailedTestResultFilter filter) {
        Date folderDate;
        try {
            // DateFormat.parse reads a date from the start of the name and ignores trailing text,
            // so only names that do not begin with a date reach the deletion below.
            folderDate = dateFolderFormat.parse(dateFolder.getName());
            return TestResultUtils.isValidDate(folderDate, filter);
        } catch (ParseException e) {
            // The name of the date folder is not a parsable date.
            // It can be an empty folder or a garbage. Delete the folder.
            dateFolder.delete();
            return false;
        }
    }

    @Override
    public final void remove(T result) {
        synchronized (lock) {
            // Removal finds its folder the same way add does, so it depends on the result keeping
            // the same timestamp and subject id it was stored with.
            getStoreForResult(result).remove(result);
        }
        notifyListenersOnRemove(result);
    }

    protected final void notifyListenersOnRemove(T result) {
        for (TestResultHistoryListener l : listeners) {
            l.onResultRemoved(result);
        }
    }

    @Override
    public final void addTestResultStoreListener(TestResultHistoryListener l) {
        listeners.add(l);
    }

    @Override
    public final void removeTestResultStoreListener(TestResultHistoryListener l) {
        listeners.remove(l);
    }

    protected final void deleteAllResultsForSubject(Object subjectId) {
        // When the subject has no folder, the method returns inside the synchronized block and no
        // listener is told.
        boolean success = false;
        synchronized (lock) {
            Folder subjectFolder = getSubjectFolder(subjectId);
            if (!subjectFolder.exists()) {
                return;
            }
            success = subjectFolder.delete();
        }
        // Success sends onHistoryRebuilt to listeners; a failed delete is logged to the error log
        // rather than thrown.
        processFolderDeletionResult(subjectId, success);
    }

    private void processFolderDeletionResult(Object objectId, boolean success) {
        if (success) {
            notifyListenersOnHistoryRebuilt();
        } else {
            String message = "Failed to delete test history for the object with ID: " + objectId;
            ErrorLog.log(getClass(), message, new Exception(message));
        }
    }

    private void notifyListenersOnHistoryRebuilt() {
        for (TestResultHistoryListener l : listeners) {
            l.onHistoryRebuilt();
        }
    }

    /**
     * Listeners are notified once, and only when at least one date folder was actually deleted;
     * removing empty subject folders alone does not trigger it.
     */
    public final void setMaximumResultAge(int days) {
        if (applyNewAgeLimit(days)) {
            notifyListenersOnHistoryRebuilt();
        }
    }

    private boolean applyNewAgeLimit(int days) {
        boolean wasAnyFolderDeleted = false;

        synchronized (lock) {
            Folder[] subjectFolders = root.listSubFolders();
            for (Folder subjectFolder : subjectFolders) {

                Folder[] dateFolders = subjectFolder.listSubFolders();
                for (Folder dateFolder : dateFolders) {
                    if (deleteDateFolderIfTooOld(dateFolder, days)) {
                        wasAnyFolderDeleted = true;
                    }
                }

                // Subject folders left with no date folders are removed as well, e.g. after every
                // date under them aged out.
                if (subjectFolder.isEmpty()) {
                    subjectFolder.delete();
                }
            }
        }

        return wasAnyFolderDeleted;
    }

    private boolean deleteDateFolderIfTooOld(Folder dateFolder, int maxAge) {
        if (isTooOld(dateFolder, maxAge)) {
            return dateFolder.delete();
        }
        return false;
    }

    private boolean isTooOld(Folder dateFolder, int maxAge) {
        // A maximum age of zero or less marks every date folder as too old, so
        // setMaximumResultAge(0) clears the whole history.
        if (maxAge <= 0) {
            return true;
        }

        try {
            Date date = dateFolderFormat.parse(dateFolder.getName());
            // The comparison is strictly greater than, so with maxAge 30 a folder whose getDaysAgo
            // is 30 is kept and one at 31 is deleted.
            return DateUtils.getDaysAgo(date) > maxAge;
        } catch (ParseException e) {
            e.printStackTrace();
            // A name that cannot be parsed counts as too old and is deleted, matching the cleanup
            // in isValidDate.
            return true;
        }
    }
}
