/*
 * Saves a list of projects in a cache folder as one XML file per project, and rebuilds the
 * projects from those files. ProjectSaver walks each project's operation and schedule folder trees
 * and writes nested folder, operation and schedule elements. ProjectRestorer reads the same
 * element names back into a new project shell. getProjects, storeProjects and clear all
 * synchronize on one lock, and a valid flag records whether the last clear left the folder empty;
 * storeProjects writes only when it did. A failure while restoring, or an IOException while
 * writing, clears the folder and logs an internal error. A folder that could not be created turns
 * all three methods into no-ops, and getProjects then returns null.
 */
package org.alrania.integration.client.project.info;

import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.List;

import org.alrania.application.appdir.CacheDirectory;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.id.FolderId;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.io.FileUtils;
import org.alrania.io.Folder;
import org.alrania.util.persist.Persistor;
import org.alrania.util.persist.XmlPersistor;
import org.xml.sax.SAXException;

/**
 * Caches server info on disk.
 */
public final class ProjectInfoFileCache implements ProjectInfoCache {

    /**
     * ProjectSaver writes these element and attribute names and ProjectRestorer looks up the same
     * ones, so changing a name here changes the on-disk format for both.
     */
    private static final String OPERATIONS = "operations";
    private static final String SCHEDULES = "schedules";
    private static final String ID = "id";
    private static final String FOLDER = "folder";
    private static final String OPERATION = "operation";
    private static final String SCHEDULE = "schedule";
    private static final String SCHEDULE_ID = "schedule_id";
    private static final String SCHEDULE_ENABLED = "schedule_enabled";
    private static final String ENABLED = "enabled";
    private static final String NAME = "name";

    /**
     * Guards valid and the folder contents, so a store, a read and a clear never interleave.
     */
    private final Object lock = new Object();
    private final Folder dir;
    /**
     * Set once from createOnDisk in the constructor; when false, the three cache methods return
     * before taking the lock.
     */
    private final boolean dirExists;
    /**
     * Starts equal to dirExists, then clear sets it to whether deleting left the folder empty;
     * storeProjects writes only while it is true, and getProjects returns null while it is false.
     */
    private boolean valid;

    public ProjectInfoFileCache(CacheDirectory cacheDir) {

        // The default subfolder is named after the class's fully qualified name, so every cache
        // built this way on the same cache directory shares one folder.
        this(new Folder(new File(cacheDir.getLocation(), ProjectInfoFileCache.class.getName())));
    }

    public ProjectInfoFileCache(CacheDirectory cacheDir, String id) {

        // The id names the subfolder, which lets separate caches live side by side under one cache
        // directory.
        this(new Folder(new File(cacheDir.getLocation(), id)));
    }

    public ProjectInfoFileCache(Folder dir) {

        this.dir = dir;
        dirExists = dir.createOnDisk();
        valid = dirExists;
    }

    @Override
    public List<IntegrationProject> getProjects() {

        if (!dirExists) {
            /*
             * The cache directory could not be created.
             * We just don't perform caching any further.
             */
            return null;
        }

        synchronized (lock) {
            // An invalid or empty folder means nothing usable is cached, so the files are not
            // listed at all.
            if (!valid || dir.isEmpty()) {
                return null;
            }
            // Only .xml files count, so a folder that holds only other files also yields null.
            File[] projectFiles = getProjectFiles();
            if (projectFiles.length > 0) {
                return restoreProjectsFromFiles(projectFiles);
            }
            return null;
        }
    }

    private File[] getProjectFiles() {

        return dir.listFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {
                // The suffix test runs on the lower-cased name, so both "p.xml" and "P.XML" are
                // accepted.
                return file.getName().toLowerCase().endsWith(".xml");
            }
        });
    }

    /**
     * Builds one project per file, in the order listFiles returns them. An exception from any file
     * drops the whole list, so callers get either every project or null and never a partial
     * result.
     */
    private List<IntegrationProject> restoreProjectsFromFiles(File[] projectFiles) {

        try {
            List<IntegrationProject> result = Lists.newArrayListWithExpectedSize(projectFiles.length);
            for (File projectFile : projectFiles) {
                ProjectRestorer restorer = new ProjectRestorer(projectFile);
                IntegrationProject project = restorer.restoreProject();
                result.add(project);
            }
            return result;
        }
        catch (Exception e) {
            // getProjects already holds the lock here, and clear takes it again; Java monitors are
            // reentrant, so this does not deadlock.
            clear();
            ErrorLog.internal(getClass(), "Failed to store a local cache of project information downloaded from a server", e);
            return null;
        }
    }

    @Override
    public void storeProjects(List<IntegrationProject> projectsList) {

        if (!dirExists) {
            return;
        }
        synchronized (lock) {
            // Clearing first removes files of projects that are no longer in the list; writing
            // then goes ahead only if the clear actually emptied the folder.
            clear();
            if (valid) {
                writeProjectInfoToDisk(projectsList);
            }
        }
    }

    /**
     * Writes the projects one at a time. On an IOException, clear removes the files already
     * written, so no mix of old and new files remains. Other exceptions are not caught and reach
     * the caller.
     */
    private void writeProjectInfoToDisk(List<IntegrationProject> projectsList) {

        try {
            ProjectSaver writer = new ProjectSaver(dir);
            for (IntegrationProject project : projectsList) {
                writer.storeProject(project);
            }
        }
        catch (IOException e) {
            clear();
            ErrorLog.internal(getClass(), "Failed to store a local cache of project information downloaded from a server", e);
        }
    }

    @Override
    public void clear() {

        if (!dirExists) {
            return;
        }
        synchronized (lock) {
            dir.deleteFiles(FileUtils.ACCEPT_ALL);
            // If any file could not be deleted, valid becomes false, and later stores and reads
            // are skipped until a clear succeeds.
            valid = dir.isEmpty();
        }
    }

    /**
     * Turns one project into one XML file in the cache folder, using the element names defined
     * above.
     */
    private static class ProjectSaver {

        private final Folder dir;

        public ProjectSaver(Folder dir) {

            this.dir = dir;
        }

        public void storeProject(IntegrationProject project) throws IOException {

            XmlPersistor persistor = persistProject(project);
            // The file name is the project id's string form plus ".xml", so two projects with
            // equal ids write to the same file and the later one wins.
            File xmlFile = dir.getFile(project.getID() + ".xml");
            persistor.store(xmlFile);
        }

        private XmlPersistor persistProject(IntegrationProject project) {

            // Layout: a project root with id and name, followed by an operations element and a
            // schedules element, each holding that type's folder tree.
            XmlPersistor projectPersistor = XmlPersistor.newRoot("project");
            storeNameAndId(project, projectPersistor);
            Persistor operations = projectPersistor.createChild(OPERATIONS);
            addItems(project, operations, EntityType.Operation);
            Persistor schedules = projectPersistor.createChild(SCHEDULES);
            addItems(project, schedules, EntityType.Schedule);
            return projectPersistor;
        }

        private static void storeNameAndId(IntegrationEntity entity, Persistor persistor) {

            persistor.putString(ID, entity.getID().toString());
            persistor.putString(NAME, entity.getName());
        }

        private void addItems(IntegrationProject project, Persistor persistor, EntityType type) {

            // Only operation and schedule trees are saved; processFolder casts every non-folder
            // entity according to this type.
            assert type == EntityType.Schedule || type == EntityType.Operation;
            processFolder(persistor, project.getRootFolder(type), type);
        }

        private void processFolder(Persistor persistor, org.alrania.integration.data.entity.Folder folder,
                EntityType type) {

            assert type == EntityType.Schedule || type == EntityType.Operation;
            // Folder entities become folder elements and are walked recursively. Any other entity
            // is cast to Operation or Schedule according to type, so an operation tree that holds
            // a schedule, or the reverse, fails with a ClassCastException.
            for (IntegrationEntity entity : folder.getAllChildren()) {
                if (entity instanceof org.alrania.integration.data.entity.Folder) {
                    Persistor folderPersistor = persistor.createChild(FOLDER);
                    storeNameAndId(entity, folderPersistor);
                    processFolder(folderPersistor, (org.alrania.integration.data.entity.Folder) entity, type);
                }
                else if (type == EntityType.Operation) {
                    storeOperation((Operation) entity, persistor.createChild(OPERATION));
                }
                else {
                    storeSchedule((Schedule) entity, persistor.createChild(SCHEDULE));
                }
            }
        }

        private void storeOperation(Operation operation, Persistor operationPersistor) {

            storeNameAndId(operation, operationPersistor);
            ScheduleId scheduleId = operation.getScheduleId();
            // Both schedule attributes are written only for scheduled operations; restoreOperation
            // treats a missing schedule_id as "no schedule" and then reads neither attribute.
            if (scheduleId != null) {
                operationPersistor.putString(SCHEDULE_ID, scheduleId.toString());
                operationPersistor.putBoolean(SCHEDULE_ENABLED, operation.isScheduleEnabled());
            }
        }

        private void storeSchedule(Schedule schedule, Persistor schedulePersistor) {

            storeNameAndId(schedule, schedulePersistor);
            schedulePersistor.putBoolean(ENABLED, schedule.isEnabled());
        }
    }

    /**
     * Rebuilds one project from one cached XML file; load and parse errors propagate to
     * restoreProjectsFromFiles.
     */
    private static class ProjectRestorer {

        private final File file;

        public ProjectRestorer(File file) {

            this.file = file;
        }

        public IntegrationProject restoreProject() throws SAXException, IOException {

            XmlPersistor persistor = XmlPersistor.load(file);
            // The shell must come first, because restoreType fills the root folders that the shell
            // creates.
            IntegrationProject project = createProjectShell(persistor);
            restoreType(project, EntityType.Operation, persistor.getFirstChild(OPERATIONS));
            restoreType(project, EntityType.Schedule, persistor.getFirstChild(SCHEDULES));
            return project;
        }

        private IntegrationProject createProjectShell(XmlPersistor entry) {

            // The shell is created with exactly the operation and schedule types, which are the
            // two types restoreType later asks for root folders.
            return IntegrationProject.createExistingProjectShell(
                    restoreName(entry), restoreId(entry, IntegrationProjectId.class),
                    ImmutableList.of(EntityType.Operation, EntityType.Schedule));
        }

        private static String restoreName(Persistor persistor) {

            return persistor.getString(NAME);
        }

        /**
         * Builds an id through reflection from the stored id string, for example FolderId.class
         * with "42" gives new FolderId("42"). The id class needs a public constructor that takes a
         * String. Any reflective failure is rethrown unchecked, and restoreProjectsFromFiles
         * catches it and discards the whole cache.
         */
        private static <T extends IntegrationEntityId> T restoreId(Persistor persistor, Class<T> entityIdClass) {

            try {
                String id = persistor.getString(ID);
                return entityIdClass.getConstructor(String.class).newInstance(id);
            }
            catch (Exception e) {
                throw Throwables.propagate(e);
            }
        }

        private void restoreType(IntegrationProject project, EntityType type, Persistor persistor) {

            org.alrania.integration.data.entity.Folder rootFolder = project.getRootFolder(type);
            populateFolder(rootFolder, persistor, type);
        }

        private void populateFolder(org.alrania.integration.data.entity.Folder folder, Persistor persistor,
                EntityType type) {

            assert type == EntityType.Operation || type == EntityType.Schedule;

            // Subfolders are added before leaf entities, however the two were interleaved when the
            // project was saved.
            for (Persistor folderChild : persistor.getChildren(FOLDER)) {
                restoreFolder(folder, type, folderChild);
            }

            if (type == EntityType.Operation) {
                for (Persistor operationPersistor : persistor.getChildren(OPERATION)) {
                    restoreOperation(operationPersistor, folder);
                }
            }
            else {
                for (Persistor schedulePersistor : persistor.getChildren(SCHEDULE)) {
                    restoreSchedule(schedulePersistor, folder);
                }
            }
        }

        private void restoreFolder(org.alrania.integration.data.entity.Folder parent, EntityType type,
                Persistor folderPersistor) {

            String name = restoreName(folderPersistor);
            FolderId id = restoreId(folderPersistor, FolderId.class);
            org.alrania.integration.data.entity.Folder child = new org.alrania.integration.data.entity.Folder(id,
                    name, type);
            // The child is attached to its parent before its own contents are restored
            // recursively.
            parent.addItem(child);
            populateFolder(child, folderPersistor, type);
        }

        private void restoreOperation(Persistor operationPersistor, org.alrania.integration.data.entity.Folder parent) {

            String name = restoreName(operationPersistor);
            OperationId operationId = restoreId(operationPersistor, OperationId.class);
            Operation operation = new Operation(operationId, name);
            // A missing schedule_id means the operation was saved without a schedule, so the
            // schedule fields are left untouched.
            String scheduleId = operationPersistor.getString(SCHEDULE_ID);
            if (scheduleId != null) {
                operation.setScheduleId(new ScheduleId(scheduleId));
                operation.setScheduleEnabled(operationPersistor.getBoolean(SCHEDULE_ENABLED));
            }
            parent.addItem(operation);
        }

        private void restoreSchedule(Persistor schedulePersistor, org.alrania.integration.data.entity.Folder parent) {

            String name = restoreName(schedulePersistor);
            ScheduleId scheduleId = restoreId(schedulePersistor, ScheduleId.class);
            Schedule schedule = new Schedule(scheduleId, name);
            schedule.setEnabled(schedulePersistor.getBoolean(ENABLED));
            parent.addItem(schedule);
        }
    }
}
