/*
 * Creates named, scoped DataElements; TRIVIAL returns a scalar element with no type or value,
 * displayed under its name.
 */
package org.alrania.integration.debug.client.de;

public interface DataElementFactory
{
	public static final DataElementFactory TRIVIAL = new DataElementFactory()
	{
		public DataElement create( final String name, final DataElementScope scope )
		{
			return new DataElement( name, scope, null );
		}
	};

	DataElement create( final String name, final DataElementScope scope );
}
