/*
 * Abstract base for activity queries, holding the instance id, subject and filters that subclasses
 * such as HistoryRequest share. The fields are public and volatile, so writes are visible across
 * threads, and any field not set stays null.
 */
package org.alrania.integration.activity.serverapi;

import org.alrania.integration.activity.client.filter.MaxEntriesToGetFilter;
import org.alrania.integration.activity.client.filter.OperationNameFilter;

public abstract class ActivityRequest {

    public volatile Long opInstanceId;
    public volatile ActivitySubjectId subjectId;
    public volatile OperationNameFilter nameFilter;
    public volatile MaxEntriesToGetFilter maxNumberOfEntriesFilter;
}
