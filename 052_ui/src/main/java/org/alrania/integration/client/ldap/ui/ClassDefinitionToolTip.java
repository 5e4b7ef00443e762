package org.alrania.integration.client.ldap.ui;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.ldap.structure.ObjectClassDefinition;
import org.alrania.ui.util.KeyValueToolTip;

/**
 * Provides a tooltip message for display in a <code>JComponent</code> that
 * represents an {@link ObjectClassDefinition}.
 */
public final class ClassDefinitionToolTip
{
   private final String tooltip;

   /**
    * Creates an <code>ClassDefinitionToolTip</code>.
    *
    * @param classDefinition
    *           class definition to get tooltip information for
    */
   public ClassDefinitionToolTip(ObjectClassDefinition classDefinition)
   {
      // Shows no subclasses section; delegates with null.
      this(classDefinition, null);
   }

   /**
    * Creates an <code>ClassDefinitionToolTip</code>.
    *
    * @param classDefinition
    *           class definition to get tooltip information for
    * @param subClasses
    *           the subclasses of the class definition to show in the tooltip;
    *           may be null
    */
   public ClassDefinitionToolTip(ObjectClassDefinition classDefinition, String subClasses)
   {
      // Built once, so get always returns this string.
      tooltip = create(classDefinition, subClasses);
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

   private static String create(ObjectClassDefinition classDefinition, String subClasses)
   {
      // A linked map keeps the row order: name, OID, then the optional description.
      Map<Object, Object> table = Maps.newLinkedHashMap();
      // Reuses the attribute viewer's labels for class definitions.
      table.put(PackageResources.AttributeViewer.NAME, classDefinition.getName());
      table.put(PackageResources.AttributeViewer.OID, classDefinition.getOid());

      String description = classDefinition.getDescription();
      // A null or empty description is skipped rather than shown blank.
      if (description != null && !description.isEmpty())
      {
         table.put(PackageResources.AttributeViewer.DESC, description);
      }

      // subClasses is passed through unchanged and may be null.
      return KeyValueToolTip.createTable(table, subClasses);
   }
}
