/*
 * Orders RelatedObjects by relationship name using String.compareTo, which is case-sensitive. It
 * is serializable, so sorted collections that use it can be serialized too.
 */
package org.alrania.integration.salesforce.wsdl;

import java.io.Serializable;
import java.util.Comparator;

public final class RelatedObjectsByRelationshipName
			implements Comparator<RelatedObject>, Serializable {

	@Override
	public int compare(RelatedObject left, RelatedObject right) {
		return left.getRelationshipName().compareTo(right.getRelationshipName());
	}

	@Override
	public String toString() {
		return "By RelationshipName";
	}

}
