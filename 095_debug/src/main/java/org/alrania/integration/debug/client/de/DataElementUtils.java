/*
 * Turns DataElements into display text: a name=value; list filtered by a predicate, and a
 * brace-wrapped, comma-separated form that recurses into nested arrays.
 */
package org.alrania.integration.debug.client.de;

import com.google.common.base.Predicate;

import org.alrania.lang.KongaStringUtils;

public final class DataElementUtils
{
	public static String toNameValuePairString(
		final DataElement[] dataElements,
		final Predicate<DataElement> scopeFilter )
	{
		final StringBuilder s = new StringBuilder();

		for ( final DataElement de : dataElements )
		{
			if ( scopeFilter.apply( de ) )
			{
				s.append( de.getDisplayName() ).append( "=" );

				String value = de.getValue();

				// A null value prints as NULL and an empty one as two quote characters, e.g.
				// a=NULL;b="";
				if ( value == null )
				{
					s.append( "NULL;" );
				}
				else
				{
					if ( value.isEmpty() )
					{
						value = "\"\"";
					}
					else
					{
						final char firstCh;
						final char lastCh;
						// Values of two characters or fewer get '\0' here, so they never count as
						// already quoted or braced.
						if ( value.length() > 2 )
						{
							firstCh = value.charAt( 0 );
							lastCh = value.charAt( value.length() - 1 );
						}
						else
						{
							firstCh = '\0';
							lastCh = '\0';
						}

						// A braced value whose element name contains "#." after its first
						// character is written unchanged.
						final boolean isStoresToCallSignature =
							firstCh == '{'
							&& lastCh == '}'
							&& de.getName().indexOf( "#." ) > 0;

						// Other values are quoted with inner quotes escaped, unless already
						// quote-enclosed or CSV_RequireQualifier returns false.
						if ( !isStoresToCallSignature
							&& !( firstCh == '"' && lastCh == '"' )
							&& KongaStringUtils.CSV_RequireQualifier( value, "{};,\"" ) )
						{
							value = "\"" + KongaStringUtils.CSV_EscapeDoubleQuote( value ) + "\"";
						}
					}

					s.append( value ).append( ";" );
				}
			}
		}

		return s.toString();
	}

	public static String getValueAsString( final DataElement dataElement )
	{
		if ( dataElement.isArray() )
			return getArrayValueString( dataElement.getArrValues() );

		return dataElement.getValue();
	}

	/**
	 * Recurses into nested arrays, e.g. {1, {2, 3}}; an empty array gives {} and a null leaf
	 * prints null.
	 */
	public static String getArrayValueString( final DataElement[] dataElements )
	{
		final StringBuilder builder = new StringBuilder( "{" );
		boolean first = true;
		for ( final DataElement de : dataElements )
		{
			if ( first )
			{
				first = false;
			}
			else
			{
				builder.append( ", " );
			}

			if ( de.isArray() )
			{
				builder.append( getArrayValueString( de.getArrValues() ) );
			}
			else
			{
				builder.append( de.getValue() );
			}
		}

		return builder.append( "}" ).toString();
	}

	private DataElementUtils()
	{
	}
}
