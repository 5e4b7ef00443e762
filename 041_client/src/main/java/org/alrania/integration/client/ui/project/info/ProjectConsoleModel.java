/*
 * Holds the console's observable state as named properties: the selected server, two busy flags,
 * the downloaded projects and a cache flag. Each setter writes a property created through the base
 * class, and the public name constants identify those properties. Changing the server drops the
 * project list, and the downloading flag also sets the talking flag. The two enable methods change
 * entities inside the current projects in place rather than replacing the list.
 */
package org.alrania.integration.client.ui.project.info;

import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;

public final class ProjectConsoleModel extends AbstractPropertyBasedModel {

    public static final String CURRENT_SERVER = "currentServer";
    public static final String TALKING_TO_SERVER = "talkingToServer";
    public static final String DOWNLOADING_INFO = "downloadingInfo";
    public static final String PROJECTS = "projects";
    public static final String CACHED_INFO = "cachedInfo";

    private final Property<ServerInfo> currentServer = newProperty(CURRENT_SERVER);
    private final Property<Boolean> talkingToServer =
            newProperty(TALKING_TO_SERVER, Boolean.FALSE);
    private final Property<Boolean> downloadingInfo =
            newProperty(DOWNLOADING_INFO, Boolean.FALSE);
    private final ListProperty<IntegrationProject> projects =
            newListProperty(PROJECTS);
    private final Property<Boolean> cachedInfo;

    public ProjectConsoleModel() {
        // The list starts empty rather than null, so the enable loops can iterate before any
        // download has happened.
        projects.set(new ArrayList<IntegrationProject>());
        cachedInfo = newProperty(CACHED_INFO, Boolean.FALSE);
    }

    public ServerInfo getCurrentServer() {
        return currentServer.get();
    }

    public void setCurrentServer(final ServerInfo currentServer) {
        // Guava Objects.equal treats two nulls as equal, so setting the same server again, or null
        // twice, keeps the projects; any real change drops them because they came from the
        // previous server.
        if (!Objects.equal(currentServer, getCurrentServer())) {
            this.currentServer.set(currentServer);
            removeProjects();
        }
    }

    public boolean isTalkingToServer() {
        // The property starts at FALSE and its setter takes a primitive, so unboxing here always
        // has a value.
        return talkingToServer.get().booleanValue();
    }

    public void setTalkingToServer(final boolean talking) {
        talkingToServer.set(talking);
    }

    public boolean isDownloadingInfo() {
        return downloadingInfo.get().booleanValue();
    }

    /**
     * <p>Setting information downloading state also sets the <i>talking to server</i> state
     * to the same value.</p>
     */
    public void setDownloadingInfo(final boolean downloadProjectInfo) {
        downloadingInfo.set(downloadProjectInfo);
        talkingToServer.set(downloadProjectInfo);
    }

    public List<IntegrationProject> getProjects() {
        return projects.get();
    }

    public void setProjects(final List<IntegrationProject> projects) {
        this.projects.set(projects);
    }

    public void removeProjects() {
        // Sets the list to null rather than empty, so getProjects returns null until setProjects
        // is called; the enable methods iterate this list, so they need a list to be set first.
        projects.set(null);
    }

    public void setSchedulesEnabled(final Collection<ScheduleId> schedules,
                                    final boolean enabled) {
        // Each id is looked up in every project, and a project that lacks it yields null and is
        // skipped. With 2 projects and 3 ids this makes 6 lookups, and an id found in both
        // projects updates both.
        for (final IntegrationProject project : projects.get()) {
            for (final ScheduleId scheduleId : schedules) {
                final Schedule schedule = project.getItemLookup().getEntity(scheduleId,
                        Schedule.class);
                if (schedule != null) {
                    schedule.setEnabled(enabled);
                }
            }
        }
    }

    public void setOperationSchedulesEnabled(final Collection<OperationId> schedules,
                                             final boolean enabled) {
        // Uses the same per-project lookup as the method above, but it sets the operation's
        // schedule flag instead of a Schedule entity's enabled flag.
        for (final IntegrationProject project : projects.get()) {
            for (final OperationId scheduledOpId : schedules) {
                final Operation operation = project.getItemLookup().getEntity(scheduledOpId,
                        Operation.class);
                if (operation != null) {
                    operation.setScheduleEnabled(enabled);
                }
            }
        }
    }

    /**
     * The downloader sets this to false once fresh data has been stored in the model.
     */
    public void setInfoIsCached(final boolean cachedInfo) {
        this.cachedInfo.set(cachedInfo);
    }

    public boolean isInfoCached() {
        return cachedInfo.get().booleanValue();
    }
}
