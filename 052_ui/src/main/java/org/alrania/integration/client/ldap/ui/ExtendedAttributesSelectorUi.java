/*
 * Editable table for defining new LDAP attributes by name, data type, use and cardinality, with
 * buttons that append a row and delete the selected rows. Rows are held by the nested Model, which
 * setAttributes replaces wholesale, and the accessors first commit any cell edit in progress so
 * that typed text is included. getAttributes rebuilds fresh attribute objects from the row values
 * with an unknown OID, so nothing else from the input attributes is carried over. Button actions
 * run their work later on the event queue.
 */
package org.alrania.integration.client.ldap.ui;

import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.ldap.structure.AttributeCardinality;
import org.alrania.integration.ldap.structure.AttributeComparators;
import org.alrania.integration.ldap.structure.AttributeDataType;
import org.alrania.integration.ldap.structure.AttributeSyntaxInfo;
import org.alrania.integration.ldap.structure.AttributeUse;
import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.integration.ldap.structure.LdapStructureAttributeBuilder;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TableEnumEditor;
import org.alrania.ui.widget.table.TableStringEditor;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

public class ExtendedAttributesSelectorUi implements UiProvider
{
   /**
    * Declared before table so that it is already non-null when createTable runs in the next field
    * initializer; setAttributes later swaps it out.
    */
   private Model model = new Model();
   private final KongaRowTable table = createTable();

   private KongaRowTable createTable()
   {
      KongaTable table = ComponentFactories.tableFactory().newTable(model, 10);
      // Ending edits when focus leaves the table keeps typed values from staying stuck in an open
      // editor.
      table.setTerminateEditOnFocusLost(true);
      installEditors(table);
      TableStyles.wide().makeOver(table);
      return new KongaRowTable(table);
   }

   /**
    * The name column gets a free-text editor; the three enum columns get editors limited to the
    * constants of their enum.
    */
   private void installEditors(KongaTable table)
   {
      table.setCellEditorFor(Model.NAME, new TableStringEditor());
      table.setCellEditorFor(Model.DATA_TYPE, new TableEnumEditor(AttributeDataType.class));
      table.setCellEditorFor(Model.USE, new TableEnumEditor(AttributeUse.class));
      table.setCellEditorFor(Model.CARDINALITY, new TableEnumEditor(AttributeCardinality.class));
   }

   public void setAttributes(LdapStructureAttribute[] attributes)
   {
      // Sorts the caller's array in place by name before building the model from it, so the caller
      // sees the reordered array too.
      Arrays.sort(attributes, AttributeComparators.nameOrder(true));
      model = new Model(attributes);
      table.setModel(model);
   }

   public LdapStructureAttribute[] getAttributes()
   {
      // Commits any open cell edit first; otherwise a name still being typed would be missing from
      // the returned attributes.
      stopEditing();
      return model.getDefinedAttributes();
   }

   public boolean isValid()
   {
      stopEditing();
      return model.isValid();
   }

   private void stopEditing()
   {
      // Stops only while an editor is active, since at other times there is no cell editor to
      // stop.
      if (table.getAdaptee().isEditing())
      {
         table.getAdaptee().getCellEditor().stopCellEditing();
      }
   }

   @Override
   public void decorate(UiCanvas canvas)
   {
      CaptionLayout.of(controlPanel(), table).decorate(canvas);
   }

   private JComponent controlPanel()
   {
      AddNewAttributeAction action = new AddNewAttributeAction();
      SelectionAction action1 = new DeleteAttributesAction();
      // Only the delete action is bound to the table as its selection source; adding a row needs
      // no selection.
      action1.setSelectionSource(table);
      return Horizontal.grid(10).of(action, action1).invisible();
   }

   @Override
   public void requestFocus()
   {
      table.requestFocus();
   }

   private static class Model extends TypedAbstractKongaTableModel<LdapStructureAttribute>
   {
      public static final TableColumnMetaData NAME = new TableColumnMetaData("Name", String.class, true, 200);
      public static final TableColumnMetaData DATA_TYPE = new TableColumnMetaData("Data Type",
            AttributeDataType.class, true, 100);
      public static final TableColumnMetaData USE = new TableColumnMetaData("Use", AttributeUse.class, true, 100);
      public static final TableColumnMetaData CARDINALITY = new TableColumnMetaData("Cardinality",
            AttributeCardinality.class, true, 100);

      public Model()
      {
         super(LdapStructureAttribute.class, new TableColumnMetaData[]{NAME, DATA_TYPE, USE, CARDINALITY});
      }

      public Model(LdapStructureAttribute[] attributes)
      {
         this();
         addRows(attributes);
      }

      @Override
      protected Object[] getColumnDataForTypedObject(LdapStructureAttribute object)
      {
         // Values are listed in the same order as the columns given to the constructor: name, data
         // type, use, cardinality.
         return new Object[]{object.getName(), object.getSyntaxInfo().getDataType(), object.getUse(),
               object.getCardinality()};
      }

      /**
       * Returns false as soon as any row has a null, empty or whitespace-only name; an empty table
       * counts as valid. A newly added row, whose name starts as an empty string, stays invalid
       * until a name is typed.
       */
      public boolean isValid()
      {
         for (int i = 0; i < getRowCount(); ++i)
         {
            if (StringUtils.isBlank(getAttributeName(i)))
            {
               return false;
            }
         }
         return true;
      }

      private String getAttributeName(int i)
      {
         return (String) getValueAt(i, NAME);
      }

      public LdapStructureAttribute[] getDefinedAttributes()
      {
         List<LdapStructureAttribute> attributes = Lists.newArrayList();

         for (int i = 0; i < getRowCount(); ++i)
         {
            attributes.add(buildAttributeFromRow(i));
         }

         return attributes.toArray(new LdapStructureAttribute[attributes.size()]);
      }

      /**
       * Each row yields a new attribute with an unknown OID and a SyntaxInfoImpl that carries only
       * the row's data type, so the OIDs and syntax details of attributes passed to setAttributes
       * are dropped.
       */
      private LdapStructureAttribute buildAttributeFromRow(int i)
      {
         LdapStructureAttributeBuilder attribute = new LdapStructureAttributeBuilder();
         attribute.setOid(NumericOid.UNKNOWN);
         attribute.setName(getAttributeName(i));
         attribute.setUse((AttributeUse) getValueAt(i, USE));
         attribute.setCardinality((AttributeCardinality) getValueAt(i, CARDINALITY));
         AttributeDataType type = (AttributeDataType) getValueAt(i, DATA_TYPE);
         attribute.setSyntaxInfo(new SyntaxInfoImpl(type));
         return attribute.getAttribute();
      }
   }

   /**
    * Minimal syntax info carrying only a data type; its description is always null and its OID is
    * always the unknown OID.
    */
   private static class SyntaxInfoImpl implements AttributeSyntaxInfo
   {
      private final AttributeDataType type;

      public SyntaxInfoImpl(AttributeDataType type)
      {
         this.type = type;
      }

      @Override
      public AttributeDataType getDataType()
      {
         return type;
      }

      public String getDescription()
      {
         return null;
      }

      @Override
      public String getOid()
      {
         return NumericOid.UNKNOWN.toString();
      }
   }

   private class AddNewAttributeAction extends AbstractAction
   {
      public AddNewAttributeAction()
      {
         super("Add &new attribute"); //$NON-NLS-1$
      }

      @Override
      public void actionPerformed(ActionEvent e)
      {
         EventQueue.invokeLater(new Runnable()
         {
            @Override
            public void run()
            {
               addAttribute();
            }
         });
      }

      private void addAttribute()
      {
         LdapStructureAttribute attribute = buildNewAttribute();
         model.addRow(attribute);
         // The new row is appended last, so its index is the count minus one: with three existing
         // rows, the new one sits at index 3, and its name cell is opened for editing.
         int i = model.getRowCount() - 1;
         table.getAdaptee().editCellAt(i, Model.NAME);
      }

      /**
       * Defaults for a new row are an empty name, OPTIONAL use, cardinality ONE and the STRING
       * data type, with an unknown OID.
       */
      private LdapStructureAttribute buildNewAttribute()
      {
         LdapStructureAttributeBuilder attribute = new LdapStructureAttributeBuilder();
         attribute.setOid(NumericOid.UNKNOWN);
         attribute.setName(""); //$NON-NLS-1$
         attribute.setUse(AttributeUse.OPTIONAL);
         attribute.setCardinality(AttributeCardinality.ONE);
         attribute.setSyntaxInfo(new SyntaxInfoImpl(AttributeDataType.STRING));
         return attribute.getAttribute();
      }
   }

   private class DeleteAttributesAction extends AbstractSelectionAction
   {
      public DeleteAttributesAction()
      {
         super("&Delete selected attributes"); //$NON-NLS-1$
      }

      @Override
      public void actionPerformed(ActionEvent e)
      {
         EventQueue.invokeLater(new Runnable()
         {
            @Override
            public void run()
            {
               deleteSelectedRows();
            }
         });
      }

      private void deleteSelectedRows()
      {
         int[] selectedRows = table.getAdaptee().getSelectedRows();

         // Deletes from the highest selected index down so that removing a row does not shift the
         // indices still to be deleted; for selected rows 1 and 3, row 3 goes first, then row 1.
         for (int i = selectedRows.length - 1; i >= 0; --i)
         {
            model.deleteRow(selectedRows[i]);
         }
      }
   }
}
