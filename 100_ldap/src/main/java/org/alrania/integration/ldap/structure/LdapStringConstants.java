/*
 * Fixed display labels and names for entry and attribute commands and old values. Two of the
 * constants, entry_command and entry_command_name, have the same text.
 */
package org.alrania.integration.ldap.structure;

public final class LdapStringConstants
{
    public static final String entry_command = "Entry command";
    public static final String old_value_string = "Old value";
    public static final String old_value_de_name = "Old?value";
    public static final String entry_command_name = "Entry command";
    public static final String attribute_command_display_name = "Attribute command";
    public static final String attribute_command_de_name = "Attribute?command";
    public static final String attribute_command_default = "Replace";
    
    private LdapStringConstants()
    {
    }
}
