package org.alrania.integration.client.ldap.ui;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.ui.util.KeyValueToolTip;

/**
 * Provides a tooltip message for display in a <code>JComponent</code> that
 * represents an {@link LdapStructureAttribute}.
 */
public final class AttributeToolTip
{
   private final String tooltip;

   /**
    * Creates an <code>AttributeToolTip</code>.
    *
    * @param attribute
    *           attribute to get tooltip information for
    */
   public AttributeToolTip(LdapStructureAttribute attribute)
   {
      // Built once, so get returns the same string every time.
      tooltip = create(attribute);
   }

   /**
    * Returns this tooltip's message.
    *
    * @return tooltip message
    */
   public String get()
   {
      return tooltip;
   }

   private static String create(LdapStructureAttribute attribute)
   {
      // A linked map keeps insertion order, so rows show as name, OID, description, use,
      // cardinality, read-only.
      Map<Object, Object> table = Maps.newLinkedHashMap();
      table.put(PackageResources.AttributeViewer.NAME, attribute.getName());
      table.put(PackageResources.AttributeViewer.OID, attribute.getOid());

      String description = attribute.getDescription();
      // A null or empty description is left out rather than shown as a blank row.
      if (description != null && description.length() > 0)
      {
         table.put(PackageResources.AttributeViewer.DESC, description);
      }

      // Use and cardinality go in as enum objects, not strings. The table builder decides their
      // text.
      table.put(PackageResources.AttributeViewer.USE, attribute.getUse());
      table.put(PackageResources.AttributeViewer.CARDINALITY, attribute.getCardinality());
      table.put(PackageResources.AttributeViewer.READ_ONLY,
            PackageResources.AttributeViewer.getReadOnlyValue(attribute));

      return KeyValueToolTip.createTable(table);
   }
}
