/*
 * Tests SoqlModel, which is built from "Account", the SOQL text and that text's parse result. One
 * test checks that new query text reaches a text field bound by SoqlViewerBinding and makes
 * AutomaticPageSaver call save on the editor. The other checks that the HEADER_AVAILABLE property
 * turns false once the query holds a subquery.
 */
package com.alrania.integration.client.ui.sfdc.page.soql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextField;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.salesforce.parser.ParsedQuery;
import org.alrania.integration.salesforce.parser.SoqlParserFactory;
import org.junit.Test;

public class SoqlModelTest {

    /**
     * Parses the same text it stores, so the text and parse result the model starts with always
     * agree.
     */
    private static SoqlModel model(String soql) {
        return new SoqlModel("Account", soql, SoqlParserFactory.newParser().parse(soql));
    }

    @Test
    public void editedSoqlReachesTheViewerAndSavesThePage() throws Exception {
        SoqlModel model = model("SELECT Id FROM Account");
        JTextField viewer = new JTextField();
        SoqlViewerBinding.installAndSyncUi(model, viewer);
        assertEquals("SELECT Id FROM Account", viewer.getText());

        final CountDownLatch saved = new CountDownLatch(1);
        // A dynamic proxy implements Editor: every call returns null, and only a call named save
        // counts down the latch, so no other Editor method needs a body.
        Editor editor = (Editor) Proxy.newProxyInstance(Editor.class.getClassLoader(),
            new Class<?>[] { Editor.class }, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getName().equals("save")) {
                        saved.countDown();
                    }
                    return null;
                }
            });
        AutomaticPageSaver.install(model, editor);

        String soql = "SELECT Id, Name FROM Account";
        model.setQueryInfo(soql, SoqlParserFactory.newParser().parse(soql));

        // Waits up to five seconds for save; await returns false on timeout, which fails the
        // assertion.
        assertTrue(saved.await(5, TimeUnit.SECONDS));
        // Running an empty task with invokeAndWait lets every event queued before it finish, so
        // viewer updates posted to the event thread are done before the text is checked.
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
            }
        });
        assertEquals(soql, viewer.getText());
        assertEquals(soql, model.getQueryString());
    }

    @Test
    public void targetHeaderIsAvailableOnlyForFlatQueries() {
        SoqlModel model = model("SELECT Id FROM Account");
        assertTrue(model.<Boolean> getProperty(SoqlModel.HEADER_AVAILABLE).get());

        String nested = "SELECT Id, (SELECT LastName FROM Contacts) FROM Account";
        ParsedQuery parsed = SoqlParserFactory.newParser().parse(nested);
        model.setQueryInfo(nested, parsed);
        // A subquery in the select list makes the header unavailable, and the model still keeps
        // the new parse result.
        assertFalse(model.<Boolean> getProperty(SoqlModel.HEADER_AVAILABLE).get());
        assertEquals(parsed, model.getParsedQuery());
    }
}
