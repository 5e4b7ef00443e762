package com.alrania.integration.client.ui.sfdc.delete.wizard;

import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableList;
import com.alrania.integration.data.entity.SalesforceDelete;

import java.util.Collections;
import java.util.List;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.salesforce.wsdl.SoapHeader;

/**
 * Contains the user options for building a Salesforce Delete workflow.
 */
final class Options {

    // The Soap headers.
    private final ImmutableList<SoapHeader> soapHeaders;

    // The operation schedule.
    private final Schedule schedule;

    // Whether or not we should use the built-in response.
    private final boolean useBuiltInResponse;

    // Whether or not the UTF-8 option has been selected.
    private final boolean utf8;

    /**
     * Creates a new instance with no SOAP headers.
     *
     * @param   schedule            The operation's schedule.
     *
     * @param   useBuiltInResponse  Whether or not our wizard should configure the operation to use the built-in
     *                              response.
     *
     * @param   utf8                Whether or not the UTF-8 encoding option has been selected.
     *
     * @return  A new instance with default values.
     */
    public static Options defaultOptions(Schedule schedule, boolean useBuiltInResponse, boolean utf8) {
        // These options carry an empty SOAP header list.
        return new Options(Collections.<SoapHeader>emptyList(), schedule, useBuiltInResponse, utf8);
    }

    /**
     * Creates a new instance.
     *
     * @param   soapHeaders         The SOAP headers.
     *
     * @param   schedule            The operation's schedule.
     *
     * @param   useBuiltInResponse  Whether or not out wizard should configure the operation to use the built-in
     *                              response.
     */
    public Options(List<SoapHeader> soapHeaders, Schedule schedule, boolean useBuiltInResponse) {
        // This public constructor always leaves the UTF-8 option off; only defaultOptions can turn
        // it on.
        this(soapHeaders, schedule, useBuiltInResponse, false);
    }

    /**
     * Creates a new instance.
     *
     * @param   soapHeaders         The SOAP headers.
     *
     * @param   schedule            The operation's schedule.
     *
     * @param   useBuiltInResponse  Whether or not out wizard should configure the operation to use the built-in
     *                              response.
     *
     * @param   utf8                Whether or not the UTF-8 encoding option has been selected.
     */
    private Options(List<SoapHeader> soapHeaders, Schedule schedule, boolean useBuiltInResponse, boolean utf8) {
        // The list is copied, so later changes to the caller's list have no effect here. Guava's
        // copyOf throws on a null list or null elements.
        this.soapHeaders = ImmutableList.copyOf(soapHeaders);
        this.schedule = schedule;
        this.useBuiltInResponse = useBuiltInResponse;
        this.utf8 = utf8;
    }

    /**
     * Applies the schedule to the given operation.
     *
     * @param   op              The operation to apply the schedule to.
     */
    public void applyTo(Operation op) {
        // The schedule is set while holding the operation's data lock, so it cannot interleave
        // with other locked access to the operation.
        synchronized (op.getDataLock()) {
            op.setSchedule(schedule);
        }
    }

    /**
     * Applies the setting for this object to the given wizard item.
     *
     * @param   wizardItem      The wizard item.
     */
    public void applyTo(SalesforceDelete wizardItem) {
        // An empty string means UTF-8 was not selected. SalesforceDelete.getFileEncodingName also
        // returns an empty string when no encoding was ever set.
        wizardItem.setFileEncodingName(utf8 ? Charsets.UTF_8.name() : "");
    }

    /**
     * Returns the Soap headers.
     *
     * @return  The Soap headers.
     */
    public SoapHeader[] getSoapHeaders() {
        // A new array is returned on each call, so callers may modify it without affecting these
        // options.
        return soapHeaders.toArray(new SoapHeader[soapHeaders.size()]);
    }

    /**
     * Returns whether or not the operation should be configured to use the built-in response.
     *
     * @return  Whether or not the operation should be configured to use the built-in response.
     */
    public boolean useBuiltInResponse() {
        return useBuiltInResponse;
    }

}
