package org.alrania.integration.jitterbitconnector;

import com.google.common.base.Objects;
import com.google.common.base.Strings;

import org.alrania.system.ArgCheck;

public final class CallStructureSchema {
	private final String schemaName;
	private final String rootElement;
	
	public CallStructureSchema(String schemaName, String rootElement) {
		this.schemaName = ArgCheck.checkNotEmpty(schemaName, "schemaName");
		this.rootElement = Strings.nullToEmpty(rootElement);
	}
	
	public String getSchemaName() {
		return schemaName;
	}
	
	public String getRootElement() {
		return rootElement;
	}
	
	@Override
	public int hashCode() {
		return Objects.hashCode(schemaName, rootElement);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (obj instanceof CallStructureSchema) {
			CallStructureSchema o = (CallStructureSchema) obj;
			return schemaName.equals(o.schemaName) && rootElement.equals(o.rootElement);
		} else {
			return false;
		}
	}
	
	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("schema", schemaName)
				.add("root-element", rootElement)
				.toString();
	}
}
