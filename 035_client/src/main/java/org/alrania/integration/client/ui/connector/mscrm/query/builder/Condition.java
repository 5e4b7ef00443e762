/*
 * Represents one immutable filter condition that ties an attribute to an operator and a value.
 * When the enclosing filter is serialized, it writes itself as a condition element. Equality and
 * hashing use the same three fields, so equal conditions behave consistently in hash-based
 * collections.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import org.alrania.integration.mscrm.metadata.MSCrmAttribute;
import org.alrania.xml.XmlStringBuilder;

final class Condition implements FilterEntry {
	
	private final MSCrmAttribute attribute;
	private final ConditionOperator operator;
	private final ConditionValue value;

	public Condition(MSCrmAttribute attribute, ConditionOperator operator, ConditionValue value) {
		// Every field is required, so a null argument throws NullPointerException and later
		// methods never need to check for null.
		this.attribute = Preconditions.checkNotNull(attribute, "attributeName");
		this.operator = Preconditions.checkNotNull(operator, "operator");
		this.value = Preconditions.checkNotNull(value, "value");
	}
	
	public MSCrmAttribute getAttribute() {
		return attribute;
	}
	
	public ConditionOperator getOperator() {
		return operator;
	}
	
	public ConditionValue getValue() {
		return value;
	}
	
	@Override
	public void appendToXml(XmlStringBuilder xml) {
		xml.addElement("condition");
		xml.addAttribute("attribute", attribute.getName());
		xml.addAttribute("operator", operator.getXml());
		// The value writes its own output between the opening and closing calls, so that output
		// lands inside the condition element.
		value.appendToXml(xml);
		xml.closeElement();
	}
	
	@Override
	public int hashCode() {
		return Objects.hashCode(operator, attribute, value);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof Condition))
			return false;
		
		Condition other = (Condition) obj;
		return operator == other.operator &&
				attribute.equals(other.attribute) &&
				value.equals(other.value);
	}
	
	@Override
	public String toString() {
		Objects.ToStringHelper helper = Objects.toStringHelper(this)
				.add("attribute", attribute.getName())
				.add("operator", operator);
		// Comparing by identity with the shared NONE constant leaves the value out of the text for
		// value-less conditions.
		if (value != ConditionValue.NONE)
			helper.add("value", value);
		return helper.toString();
	}
	
}
