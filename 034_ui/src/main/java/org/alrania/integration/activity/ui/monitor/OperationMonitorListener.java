/*
 * Told when a monitored operation finishes; the name is empty and the status absent if the log
 * reply was not exactly one entry.
 */
package org.alrania.integration.activity.ui.monitor;

import com.google.common.base.Optional;

import org.alrania.integration.activity.client.log.LogStatus;

public interface OperationMonitorListener {

    void operationCompleted(String operationName, long opInstanceId, Optional<LogStatus> optionalLogStatus);
}
