/*
 * Turns plugin data element templates into table rows of five columns: name, type, a localized
 * Yes/No for the required flag, a cleaned-up description and the default value. The column
 * descriptors are static and shared by every model instance. Their order in
 * createColumnDescriptors must match the order of the values that getColumnDataForTypedObject
 * returns for each row. The array constructor starts from an empty model and then adds rows, while
 * the collection constructor hands the elements straight to the superclass.
 */
package org.alrania.integration.client.plugin.ui;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;

import java.util.Collection;

import org.alrania.integration.client.plugin.ui.resources.PluginUiResources;
import org.alrania.integration.dataelement.DataElementType;
import org.alrania.integration.plugin.PluginDataElementTemplate;
import org.alrania.lang.KongaStringUtils;
import org.alrania.string.StringTransforms;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

/**
 * A table model for data element tables associated with a plugin.
 */
public final class PluginDataElementTableModel extends TypedAbstractKongaTableModel<PluginDataElementTemplate>
	{
	/**
	 * Creates a new model with no entries.
	 */
	public PluginDataElementTableModel()
		{
		super( PluginDataElementTemplate.class, createColumnDescriptors() );
		}
	
	/**
	 * Creates a new model prefilled with the given data elements.
	 * 
	 * @param elements the data elements to initialize the table
	 */
	public PluginDataElementTableModel( Collection<PluginDataElementTemplate> elements )
		{
		super( PluginDataElementTemplate.class, createColumnDescriptors(), elements );
		}
	
	/**
	 * Creates a new model prefilled with the given data elements.
	 * 
	 * @param elements the data elements to initialize the table
	 */
	public PluginDataElementTableModel( PluginDataElementTemplate[] elements )
		{
		// Delegates to the empty constructor so the column setup lives in one place, then appends
		// the array's elements as rows.
		this();
		addRows( elements );
		}
	
	private static TableColumnMetaData[] createColumnDescriptors()
		{
		// The order here sets the column order. PluginDataElementTable looks up DOCUMENTATION
		// through this same constant to give it a text-area renderer.
		return new TableColumnMetaData[] { NAME, TYPE, REQUIRED, DOCUMENTATION, DEFAULT_VALUE };
		}

	@Override
	protected Object[] getColumnDataForTypedObject( PluginDataElementTemplate element )
		{
		// The required flag is shown as a localized string rather than a boolean, which matches
		// REQUIRED being declared with String.class.
		return new Object[] { element.getName(), element.getType(), element.isRequired() ? 
				UiResourceBundle.getString( "Yes" ) : UiResourceBundle.getString( "No" ), 
					getDescription( element ), element.getDefaultValue() };
		}

	/**
	 * Null and empty descriptions both become an empty string. Otherwise the text goes through
	 * collapseSpaces and is then split on newlines, and each line is trimmed. For example, the
	 * lines " x " and "  y" are joined back as "x\ny".
	 */
	private static String getDescription( PluginDataElementTemplate element )
		{
		String description = element.getDescription();
		if( description == null || description.length() == 0 )
			{
			return "";
			}

		String collapsed = KongaStringUtils.collapseSpaces( description );
		// Trim each line of the collapsed description
		Iterable<String> lines = Splitter.on( "\n" ).split( collapsed );
		Iterable<String> trimmed = Iterables.transform( lines, StringTransforms.TRIM );
		return Joiner.on( "\n" ).join( trimmed );
		}

	/**
	 * The declared class decides which default renderer a column gets. String and DataElementType
	 * columns receive the top-aligned wrappers from PluginDataElementTable, while DEFAULT_VALUE,
	 * declared as Object.class, does not.
	 */
	static final TableColumnMetaData NAME = new TableColumnMetaData(
			PluginUiResources.STRINGS.getString( "Plugin.DataElementTable.Column.Name" ), String.class, false, 200 );

	static final TableColumnMetaData TYPE = new TableColumnMetaData(
			PluginUiResources.STRINGS.getString( "Plugin.DataElementTable.Column.Type" ), DataElementType.class, false, 100 );

	static final TableColumnMetaData REQUIRED = new TableColumnMetaData(
			PluginUiResources.STRINGS.getString( "Plugin.DataElementTable.Column.Required" ), String.class, false, 100 );

	static final TableColumnMetaData DOCUMENTATION = new TableColumnMetaData(
			PluginUiResources.STRINGS.getString( "Plugin.DataElementTable.Column.Documentation" ), String.class, false, 300 );

	static final TableColumnMetaData DEFAULT_VALUE = new TableColumnMetaData(
			PluginUiResources.STRINGS.getString( "Plugin.DataElementTable.Column.DefaultValue" ), Object.class, false, 150 );
	}
