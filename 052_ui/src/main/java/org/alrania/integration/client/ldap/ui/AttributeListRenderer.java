/*
 * Renders list cells for attributes as "[A] " plus the attribute name, with a key/value tooltip
 * from AttributeToolTip. Any other value keeps the default rendering and gets no tooltip.
 */
package org.alrania.integration.client.ldap.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.alrania.integration.ldap.structure.LdapStructureAttribute;

/**
 * A list renderer for displaying a list of {@link LdapStructureAttribute}
 * objects.
 */
public class AttributeListRenderer extends DefaultListCellRenderer
{
   @Override
   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
         boolean cellHasFocus)
   {
      // The default call applies selection colours and text first, and customize then overwrites
      // the text for attributes.
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

      if (value instanceof LdapStructureAttribute)
      {
         customize((LdapStructureAttribute) value);
      }
      else
      {
         // The same renderer instance is reused for every cell, so the tooltip from a previously
         // rendered attribute has to be cleared here.
         setToolTipText(null);
      }

      return this;
   }

   private void customize(LdapStructureAttribute attribute)
   {
      setText("[A] " + attribute.getName()); //$NON-NLS-1$
      setToolTipText(new AttributeToolTip(attribute).get());
   }
}
