/*
 * Shared constants for SObject fields: a constant Id field, a constant "Name" string field that is
 * neither an external ID nor an ID lookup, and an Ordering built from DefaultFieldOrder for
 * sorting fields.
 */
package org.alrania.integration.salesforce.wsdl;

import com.google.common.collect.Ordering;

import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field;
import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field.SoapType;
import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field.Type;

public final class Fields {

	public static final Field ID = ConstantField.createConstantIdField();
	public static final Field NAME = new ConstantField(new DefaultSObjectField("Name", Type.STRING, SoapType.STRING, false, false));

	public static final Ordering<Field> ORDER = Ordering.from(new DefaultFieldOrder());

	private Fields() {
	}

}
