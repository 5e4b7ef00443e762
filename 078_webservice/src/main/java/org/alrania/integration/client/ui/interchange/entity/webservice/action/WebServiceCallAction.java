/*
 * Base class for actions on the single active web service call in a window. runOnObject defers the
 * work to the event queue. There it saves the call if it has unsaved changes, and runs the
 * subclass's performActionOn only when that save succeeds.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.action;

import java.awt.EventQueue;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.data.entity.WebServiceCall;

public abstract class WebServiceCallAction extends
        AbstractSingleActiveObjectAction<WebServiceCall> {

    /**
     * Kept so subclasses can reach the window, for example to parent a dialog to its frame.
     */
    private final ApplicationWindow appWin;

    public WebServiceCallAction(ApplicationWindow appWin, String id) {
        super(appWin.getActiveObjectService(), id,
              WebServiceCallActionDictionary.DICTIONARY, WebServiceCall.class);
        this.appWin = appWin;
    }

    protected final ApplicationWindow getWindow() {
        return appWin;
    }

    /**
     * Runs on the event dispatch thread, only after unsaved changes to the call were saved.
     */
    protected abstract void performActionOn(WebServiceCall wsCall);

    @Override
    protected final void runOnObject(final WebServiceCall wsCall) {
        // Perform the action later on the event queue, after saving any unsaved changes.

        EventQueue.invokeLater(
            new Runnable() {
                @Override
                public void run() {
                    // If saveIfDirty returns false, the action is silently skipped.
                    if (UiCompanion.of(wsCall).saveIfDirty()) {
                        performActionOn(wsCall);
                    }
                }
            });
    }
}
