/*
 * Starts a debug session on a DebugService with no-op controller and requester stubs. It then
 * checks that a ResumeDebuggingAction created during that session is disabled at first and becomes
 * enabled once the session reports a pause.
 */
package org.alrania.integration.client.ui.debug.action;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;

import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.debug.client.DebugController;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.DebuggingParameters;
import org.alrania.integration.debug.client.SessionRequester;
import org.junit.Test;

public class AbstractDebugActionTest {

    @Test
    public void actionMadeDuringASessionFollowsItsState() throws Exception {
        DebugService service = new DebugService();
        service.startNewDebuggingSession("test", new OperationId(), new DebugController() {
            public void resume(DebuggingParameters params) {
            }

            public void step(DebuggingParameters params) {
            }

            public void pause() {
            }

            public void stop() {
            }

            public void stopAndWait() {
            }
        }, new SessionRequester() {
            public void newSessionStarted(DebugSession newSession) {
            }

            public void requestDenied() {
            }
        });
        ResumeDebuggingAction resume = new ResumeDebuggingAction(service);
        assertFalse(resume.isEnabled());

        service.getCurrentSession().paused(null);
        // Running an empty task with invokeAndWait lets work already queued on the event thread
        // finish first. Any update queued by paused is therefore applied before the check.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertTrue(resume.isEnabled());
    }
}
