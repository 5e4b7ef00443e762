package org.alrania.integration.client.ldap.ui;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.alrania.integration.ldap.structure.AttributeDataType;
import org.alrania.integration.ldap.structure.AttributeSyntaxInfo;
import org.alrania.integration.ldap.structure.LdapStructureAttributeBuilder;
import org.alrania.integration.ldap.structure.NumericOid;
import org.junit.Test;

public class AttributeInfoViewerTest {

    @Test
    public void theOidRowShowsTheAttributesOwnOid() {
        LdapStructureAttributeBuilder b = new LdapStructureAttributeBuilder();
        b.setOid(new NumericOid("2.5.4.3"));
        b.setName("cn");
        b.setSyntaxInfo(new AttributeSyntaxInfo() {
            public String getOid() { return "1.3.6.1.4.1.1466.115.121.1.15"; }
            public String getDescription() { return "Directory String"; }
            public AttributeDataType getDataType() { return null; }
        });
        List<String> texts = new ArrayList<String>();
        new AttributeInfoViewer(b.getAttribute()).decorate(ui -> collectLabels(ui, texts));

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
