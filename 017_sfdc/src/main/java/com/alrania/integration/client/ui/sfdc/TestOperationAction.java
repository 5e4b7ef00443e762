/*
 * An action that runs the tester on an operation, first saving the owning page when it has unsaved
 * changes. An operation counts as testable when it is a web-service operation whose pipeline has a
 * response transformation other than the status response. That check sets the enabled state and
 * tooltip at construction and runs again on each click, on the event thread.
 */
package com.alrania.integration.client.ui.sfdc;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.OperationTester;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SystemTransformation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.WebServiceOperationType;
import org.alrania.integration.data.entity.operation.pipeline.ws.WebServicePipelineBrowser;

public final class TestOperationAction extends AbstractAction {

    private final Operation op;
    private final OperationTester tester;
    private final IntegrationEntityPage page;

    public TestOperationAction(String pluralEntityName, Operation op, OperationTester tester, IntegrationEntityPage page) {
        super("&Test " + pluralEntityName, ClientIcons.TEST_WEBSERVICE_16);
        this.tester = tester;
        this.op = op;
        this.page = page;
        putValue("KongaMediumIconKey", ClientIcons.TEST_WEBSERVICE_24);
        putValue("SwingLargeIconKey", ClientIcons.TEST_WEBSERVICE_24);

        if (isTestable()) {
            // Even a testable operation stays disabled without a tester; op is known to be
            // non-null here because isTestable returned true.
            this.setEnabled(tester != null && op != null);
        } else {
            this.setEnabled(false);
            putValue(Action.SHORT_DESCRIPTION,
                    "This wizard cannot be tested since it does not have a mapping tree for its response.");
        }
    }

    private boolean isTestable() {
        // A null operation, or one of another operation type, is never testable, so the pipeline
        // is inspected only for web-service operations.
        if (op == null || op.getOperationType() != WebServiceOperationType.TYPE) {
                return false;
        }

        Transformation response = new WebServicePipelineBrowser(op.getPipeline()).getResponse();
        return (response != null) && (response != SystemTransformation.SALESFORCE_STATUS_RESPONSE);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Testability is checked again at click time instead of relying on the state computed in
        // the constructor.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (isTestable()) {
                    test();
                } else {
                    NonBlockingAlert.info("This wizard cannot be tested.", "Not testable");
                }
            }
        });
    }

    private void test() {
        if (savePageIfDirty()) {
            tester.testOperation(op);
        }
    }

    private boolean savePageIfDirty() {
        // A page with no unsaved changes is not saved; a failed save is logged and stops the test,
        // so the tester only runs once the page is saved.
        if (page.isDirty()) {
            try {
                page.save();
            } catch (SaveEditorException e) {
                ErrorLog.attention(getClass(), null, e);
                return false;
            }
        }
        return true;
    }

}
