/*
 * The two script builder modes, with display labels from toString; adding a constant without a
 * matching case makes toString throw.
 */
package org.alrania.integration.client.ui.script.builder;

public enum ScriptBuilderMode
{
    DEVELOPER,
    
    BUSINESS_ANALYST;
    
    @Override
    public String toString()
    {
        switch (this)
        {
            case DEVELOPER:
                return "Developer";
                
            case BUSINESS_ANALYST:
                return "Business Analyst";
                
            default:
                throw new RuntimeException("Unexpected ScriptBuilderMode: "
                        + name());
        }
    }
}
