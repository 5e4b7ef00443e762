package com.alrania.integration.client.ui.sfdc.ucu.page;

import com.google.common.base.Optional;

import java.util.Iterator;
import java.util.List;

import org.alrania.integration.data.entity.sfdc.DateConversionMapping;
import org.alrania.integration.data.script.Transform;
import org.alrania.integration.data.script.Transform.Token;
import org.alrania.integration.salesforce.DateConversionParams;
import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field.SoapType;

/**
 * Parses a date or dateTime mapping expression to discover the source
 * fields being mapped. If the mapping cannot be parsed or if the
 * expression has been modified to differ from the default one, then the
 * date conversion will have been assumed to have been edited by the
 * user.
 */
final class DateConversionParser
{
	/* The source data element mapped by the expression; null if the
	   expression could not be parsed or differs from the expected one */
	private String m_sourceDe;
	
	/**
	 * Builds the default expression for the same options with a placeholder source and compares
	 * its tokens with the actual expression. The outcome is read through getSourceDataElement and
	 * isUserEdited.
	 */
	public DateConversionParser( SoapType dateClass, String expression,
		Optional<DateConversionParams> options )
	{
		List<Token> expectedTokens = createExpectedTokenList(
			dateClass, options );
		
		List<Token> actualTokens = createActualTokenList( expression );
		
		if ( actualTokens == null ) // bad syntax in actual expression
			m_sourceDe = null;
		else
			m_sourceDe = compareExpectedAndActualTokenLists(
				expectedTokens, actualTokens ); // may return null too
	}
	
	
	
	private List<Token> createExpectedTokenList( SoapType dateClass,
		Optional<DateConversionParams> options )
	{
		// The placeholder's text never reaches the result, since only the actual expression's data
		// element string is remembered.
		final String FAKE_SRC_DE = "X";
		
		String expectedExpression;
		
		if ( dateClass == SoapType.DATE )
			expectedExpression = DateConversionMapping.forDate(
				FAKE_SRC_DE, options );
		
		else
			expectedExpression = DateConversionMapping.forDateTime(
				FAKE_SRC_DE, options );
		
		List<Token> result = parseExpression( expectedExpression );
		
		// The expected expression comes from DateConversionMapping itself, so no comparison is
		// possible without it.
		if ( result == null ) // should never happen
			throw new RuntimeException( "The automatically generated date " +
				"conversion mapping cannot be parsed." );
		
		// Both lists are stripped the same way, so layout and comments in the user's expression do
		// not count as an edit.
		removeWhitespaceAndCommentsAndSuch( result );
		return result;
	}
	
	
	
	private List<Token> parseExpression( String expression )
	{
		return new Transform().tokenize( expression );
	}
	
	private void removeWhitespaceAndCommentsAndSuch( List<Token> tokens )
	{
		// drops the tokens that carry no information for the comparison
		
		for ( Iterator<Token> tokenIter = tokens.iterator();
			tokenIter.hasNext(); )
		
			if ( isIgnorable( tokenIter.next() ) )
				tokenIter.remove();
	}
	
	private boolean isIgnorable( Token checkedToken )
	{
		// whitespace and comment token ids
		switch ( checkedToken.m_id )
		{
		case 1100:
		case 1101:
			return true;
			
		default:
			return false;
		}
	}
	
	
	
	private List<Token> createActualTokenList( String expression )
	{
		List<Token> result = parseExpression( expression );
		// A null list marks bad syntax and is passed on unstripped, so the constructor treats the
		// mapping as edited.
		if ( result != null )
			removeWhitespaceAndCommentsAndSuch( result );
		return result;
	}
	
	private String compareExpectedAndActualTokenLists(
		List<Token> expectedTokens, List<Token> actualTokens )
	{
		// Walks both token lists in step. Data element tokens may
		// differ; all other tokens must match, ignoring case. Returns
		// the data element of the actual expression, or null if the
		// two lists do not match.
		
		String rememberedDe = null;
		// Set right after a data element match when no id 101 token has been seen yet, or after an
		// id 1000 token that follows one. While set, one unmatched id 310 token in the actual list
		// is skipped.
		boolean dateTimeFlag = false;
		boolean queSeen = false;
		
		Iterator<Token> expTokenIter = expectedTokens.iterator();
		Iterator<Token> actTokenIter = actualTokens.iterator();
		
		while ( expTokenIter.hasNext() && actTokenIter.hasNext() )
		{
			Token expToken = expTokenIter.next();
			Token actToken = actTokenIter.next();
			
			if ( expToken.m_id != actToken.m_id )
			{
				// The skip needs a following token. Otherwise the mismatched pair falls through to
				// areEquivalent and the method returns null.
				if ( actToken.m_id == 310
					&& dateTimeFlag && actTokenIter.hasNext() )
				{
					// an extra token of id 310 in the actual
					// expression is skipped once while the flag is set
					
					actToken = actTokenIter.next();
					dateTimeFlag = false;
				}
			}
			
			if ( isDe( expToken ) && isDe( actToken ) )
			{
				// If the expression holds several data element positions, the last one wins.
				rememberedDe = actToken.getStr();
				dateTimeFlag = ! queSeen;
				continue;
			}
			
			if ( ! areEquivalent( expToken, actToken ) )
				return null;
			
			if ( actToken.m_id == 101 )
				queSeen = true;
			else if ( queSeen )
				dateTimeFlag = ( actToken.m_id == 1000 );
		}
		
		// Leftover tokens on either side, such as an extra trailing term in the actual expression,
		// mean a mismatch.
		if ( expTokenIter.hasNext() || actTokenIter.hasNext() )
			return null;
		
		return rememberedDe;
	}
	
	
	
	private boolean isDe( Token checkedToken )
	{
		// data element token ids
		switch ( checkedToken.m_id )
		{
		case 405:
		case 406:
		case 408:
			return true;
			
		default:
			return false;
		}
	}
	
	/**
	 * Ids must match and text is compared ignoring case, so "Abc" equals "ABC". A null text only
	 * matches another null.
	 */
	private boolean areEquivalent( Token t1, Token t2 )
	{
		if ( t1.m_id != t2.m_id )
			return false;
		
		String s1 = t1.getStr();
		String s2 = t2.getStr();
		
		if ( s1 == null )
			return ( s2 == null );
		
		if ( s2 == null )
			return false;
			
		return s1.equalsIgnoreCase( s2 );
	}
	
	
	
	/**
	 * True both for unparsable expressions and for ones that parse but differ from the default.
	 */
	public boolean isUserEdited()
	{
		return ( m_sourceDe == null );
	}
	
	public String getSourceDataElement()
	{
		return m_sourceDe; // may be null
	}
}
