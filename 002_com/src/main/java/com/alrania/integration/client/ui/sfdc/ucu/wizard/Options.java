/*
 * Holds the options chosen in the UCU wizard as an immutable value. applyTo(ucu) copies date
 * conversion, null insertion, compression and file encoding into the entity under its data lock.
 * applyTo(op) sets the schedule on the operation. The SOAP headers and the built-in response flag
 * are read back by callers. Only defaultOptions can set the UTF-8 flag; the public constructor
 * always leaves it false.
 */
package com.alrania.integration.client.ui.sfdc.ucu.wizard;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.alrania.integration.client.ui.sfdc.wizard.prefs.DefaultDateConversionParams;

import java.util.Collections;
import java.util.List;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.sfdc.AbstractSalesforceUCU;
import org.alrania.integration.salesforce.DateConversionParams;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.SoapHeader;

final class Options {
    private final Optional<DateConversionParams> dateParams;
    private final boolean insertNulls;
    private final boolean compress;
    private final ImmutableList<SoapHeader> soapHeaders;
    private final Schedule schedule;
    private final boolean utf8;
    private final boolean useBuiltInResponse;

    /**
     * Defaults: the preference-based date parameters, no null insertion, compression on, no extra
     * SOAP headers; the schedule and both flags come from the caller.
     */
    public static Options defaultOptions(SfdcMethod method, Schedule schedule, boolean useBuiltInResponseConverter, boolean interpretAsUtf8) {
        return new Options(
            DefaultDateConversionParams.defaultParams(),
            false,
            true,
            Collections.<SoapHeader>emptyList(),
            schedule,
            useBuiltInResponseConverter,
            interpretAsUtf8);
    }

    /**
     * Used by OptionsPanel; delegates with utf8 false, so entities configured through this path
     * get an empty file encoding name.
     */
    public Options(
            Optional<DateConversionParams> dateParams,
            boolean insertNulls,
            boolean compress,
            List<SoapHeader> soapHeaders,
            Schedule schedule,
            boolean useBuiltInResponse) {
        this(dateParams, insertNulls, compress, soapHeaders, schedule, useBuiltInResponse, false);
    }

    private Options(
            Optional<DateConversionParams> dateParams,
            boolean insertNulls,
            boolean compress,
            List<SoapHeader> soapHeaders,
            Schedule schedule,
            boolean useBuiltInResponse,
            boolean utf8) {
        // The Optional itself must be non-null (an absent value is allowed); a null throws
        // NullPointerException here instead of later in applyTo.
        this.dateParams = Preconditions.checkNotNull(dateParams);
        this.insertNulls = insertNulls;
        this.compress = compress;
        // Copies the caller's list into an ImmutableList, so later changes to the list do not
        // reach the options; Guava rejects a null list or a null element.
        this.soapHeaders = ImmutableList.copyOf(soapHeaders);
        this.schedule = schedule;
        this.useBuiltInResponse = useBuiltInResponse;
        this.utf8 = utf8;
    }

    public void applyTo(AbstractSalesforceUCU ucu) {
        // All four setters run under the entity's data lock, so other code holding that lock sees
        // them as one change.
        synchronized (ucu.getDataLock()) {
            ucu.setDateConversionParams(dateParams);
            ucu.setInsertNullValues(insertNulls);
            ucu.setCompressionEnabled(compress);
            // true gives the charset name "UTF-8"; false gives an empty name.
            ucu.setFileEncodingName(utf8 ? Charsets.UTF_8.name() : "");
        }
    }

    public void applyTo(Operation op) {
        synchronized (op.getDataLock()) {
            op.setSchedule(schedule);
        }
    }

    /**
     * Returns a new array on each call, so callers may change it without affecting these options.
     */
    public SoapHeader[] getSoapHeaders() {
        return soapHeaders.toArray(new SoapHeader[soapHeaders.size()]);
    }

    public boolean useBuiltInResponse() {
        return useBuiltInResponse;
    }
}
