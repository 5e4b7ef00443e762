/*
 * Builds a read-only two-column label display of one attribute's name, OID, use, cardinality,
 * read-only flag and description, with every row filled once in the constructor. Decorating and
 * focus requests are passed straight to the wrapped displayer.
 */
package org.alrania.integration.client.ldap.ui;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import org.alrania.application.ui.widget.BasicTwoColumnLabelDisplayer;
import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.text.KongaTextArea;

/**
 * A UI component holding information about an {@link LdapStructureAttribute}.
 */
public class AttributeInfoViewer implements UiProvider
{
   private final BasicTwoColumnLabelDisplayer ui = new BasicTwoColumnLabelDisplayer();

   /**
    * Creates an <code>AttributeInfoViewer</code>.
    *
    * @param attribute the attribute to display information of
    */
   public AttributeInfoViewer(LdapStructureAttribute attribute)
   {
      ui.addRow(PackageResources.AttributeViewer.NAME, attribute.getName());
      ui.addRow(PackageResources.AttributeViewer.OID, attribute.getOid());
      // name() gives the enum constant's identifier; a null use or cardinality from the attribute
      // would throw NullPointerException here, during construction.
      ui.addRow(PackageResources.AttributeViewer.USE, attribute.getUse().name());
      ui.addRow(PackageResources.AttributeViewer.CARDINALITY, attribute.getCardinality().name());
      ui.addRow(PackageResources.AttributeViewer.READ_ONLY,
            PackageResources.AttributeViewer.getReadOnlyValue(attribute));
      // Unlike the other rows, the description row takes a scrollable text component built by
      // getDescriptionField instead of a plain string.
      ui.addRow(PackageResources.AttributeViewer.DESC, getDescriptionField(attribute), true);
   }

   @Override
   public void decorate(UiCanvas canvas)
   {
      ui.decorate(canvas);
   }

   @Override
   public void requestFocus()
   {
      ui.requestFocus();
   }

   /**
    * Wraps the description in a viewer text area sized five rows by thirty columns, inside a
    * scroll pane.
    */
   private JComponent getDescriptionField(LdapStructureAttribute attribute)
   {
      KongaTextArea area = KongaTextArea.viewer(attribute.getDescription(), Size.rows(5), Size.columns(30));
      return new JScrollPane(area);
   }
}
