package org.alrania.integration.json.xml;

// as opposed to JSON objects {}
enum ArrayMode
{
    /** Normal array. */
    NORMAL,

    /** "Simple array". */
    SIMPLE,

    /** The object itself is not an array (though it can contain one or more arrays). */
    NOT_ARRAY;

    /**
     * True for NORMAL and SIMPLE; only NOT_ARRAY marks a JSON object scope.
     */
    public boolean isArray()
    {
        return this != NOT_ARRAY;
    }
}
