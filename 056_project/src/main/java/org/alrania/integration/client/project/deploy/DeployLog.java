/*
 * Holds the one logger that the deploy classes write their progress messages to; the class cannot
 * be instantiated.
 */
package org.alrania.integration.client.project.deploy;

import java.util.logging.Logger;

import org.alrania.application.log.ApplicationLog;

public final class DeployLog {

    public static final Logger LOG = ApplicationLog.getLogger(DeployLog.class, true);

    private DeployLog() {
        // No instances
    }

}
