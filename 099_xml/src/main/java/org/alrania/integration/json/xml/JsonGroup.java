/*
 * Pairs each kind of JSON group, array or object, with its opening and closing bracket.
 */
package org.alrania.integration.json.xml;

enum JsonGroup
{
    ARRAY("[", "]"),
    OBJECT("{", "}");

    public final String open;
    public final String close;

    private JsonGroup(String open, String close)
    {
        this.open = open;
        this.close = close;
    }
}
