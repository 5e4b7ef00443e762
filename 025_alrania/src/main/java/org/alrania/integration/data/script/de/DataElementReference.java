/*
 * Immutable value recording that a named data element is accessed by an expression source with a
 * set of access types. Equality ignores the case of the name, and the hash lower-cases the name to
 * stay consistent with that.
 */
package org.alrania.integration.data.script.de;

import com.google.common.base.Preconditions;

import java.util.EnumSet;

import org.alrania.integration.data.script.ExpressionSource;

public final class DataElementReference {

	private final String deName;
	private final ExpressionSource source;
	private final EnumSet<AccessType> access;
	
	public DataElementReference(final String deName,
						 	    final ExpressionSource source,
						 	    final EnumSet<AccessType> accessType) {
		
		Preconditions.checkNotNull(deName, "deName");
		Preconditions.checkNotNull(source, "source");
		
		this.deName = deName;
		this.source = source;
		// Copying the set keeps later changes by the caller from altering this reference; a null
		// accessType fails here with a NullPointerException, since only the other two arguments
		// are checked above.
		this.access = accessType.clone();
	}
	
	public String getDataElement() {
		return this.deName;
	}
	
	public ExpressionSource getSource() {
		return this.source;
	}
	
	public EnumSet<AccessType> getAccessType() {
		// A copy is returned so callers cannot modify the stored set.
		return this.access.clone();
	}
	
	@Override
	public boolean equals(final Object other) {
		if(other == this) {
			return true;
		}
		if(other instanceof DataElementReference) {
			final DataElementReference ref = (DataElementReference) other;
			
			return this.deName.equalsIgnoreCase(ref.deName)
				&& this.source.equals(ref.source)
				&& this.access.equals(ref.access)
				;
			
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		int result = 17;
		// Lower-casing matches the case-insensitive name comparison in equals, so "Foo" and "FOO"
		// hash alike.
		result = 31 * result + this.deName.toLowerCase().hashCode();
		result = 31 * result + this.source.hashCode();
		result = 31 * result + this.access.hashCode();
		
		return result;
	}
	
	@Override
	public String toString() {
		return this.deName;
	}
}
