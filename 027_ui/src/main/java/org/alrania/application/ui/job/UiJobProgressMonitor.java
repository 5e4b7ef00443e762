/*
 * Callbacks a UiJob sends to its attached monitors: start, end, and changes to message, completion
 * and cancellability.
 */
package org.alrania.application.ui.job;

public interface UiJobProgressMonitor {

    void started(UiJob job);

    void ended();
    
    void setMessage(String msg);
    
    void setCompletionLevel(int completionLevel);
    
    void setCanBeCancelled(boolean canBeCancelled);
}
