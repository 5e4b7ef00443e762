/*
 * Holds two immutable sets of field names, one for fields typed as date and one for fields typed
 * as dateTime. The sets are built either from a Salesforce object schema, by each field's SOAP
 * type, or from a list of CROM columns, by each column's expanded schema type name. Fields of any
 * other type are dropped. Lookups take a target NodePath and compare only its leaf name against
 * the sets.
 */
package com.alrania.integration.client.ui.sfdc.ucu.page;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field.SoapType;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.mapping.NodePath;
import org.alrania.util.name.Nameables;
import org.alrania.xml.xsd.SchemaTypes;

final class DateFields
{
	/**
	 * A name found in neither set is treated as neither a date nor a dateTime field.
	 */
	private final ImmutableSet<String> dateFields;
	private final ImmutableSet<String> dateTimeFields;
	
	public static DateFields empty()
	{
		return new DateFields();
	}
	
	
	/**
	 * Sorts fields by SoapType: DATE goes to the date set, DATETIME to the dateTime set, and every
	 * other type is skipped. For example, Birth (DATE), Created (DATETIME) and Name (STRING) give
	 * {Birth} and {Created}.
	 */
	public static DateFields fromSObject( SObjectSchema sObject )
	{
	    Set<String> dateFields = Sets.newHashSet();
	    Set<String> dateTimeFields = Sets.newHashSet();
	    
	    for ( SObjectSchema.Field field : sObject.getFields() )
	    {
	        String fieldName = field.getName();
	        SoapType soapType = field.getSoapType();
	        
	        if ( soapType == SoapType.DATE )
	        {
	            dateFields.add( fieldName );
	        }
	        else if ( soapType == SoapType.DATETIME )
	        {
	            dateTimeFields.add( fieldName );
	        }
	    }
	    
	    return new DateFields( dateFields, dateTimeFields );
	}
	
	
	public static DateFields fromFieldList( List<CROM> crom )
	{
	    // An empty column list returns the empty instance straight away, without resolving the
	    // schema type names.
	    if ( crom.isEmpty() )
	        return empty();
	    
	    List<CROM> dateCrom = Lists.newArrayList();
	    List<CROM> dateTimeCrom = Lists.newArrayList();
	    
	    String dateTimeType = SchemaTypes.DATE_TIME.toString();
	    String dateType = SchemaTypes.DATE.toString();
	    
	    for ( CROM column : crom )
	    {
	        // The comparison uses equals on the known type string, so a null expanded name matches
	        // neither type and the column is dropped.
	        String schemaType = column.getSchemaTypeExpandedName();
	        
	        if ( dateType.equals( schemaType ) )
	        {
	            dateCrom.add( column );
	        }
	        else if ( dateTimeType.equals( schemaType ) )
	        {
	            dateTimeCrom.add( column );
	        }
	    }
	    
	    return new DateFields( dateCrom, dateTimeCrom );
	}
	
	
	private DateFields()
	{
	    this.dateFields = ImmutableSet.of();
	    this.dateTimeFields = ImmutableSet.of();
	}
	
	private DateFields( List<CROM> dateCrom, List<CROM> dateTimeCrom )
	{
	    // Turns each column list into a set of names with Nameables.getUniqueNames, then hands
	    // them to the set constructor, which copies them.
	    this( Nameables.getUniqueNames( dateCrom ),
	          Nameables.getUniqueNames( dateTimeCrom ) );
	}
	
	private DateFields( Set<String> dateFields, Set<String> dateTimeFields )
	{
	    // ImmutableSet.copyOf takes a snapshot, so later changes to the sets passed in do not
	    // reach this object.
	    this.dateFields = ImmutableSet.copyOf( dateFields );
	    this.dateTimeFields = ImmutableSet.copyOf( dateTimeFields );
	}
	
	
	public boolean isEmpty()
	{
	    return dateFields.isEmpty() && dateTimeFields.isEmpty();
	}
	
	
	/**
	 * Only the leaf name is compared, so two paths with the same final name but different parents
	 * give the same answer.
	 */
	public boolean isDateField( NodePath targetField )
	{
	    String fieldName = targetField.getLeafName();
	    return dateFields.contains( fieldName );
	}
	
	public boolean isDateTimeField( NodePath targetField )
	{
	    String fieldName = targetField.getLeafName();
	    return dateTimeFields.contains( fieldName );
	}
	
	
	public void reportTo( Logger logger )
	{
	    StringBuilder message = new StringBuilder( 256 )
	        .append( "Date fields: " )
	        .append( dateFields )
	        .append( "\nDateTime fields: " )
	        .append( dateTimeFields );
	    
	    logger.info( message.toString() );
	}
}
