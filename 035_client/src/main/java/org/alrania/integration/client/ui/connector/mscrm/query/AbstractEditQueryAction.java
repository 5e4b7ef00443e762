package org.alrania.integration.client.ui.connector.mscrm.query;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.connector.function.ConnectorCallPage;
import org.alrania.system.callback.Receiver;

/**
 * Editor for the query XML for an MSCrmQuery.
 * 
 */
abstract class AbstractEditQueryAction extends AbstractAction {

    /**
     * The receiver gets the edited XML only through applyChange.
     */
    private final Receiver<String> resultReceiver;
    /**
     * Stays null until associateWithPage is called, so getPage fails before then.
     */
    private ConnectorCallPage page;
    /**
     * May be null if the owner never set it. Subclasses compare the edited result against this
     * value.
     */
    private String currentXml;

    protected AbstractEditQueryAction(String text, Receiver<String> resultReceiver) {
        super(text);
        this.resultReceiver = resultReceiver;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Defers the edit to a later event on the event dispatch thread, so the triggering action
        // event finishes first.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                edit();
            }
        });
    }

    /**
     * Runs on the event dispatch thread. Implementations call applyChange only when the user
     * produced a changed query.
     */
    protected abstract void edit();

    public final String getCurrentXml() {
        return currentXml;
    }

    public final void setCurrentXml(String currentXml) {
        this.currentXml = currentXml;
    }

    /**
     * If an editor establishes a modal UI (e.g. a dialog), it should
     * make that modal UI depend on the ConnectorCallPage.
     * 
     * @param page  an enclosing page for the action invocation.
     */
    public final void associateWithPage(ConnectorCallPage page) {
        this.page = page;
    }

    /**
     * Returns the page associated with this action.
     * An exception is raised if the page has not been associated
     * yet.
     * 
     * @return  the connector call page that contains this
     *      button.
     */
    public ConnectorCallPage getPage() {
        // Fails with an IllegalStateException when associateWithPage was not called first.
        Preconditions.checkState(page != null, "This property has not been associated with a page");
        return page;
    }

    /**
     * Forwards the XML as is, with no check here for whether it changed.
     */
    protected final void applyChange(String newXml) {
        resultReceiver.handle(newXml);
    }
}
