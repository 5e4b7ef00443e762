package org.alrania.integration.debug.client;

import org.apache.commons.lang.StringUtils;
import org.alrania.util.CSVUtils;

public final class TargetNode
{
	private final String path;
	private final String valueType;
	private final int sqlDataType;
	private final String format;

	public TargetNode(String path, String valueType, int sqlDataType, String format)
	{
		this.path = path;
		this.valueType = valueType;
		this.sqlDataType = sqlDataType;
		this.format = format;
	}

	public String getPath()
	{
		return path;
	}
	
	/**
	 * @return Encoded version of the node as semicolon separated
	 * {@code key=value;} pairs.
	 */
	public String encode()
	{
		// For example path "a/b", type "string" and SQL type 12 give
		// "alrania.target.node.name=a/b;alrania.target.target.ValueType=string;alrania.target.target.SqlDataType=12;".
		// A null path or type prints as "null".
		String out = String.format(
				"alrania.target.node.name=%s;" +
				"alrania.target.target.ValueType=%s;" +
				"alrania.target.target.SqlDataType=%d;",
				path, valueType, sqlDataType);

		// The Format pair is added only for a non-empty format. Only the format goes through
		// CSVUtils, with ";" as the separator.
		if (!StringUtils.isEmpty(format))
		{
			out += "alrania.target.target.Format=" + CSVUtils.getValidCSVString(format, ";") + ";";
		}

		return out;
	}

	@Override
	public String toString()
	{
		return path;
	}
}
