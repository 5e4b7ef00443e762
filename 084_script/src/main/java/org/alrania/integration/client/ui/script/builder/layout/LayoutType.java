/*
 * Lists the script builder layouts with the display labels that toString returns; isSupported is
 * false only for STACK.
 */
package org.alrania.integration.client.ui.script.builder.layout;

public enum LayoutType
{
    TABS("Tab-based"),
    STACK("Stack-based"),
    BUTTONS("Button-based");

    private final String string;

    LayoutType(String string)
    {
        this.string = string;
    }

    @Override
    public String toString()
    {
        return string;
    }

    public boolean isSupported()
    {
        return this != STACK;
    }
}
