/*
 * Adapts ClientPlatform's initialization wait to the Condition interface: the untimed wait blocks
 * until the platform is initialized, and the timed wait returns whatever ClientPlatform's timed
 * wait reports.
 */
package org.alrania.integration.client.runtime;

import java.util.concurrent.TimeUnit;

import org.alrania.system.thread.Condition;

public final class ClientPlatformInitializationCondition implements Condition {
    
    @Override
    public void waitFor() throws InterruptedException {
        ClientPlatform.waitForInitialization();
    }
    
    @Override
    public boolean waitFor(long time, TimeUnit unit) throws InterruptedException {
        return ClientPlatform.waitForInitialization(time, unit);
    }
}
