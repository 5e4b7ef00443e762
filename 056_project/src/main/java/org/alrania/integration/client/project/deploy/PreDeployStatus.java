/*
 * Outcome of a pre-deploy job: CONTINUE lets the deploy go on, and ABORT cancels it.
 */
package org.alrania.integration.client.project.deploy;

public enum PreDeployStatus {
    CONTINUE, ABORT
}
