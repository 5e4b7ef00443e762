/*
 * Job lifecycle states; the job manager sets SUBMITTED on submission.
 */
package org.alrania.application.ui.job;

public enum JobStatus {
    SUBMITTED,
    RUNNING,
    CANCEL,
    ERROR,
    OK;
}
