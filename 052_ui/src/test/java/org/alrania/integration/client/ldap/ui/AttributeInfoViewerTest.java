/*
 * Checks that the AttributeInfoViewer built for the attribute from TransferableAttributeTest.cn()
 * shows that attribute's OID among its label texts.
 */
package org.alrania.integration.client.ldap.ui;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

public class AttributeInfoViewerTest {

    @Test
    public void theOidRowShowsTheAttributesOwnOid() {
        List<String> texts = new ArrayList<String>();
        // The lambda receives the viewer's UI and collects the text of every JLabel below it.
        new AttributeInfoViewer(TransferableAttributeTest.cn()).decorate(ui -> collectLabels(ui, texts));

        // The collected texts are the failure message, so a failing run shows what the viewer
        // displayed.
        assertTrue(texts.toString(), texts.contains("2.5.4.3"));
    }

    private static void collectLabels(Component c, List<String> texts) {
        if (c instanceof JLabel)
            texts.add(((JLabel) c).getText());
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                collectLabels(child, texts);
    }
}
