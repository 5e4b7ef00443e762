/*
 * Carries the conditions that the four ActivityInfoProvider query operations send to the server:
 * GUIDs and GUID types, operation instance ids, an operation name, a record limit, a start and end
 * date, log statuses, a search string and a sort type. The client fills it through its setters,
 * and the Port serializes it according to the type descriptor at the end of the class.
 */
package org.alrania.integration.server.implementation.webservice.activity.client;

/**
 * Axis 1.4 client bean of the integration server's ActivityInfoProvider web service.
 */
public class WsOperationInstanceFilter implements java.io.Serializable {
    /**
     * The class does not relate guids to guidTypes in any way, so any pairing by position is left
     * to the caller and the server.
     */
    private String[] guids;
    private int[] guidTypes;
    private long[] operationInstances;
    private String operationName;
    /**
     * maxRecords is 0 when never set and is sent as is, with no check on its range.
     */
    private int maxRecords;
    /**
     * The dates travel as plain strings; nothing here checks their format, so the caller must
     * supply whatever the server parses.
     */
    private String startDate;
    private String endDate;
    private int[] logStatuses;
    private String searchString;
    private int sortType;

    public WsOperationInstanceFilter() {
    }

    public String[] getGuids() {
        return guids;
    }

    /**
     * The setters store the caller's array reference, so changing that array afterwards also
     * changes what the filter sends.
     */
    public void setGuids(String[] guids) {
        this.guids = guids;
    }

    public int[] getGuidTypes() {
        return guidTypes;
    }

    public void setGuidTypes(int[] guidTypes) {
        this.guidTypes = guidTypes;
    }

    public long[] getOperationInstances() {
        return operationInstances;
    }

    public void setOperationInstances(long[] operationInstances) {
        this.operationInstances = operationInstances;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public int getMaxRecords() {
        return maxRecords;
    }

    public void setMaxRecords(int maxRecords) {
        this.maxRecords = maxRecords;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int[] getLogStatuses() {
        return logStatuses;
    }

    public void setLogStatuses(int[] logStatuses) {
        this.logStatuses = logStatuses;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * Lists all ten fields in declaration order under the ActivityInfoProvider namespace; a field
     * added to the class also has to be added here.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsOperationInstanceFilter.class, "urn:org.alrania.integration.server.implementation.webservice.activity.ActivityInfoProvider", "guids", "guidTypes", "operationInstances", "operationName", "maxRecords", "startDate", "endDate", "logStatuses", "searchString", "sortType");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
