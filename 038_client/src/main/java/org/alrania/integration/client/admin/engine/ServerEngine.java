/*
 * Observable model of one server component's last known state. It holds a set of ServerStatus
 * flags and a details text as named properties, plus a flag for a pending status fetch. Jobs write
 * into it through setStatus and setDetails, and subclasses choose the Admin call for start, stop
 * and status. Status sets are cloned both when stored and when returned, so changing an EnumSet
 * passed in or handed out never alters the stored state.
 */
package org.alrania.integration.client.admin.engine;

import com.google.common.base.Preconditions;

import java.util.EnumSet;

import org.alrania.integration.client.admin.Admin;
import org.alrania.integration.client.admin.GetStatusCallback;
import org.alrania.integration.client.admin.ServerStatus;
import org.alrania.integration.client.admin.StartCallback;
import org.alrania.integration.client.admin.StopCallback;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

public abstract class ServerEngine extends AbstractPropertyBasedModel {
    /**
     * Names under which the two properties are registered in the constructor.
     */
    public static final String STATUS = "status";
    public static final String DETAILS = "details";

    private final String name;
    private final Property<EnumSet<ServerStatus>> status;
    private final Property<String> details;
    /**
     * volatile, so a write is visible to reads on other threads without locking.
     */
    private volatile boolean gettingStatus;

    public ServerEngine(String name) {
        Preconditions.checkNotNull(name, "name");
        this.name = name;
        // Starts as {UNDEFINED} with empty details, and neither property accepts null afterwards.
        status = newProperty(STATUS, EnumSet.of(ServerStatus.UNDEFINED));
        status.setAllowsNull(false);
        details = newProperty(DETAILS, "");
        details.setAllowsNull(false);
    }

    public final String getName() {
        return name;
    }

    /**
     * Any status write also clears gettingStatus, whether it comes from a status fetch, a start, a
     * stop or a cancel.
     */
    public final void setStatus(EnumSet<ServerStatus> status) {
        this.status.set(status.clone());
        setGettingStatus(false);
    }

    public final EnumSet<ServerStatus> getStatus() {
        return this.status.get().clone();
    }

    public final void setDetails(String details) {
        // Null is stored as "" because the property rejects null.
        this.details.set(details != null ? details : "");
    }

    public final String getDetails() {
        return details.get();
    }

    public abstract void start(Admin serverApi, StartCallback callback);
    public abstract void stop(Admin serverApi, StopCallback callback);
    public abstract void requestStatus(Admin serverApi, Admin.StatusDetail detailLevel,
                                       GetStatusCallback callback);

    public final void setGettingStatus(boolean gettingStatus) {
        this.gettingStatus = gettingStatus;
    }

    public final boolean isGettingStatus() {
        return gettingStatus;
    }
}
