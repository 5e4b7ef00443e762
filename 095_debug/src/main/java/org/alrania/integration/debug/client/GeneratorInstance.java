package org.alrania.integration.debug.client;

/**
 * A way to pass around the composition of the current iteration 
 * and its string representation, i.e. the part we show in the test 
 * window.
 */
public final class GeneratorInstance
{
	private final String path;
	private final String instanceString;

	public GeneratorInstance(String path, String instanceString)
	{
		// Adds brackets unless the path already starts with "[". For example "7" becomes "[7]",
		// "[7][3]" stays as is, and null stays null.
		if (path != null && !path.startsWith("["))
		{
			this.path = "[" + path + "]";
		}
		else
		{
			this.path = path;
		}
		this.instanceString = instanceString;
	}

	public String getPath()
	{
		return path;
	}

	public String getInstanceString()
	{
		return instanceString;
	}
}
