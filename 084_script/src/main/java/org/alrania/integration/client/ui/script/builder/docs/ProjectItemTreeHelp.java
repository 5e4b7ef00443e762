/*
 * Looks up help titles and HTML bodies for documented project tree items in the
 * ProjectItemTreeHtmlDocumentation bundle, keyed by each item's help id, and wraps each body as
 * Swing HTML.
 */
package org.alrania.integration.client.ui.script.builder.docs;

import java.util.ResourceBundle;

import org.alrania.application.ui.help.DocumentedResource;

public final class ProjectItemTreeHelp
{
    /**
     * Loaded once when the class initializes; getBundle throws MissingResourceException if the
     * bundle cannot be found.
     */
    private static final ResourceBundle docs = ResourceBundle.getBundle("org.alrania.integration.client.ui.script.builder.docs.ProjectItemTreeHtmlDocumentation");

    public static String lookupTitle(DocumentedResource resource)
    {
        // For the help id "ProjectItemTree.Help.Databases" the key becomes
        // "ProjectItemTree.Help.Databases.Title"; a missing key yields an empty title.
        String key = resource.getHelpId() + ".Title";
        if (docs.containsKey(key))
        {
            return docs.getString(key);
        }
        return "";
    }

    public static String lookupDocs(DocumentedResource resource)
    {
        String docString;
        if (docs.containsKey(resource.getHelpId()))
        {
            docString = docs.getString(resource.getHelpId());
        }
        else
        {
            // A missing id still yields displayable HTML that names the id, instead of the
            // exception getString would throw.
            docString = "<em>Error</em>: No documentation found for the ID <code>" + resource.getHelpId() + "</code>.";
        }
        return wrap(docString);
    }

    private static String wrap(String str)
    {
        StringBuilder htmlWrapped = new StringBuilder("<html>");
        htmlWrapped.append("<table width=400px>");
        htmlWrapped.append(str);
        htmlWrapped.append("</table></html>");
        return htmlWrapped.toString();
    }

    private ProjectItemTreeHelp()
    {
    }
}
