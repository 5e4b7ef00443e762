/*
 * Callback that receives a JobMessage through messageChanged.
 */
package org.alrania.application.ui.job;

public interface JobMessageListener {
    public void messageChanged(JobMessage message);
}
