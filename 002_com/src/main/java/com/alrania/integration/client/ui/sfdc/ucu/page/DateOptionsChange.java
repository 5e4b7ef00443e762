/*
 * Rewrites a list of mapping strings in place when the date conversion options change from
 * existingParams to newParams. First it asks each DateFieldsRetriever in turn for the date and
 * dateTime field sets and uses the first answer that is present. An inner MappingsReplacer then
 * parses every mapping string and ignores those whose target is not a date or dateTime field. For
 * each of the rest it either regenerates the conversion with the new params or, if the mapping was
 * user edited or no new mapping resulted, leaves it in place and records it. Replaced strings are
 * removed during the walk and their new forms appended at the end; a warning then lists any
 * mappings left stale.
 */
package com.alrania.integration.client.ui.sfdc.ucu.page;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.salesforce.DateConversionParams;
import org.alrania.integration.structure.mapping.MapStringFormat;
import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.integration.structure.mapping.NodePath;

final class DateOptionsChange implements RequestMappingsModifier
{
	private final Optional<DateConversionParams> existingParams;
	private final Optional<DateConversionParams> newParams;
	private final ImmutableList<DateFieldsRetriever> fieldsRetrievers;
	/**
	 * Starts as an anonymous logger until setLogger replaces it; setLogger rejects null.
	 */
	private Logger logger = Logger.getAnonymousLogger();
	
	public DateOptionsChange(
		Optional<DateConversionParams> existingParams,
		Optional<DateConversionParams> newParams,
		List<DateFieldsRetriever> fieldsRetrievers )
	{
		// Optional equality compares presence and the contained value, so two absent optionals, or
		// two equal params, are rejected with IllegalArgumentException.
		Preconditions.checkArgument( ! existingParams.equals( newParams ),
			"There is no change!" );
		
		this.existingParams = existingParams;
		this.newParams = newParams;
		// Copied so that later changes to the caller's list do not change which retrievers are
		// asked, or in what order.
		this.fieldsRetrievers = ImmutableList.copyOf( fieldsRetrievers );
	}
	
	
	@Override
	public void setLogger( Logger logger )
	{
		this.logger = Preconditions.checkNotNull( logger );
	}
	
	
	@Override
	public void modifyMapList( List<String> userMaps )
	{
	    // getDateFields falls back to an empty set rather than null, so the isEmpty check is
	    // always possible.
	    DateFields dateFields = getDateFields();
	    
		// With no known date fields the list is left untouched and no warning is shown.
		if ( dateFields.isEmpty() )
		{
		    logger.info( "There are no date or dateTime fields to update." );
			return;
		}
		
		// A new replacer is made for each call, so its lists and counter never carry over from an
		// earlier call.
		MappingsReplacer replacer = new MappingsReplacer( dateFields );
		replacer.replace( userMaps );
	}
	
		
	private class MappingsReplacer
	{
	    private final DateFields dateFields;
		private final List<DateMapping> userEditedMappings = Lists.newArrayList();
		private final List<DateMapping> failedReplacements = Lists.newArrayList();
		private final List<Mapping> newMappings = Lists.newArrayList();
		/**
		 * Counts every mapping that targets a date or dateTime field, including user-edited and
		 * failed ones.
		 */
		private int numberOfDateMappings;

		
		public MappingsReplacer( DateFields dateFields )
		{
		    this.dateFields = dateFields;
		}
		
		
		public void replace( List<String> mappingStrings )
		{
			for ( Iterator<String> it = mappingStrings.iterator();
				it.hasNext(); )
			{
			    String mappingString = it.next();
			    // Every string is parsed, even one whose target turns out not to be a date field.
			    Mapping mapping = MapStringFormat.parse( mappingString );
			    
			    DateMapping dateMapping = getDateMappingToReplace( mapping );
			    
			    if ( dateMapping == null )
			        continue;
			    
			    // At this point, we do know that we have a date or
			    // dateTime mapping
			    
			    this.numberOfDateMappings++;
			    
			    if ( dateMapping.isUserEdited() )
			    {
			        recordUserEditedMapping( mapping, dateMapping );
			        continue;
			    }
			    
				// A null result is recorded as a failed replacement, and the original string stays
				// in the list.
				Mapping newMapping = dateMapping.generateNewMapping();
				
				if ( newMapping == null )
				{
				    recordFailedReplacement( mapping, dateMapping );
				    continue;
				}
				
				// At this point, we do know that we have a date
				// mapping unedited by the user and conforming to the
				// normal composite expression structure
				
				replaceMapping( it, mappingString, newMapping );
			}
			
			// Runs only after the loop, because while the list is being walked it is changed only
			// through the iterator's own remove.
			applyResult( mappingStrings );
		}
		
		
		private DateMapping getDateMappingToReplace( Mapping mapping )
		{
		    NodePath targetPath = mapping.getTargetPath();
		    
		    // The date set is checked first, so a name present in both sets is handled as a date
		    // field.
		    if ( dateFields.isDateField( targetPath ) )
		    {
		        return DateMapping.forDate( mapping,
		            existingParams, newParams );
		    }
		    else if ( dateFields.isDateTimeField( targetPath ) )
		    {
		        return DateMapping.forDateTime( mapping,
		            existingParams, newParams );
		    }
		    else
		    {
		        return null;
		    }
		}
		
		
		private void recordUserEditedMapping(
		    Mapping userEditedMapping, DateMapping dateMapping )
		{
		    logger.info( "The mapping of target node "
					+ userEditedMapping.getTargetPath()
					+ " has been edited by the user "
					+ "and cannot be replaced." );
			userEditedMappings.add( dateMapping );
		}
		
		
		private void recordFailedReplacement(
		    Mapping unparsableMapping, DateMapping dateMapping )
		{
			logger.info( "The mapping of target node "
					+ unparsableMapping.getTargetPath()
					+ " could not be parsed, and cannot be replaced." );
			failedReplacements.add( dateMapping );
		}
		
		
		/**
		 * The current string is dropped through the iterator, and its replacement waits in
		 * newMappings until applyResult.
		 */
		private void replaceMapping( Iterator<String> it,
			String existingMappingString, Mapping newMapping )
		{
   			logger.fine( "Removing existing mapping: "
    				+ existingMappingString );
    		newMappings.add( newMapping );
    		it.remove();
		}
		
		
		private void applyResult( List<String> mappingStrings )
		{
		    // The warning is shown whenever any date mapping was kept, whether or not others were
		    // replaced.
		    if ( !userEditedMappings.isEmpty()
		        || !failedReplacements.isEmpty() )
		    {
		        showStaleMappingsWarning();
		    }
		    
		    // With zero date mappings, newMappings is empty too, so there is nothing to add back.
		    if ( numberOfDateMappings == 0 )
		    {
		        logger.info( "There were no date mappings to replace." );
		        return;
		    }
		    
		    addBackNewMappings( mappingStrings );
		}
		
		private void showStaleMappingsWarning()
		{
		    new StaleDateMappingsWarning( userEditedMappings,
		        failedReplacements ).show();
		}
    	
    	private void addBackNewMappings( List<String> mappingStrings )
    	{
    		// New mappings are appended at the end, so replaced mappings change position: [A, D1,
    		// B] with D1 replaced becomes [A, B, D1'].
    		List<String> mappingStringList = KongaListUtils.transform(
    		    newMappings, MapStringFormat.MAPPING_TO_STRING );
    		
    		logger.info( "Adding new mappings: "
    				+ Joiner.on( '\n' ).join( mappingStringList ) );
    		
    		mappingStrings.addAll( mappingStringList );
    	}
	}
	
	
	private DateFields getDateFields()
	{
		// Retrievers are asked in list order, and the first present answer wins, even if its sets
		// are empty.
		for ( DateFieldsRetriever retriever : fieldsRetrievers )
		{
		    logger.info( "Asking " + retriever.getClass().getName()
		        + " for a list of date and dateTime fields" );
		    
		    // An exception from one retriever is logged and reported, and the next retriever is
		    // tried.
		    try
		    {
		        Optional<DateFields> dateFields = retriever.getDateFields();
		        
		        if ( ! dateFields.isPresent() )
		            continue;
	            
	            DateFields dateFields_ = dateFields.get();
	            dateFields_.reportTo( logger );
	            return dateFields_;
		    }
		    
		    catch ( Exception e )
		    {
		        logger.throwing( getClass().getName(), "getDateFields", e );
		        ErrorLog.log( this, null, e );
		    }
		}
		
		logger.severe( "None of the DateFieldsRetrievers could "
		    + "provide a list of date fields." );
		// If no retriever answers, modifyMapList sees an empty result and does nothing.
		return DateFields.empty();
	}
	
	
	@Override
	public String toString()
	{
		return getClass().getSimpleName() + " --> "
			+ ( newParams.isPresent() ? newParams.get()
			                          : "No conversion needed" );
	}
}
