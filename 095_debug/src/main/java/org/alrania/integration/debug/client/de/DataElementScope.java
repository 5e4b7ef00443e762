package org.alrania.integration.debug.client.de;

import com.google.common.base.Predicate;

/**
 * TODO: Does "scope" exactly mean "type" or "in-ness"?
 *
 */
public enum DataElementScope implements Predicate<DataElement>
{
	GLOBAL,
	LOCAL,
	SOURCE;

	/**
	 * Lets a scope serve as a filter. For example, getDataElements(GLOBAL) keeps only global
	 * elements.
	 */
	@Override
	public boolean apply( final DataElement dataElement )
	{
		return dataElement.getScope() == this;
	}
}
