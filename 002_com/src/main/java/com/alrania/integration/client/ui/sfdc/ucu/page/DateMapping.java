/*
 * Wraps one existing mapping whose target is a date or dateTime field. The constructor parses the
 * mapping's expression with DateConversionParser against the expression the old conversion params
 * would have produced. It keeps the source data element found there and whether the expression
 * counts as user edited. generateNewMapping rebuilds the same kind of conversion expression for
 * that source data element with the new params, keeping the original target path.
 */
package com.alrania.integration.client.ui.sfdc.ucu.page;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.sfdc.DateConversionMapping;
import org.alrania.integration.salesforce.DateConversionParams;
import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field.SoapType;
import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.integration.structure.mapping.MappingFactory;
import org.alrania.integration.structure.mapping.NodePath;

final class DateMapping
{
	private final NodePath targetPath;
	private final String sourceDe;
	private final boolean editedByUser;
	/**
	 * Used only when building the new expression; the constructor rejects null.
	 */
	private final Optional<DateConversionParams> newParams;
	private final SoapType soapType;
	
	public static DateMapping forDate( Mapping mapping,
		Optional<DateConversionParams> oldParams,
		Optional<DateConversionParams> newParams )
	{
		return new DateMapping( mapping, oldParams, newParams, SoapType.DATE );
	}
	
	public static DateMapping forDateTime( Mapping mapping,
		Optional<DateConversionParams> oldParams,
		Optional<DateConversionParams> newParams )
	{
		return new DateMapping( mapping, oldParams, newParams, SoapType.DATETIME );
	}
	
	
	private DateMapping( Mapping mapping,
		Optional<DateConversionParams> existingParams,
		Optional<DateConversionParams> newParams, SoapType dateClass )
	{
		this.targetPath = mapping.getTargetPath();
		this.newParams = Preconditions.checkNotNull( newParams );
		// Only DATE and DATETIME are allowed, because createMappingExpression treats every
		// non-DATE type as dateTime.
		Preconditions.checkArgument( dateClass == SoapType.DATE || dateClass == SoapType.DATETIME,
		    "soapType must be one of DATE or DATETIME (was " + dateClass + ")" );
		this.soapType = dateClass;
		
		// The old params are given to the parser because the mapping on hand was generated from
		// them; the parser regenerates that expression and compares the two token by token.
		DateConversionParser dcp = new DateConversionParser(
			dateClass, mapping.getExpression(),
			Preconditions.checkNotNull( existingParams ) );
		
		// sourceDe and editedByUser come from the same parser field, so sourceDe is null exactly
		// when the mapping is reported as user edited.
		this.sourceDe = dcp.getSourceDataElement();
		this.editedByUser = dcp.isUserEdited();
	}
	
	
	public boolean isUserEdited()
	{
		return editedByUser;
	}
	
	public Mapping generateNewMapping()
	{
		String newExpression = createMappingExpression();
		// A null here reaches the caller, which in DateOptionsChange records it as a failed
		// replacement.
		if ( newExpression == null )
			return null;
			
		return MappingFactory.newMapping( targetPath, newExpression );
	}
	
	private String createMappingExpression()
	{
	    if ( sourceDe == null )
		    return null;
		
		// The DATE/DATETIME choice mirrors the one made in the constructor, so the new expression
		// has the same shape as the old one, with only the params changed.
		return soapType == SoapType.DATE
		    ? DateConversionMapping.forDate( sourceDe, newParams )
		    : DateConversionMapping.forDateTime( sourceDe, newParams );
	}
	
	
	public String getTargetFieldName()
	{
		return targetPath.getLeafName();
	}
}
