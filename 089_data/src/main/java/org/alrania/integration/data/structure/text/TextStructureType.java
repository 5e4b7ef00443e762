/*
 * Lists the two kinds of text structure and gives each a capitalized display label.
 */
package org.alrania.integration.data.structure.text;

/**
 * Enumerates the possible types of text structures.
 */
public enum TextStructureType
{
    SIMPLE,
    COMPLEX;

    @Override
    public String toString()
    {
        switch (this)
        {
            case SIMPLE:
                return "Simple";
            case COMPLEX:
                return "Complex";
        }
        // Reached only if a constant has no case, because the compiler cannot see that the switch
        // covers them all.
        throw new AssertionError();
    }
}
