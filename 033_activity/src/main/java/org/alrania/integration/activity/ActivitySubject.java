/*
 * Declares the contract for a disposable item that is identified by an ActivitySubjectId and
 * exposes a name, a job name, a readiness flag, name-change listeners and a hasBeenUpdated hook.
 */
package org.alrania.integration.activity;

import java.beans.PropertyChangeListener;

import org.alrania.integration.activity.serverapi.ActivitySubjectId;
import org.alrania.system.Disposable;

/**
 * Everything having an {@link ActivitySubjectId} is an ActivitySubject
 */
public interface ActivitySubject extends Disposable {
    public ActivitySubjectId getId();
    public boolean isReady();
    public String getName();
    public String getJobName();
    public void addNameChangeListener(PropertyChangeListener listener);
    public void hasBeenUpdated();
    public void dispose();
}
