/*
 * Builds a Schedule from one parsed row of the schedules table by delegating to ScheduleFactory.
 */
package org.alrania.integration.server.implementation.webservice.interchange.checkout.impl;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.entity.Schedule;

public class DownloadScheduleHandler implements DownloadEntityHandler {

    @Override
    public Schedule createEntity(StringKeyValuePairs pairs) {
        return ScheduleFactory.getSchedule(pairs);
    }
}
