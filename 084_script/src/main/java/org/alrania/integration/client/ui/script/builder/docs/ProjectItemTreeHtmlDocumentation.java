/*
 * Supplies the help text for the project item tree as a list resource bundle, which
 * ProjectItemTreeHelp loads by this class's fully qualified name. Every tree node has two entries:
 * a key ending in ".Title" that maps to a plain title, and the bare help id that maps to an HTML
 * fragment for the body. The body fragments carry no html tag of their own, because
 * ProjectItemTreeHelp.wrap adds it along with a 400 pixel wide table around each fragment.
 */
package org.alrania.integration.client.ui.script.builder.docs;

import java.util.ListResourceBundle;

/**
 * Adding a node means adding both its title entry and its body entry here. Without them, the help
 * shows an empty title and an error message naming the id.
 */
public class ProjectItemTreeHtmlDocumentation extends ListResourceBundle
{
    /**
     * Nine nodes, eighteen key and value pairs, with each inner array one pair, key first. Keys
     * must be unique strings that match the help ids returned by the tree items' getHelpId, with
     * ".Title" appended for titles; a key that differs by even one character is simply not found.
     */
    private static final Object[][] contents =
    {
        // Databases
        {"ProjectItemTree.Help.Databases.Title", "Databases"},
        {"ProjectItemTree.Help.Databases",
            "<p>This node contains all the database Sources and Targets that have been defined in the project."+
            "<br><br>"+
            "<p>These can be used as input argument to Database functions, such as <code>DbLookup</code> and <code>DbExecute</code>."
        },

        // FileLocations
        {"ProjectItemTree.Help.FileLocations.Title", "File Locations"},
        {"ProjectItemTree.Help.FileLocations",
            "<p>This node contains all the file-based Sources and Targets that have been defined in the project."+
            "<br><br>"+
            "<p>These can be used as input argument to File functions, such as <code>ReadFile</code> and <code>WriteFile</code>."
        },
        
        // LDAP
        {"ProjectItemTree.Help.LDAP.Title", "LDAP Locations"},
        {"ProjectItemTree.Help.LDAP",
        	"<p>This node contains all the LDAP Sources and Targets that have been defined in the project."+
        	"<br><br>"+
        	"<p>These can be used as input argument to the <code>LdapConnect<code> function."
        },
        
        // Operations
        {"ProjectItemTree.Help.Operations.Title", "Operations"},
        {"ProjectItemTree.Help.Operations",
            "<p>This node contains those Operations that can be started through the <code>RunOperation</code> function."+
            "<br><br>"+
            "<p>The following types of operations cannot be used in <code>RunOperation</code>, and are therefore not included in this tree:"+
            "<br><br>"+
            "<ul><li>Hosted Web Service Calls</li>"+
            "<li>Operations that use Target From Previous Operation as source</li></ul>"
        },
        
        // Scripts
        {"ProjectItemTree.Help.Scripts.Title", "Scripts"},
        {"ProjectItemTree.Help.Scripts",
        	"<p>This node contains all the Scripts that have been defined in the project."+
        	"<br><br>"+
        	"<p>The Scripts can be used as input argument to the <code>RunScript<code> function."
        },

        // Email Messages
        {"ProjectItemTree.Help.EmailMessages.Title", "Email Messages"},
        {"ProjectItemTree.Help.EmailMessages",
        	"<p>This node contains all the Email Messages that have been defined in the project."+
        	"<br><br>"+
        	"<p>The Email Messages can be used as input argument to the <code>SendEmailMessage<code> function."
        },
        
        // Salesforce Orgs
        {"ProjectItemTree.Help.SalesforceOrgs.Title", "Salesforce Orgs"},
        {"ProjectItemTree.Help.SalesforceOrgs",
        	"<p>This node contains all the Salesforce Orgs that have been defined in the project."+
        	"<br><br>"+
        	"<p>The Salesforce Orgs can be used as input argument to the <code>SalesforceLogin<code> function."
        },
        
        // PLM360 Endpoints
        {"ProjectItemTree.Help.PLM360Endpoints.Title", "PLM360 Endpoints"},
        {"ProjectItemTree.Help.PLM360Endpoints",
        	"<p>This node contains all the PLM360 Endpoints that have been defined in the project."+
        	"<br><br>"+
        	"<p>The PLM360 Endpoints can be used as input argument to the <code>PLM360Login<code> function."
        },
        
        // NetSuite Endpoints
        {"ProjectItemTree.Help.NetSuiteEndpoints.Title", "NetSuite Endpoints"},
        {"ProjectItemTree.Help.NetSuiteEndpoints",
        	"<p>This node contains all the NetSuite Endpoints that have been defined in the project."+
        	"<br><br>"+
        	"<p>The NetSuite Endpoints can be used as input argument to the <code>NetSuiteGetSerVerTime<code> function."
        }
    };

    /**
     * ListResourceBundle reads this array to build its key lookup; the same static array is handed
     * out on every call.
     */
    @java.lang.Override
    protected Object[][] getContents()
    {
        return contents;
    }
}
