/*
 * Holds the query wizard's batch size, schedule and UTF-8 flag. The batch size travels as a SOAP
 * header, and the two applyTo overloads write the schedule onto an operation and the encoding onto
 * the query entity.
 */
package com.alrania.integration.client.ui.sfdc.query.wizard;

import com.google.common.base.Charsets;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.salesforce.soap.header.QueryOptions;
import org.alrania.integration.salesforce.wsdl.SoapHeader;

/**
 * Options: The options of the query wizard.
 */
final class Options {
    private final SoapHeader batchSizeHeader;
    private final Schedule schedule;
    private final boolean utf8;

    public Options(Schedule schedule, boolean utf8) {
        // Without an explicit batch size, 2000 is used.
        this(2000, schedule, utf8);
    }

    public Options(int batchSize, Schedule schedule, boolean utf8) {
        this.batchSizeHeader = new QueryOptions(batchSize);
        this.schedule = schedule;
        this.utf8 = utf8;
    }

    public SoapHeader getBatchSizeHeader() {
        return batchSizeHeader;
    }

    public void applyTo(Operation op) {
        // The schedule is written while holding the operation's data lock, which orders it with
        // other code synchronized on that lock.
        synchronized (op.getDataLock()) {
            op.setSchedule(schedule);
        }
    }

    public void applyTo(SalesforceQuery entity) {
        entity.setFileEncodingName(utf8 ? Charsets.UTF_8.name() : "");
    }
}
