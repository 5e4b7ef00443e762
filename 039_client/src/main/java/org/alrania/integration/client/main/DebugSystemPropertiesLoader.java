/*
 * Copies the entries of the debug-system-properties.properties resource, read through
 * PropertiesReader, into the JVM system properties before the debug entry point initializes
 * anything else. A key that is already set as a system property, for example through -D on the
 * command line, keeps its existing value. If reading fails, the error is printed and no property
 * is changed.
 */
package org.alrania.integration.client.main;

import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

import org.alrania.util.properties.PropertiesReader;

final class DebugSystemPropertiesLoader
{
    public static void load()
    {
        try
        {
            final Properties properties =
                PropertiesReader.readResource(
                    "debug-system-properties.properties");

            transfer(properties);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private static void transfer(final Properties properties)
    {
        for (Iterator it = properties.keySet().iterator(); it.hasNext(); )
        {
            // Keys come from a Properties object and are cast to String, so a non-String key would
            // fail here.
            final String key = (String)it.next();

            if (System.getProperty(key) == null)
            {
                System.setProperty(key, properties.getProperty(key));
            }
        }
    }

    private DebugSystemPropertiesLoader()
    {
    }
}
