package org.alrania.integration.data.structure.text;

/**
 * Represents an issue with a {@link Field} or {@link Segment} of a
 * {@link TextStructure}.
 */
public interface ValidationIssue
{
    /**
     * Shared factory; each issue it returns holds only the description and a fixed save flag.
     */
    Factory FACTORY = new Factory()
    {
        @Override
        public ValidationIssue createFatal(final String description)
        {
            // Fatal issues always block saving until resolved.
            return new ValidationIssue()
            {
                @Override
                public String getDescription()
                {
                    // Returns the captured description exactly as given, including null.
                    return description;
                }
                
                @Override
                public boolean preventsSave()
                {
                    return true;
                }
            };
        }

        @Override
        public ValidationIssue createWarning(final String description)
        {
            // Warnings never block saving; they only inform the user.
            return new ValidationIssue()
            {
                @Override
                public String getDescription()
                {
                    return description;
                }

                @Override
                public boolean preventsSave()
                {
                    return false;
                }
            };
        }
    };
    
    /**
     * Returns the warning or error message.
     */
    String getDescription();

    /**
     * Returns <code>true</code> if the issue is fatal in nature and prevents the
     * user from saving the entity until it is resolved; otherwise, returns
     * <code>false</code>.
     */
    boolean preventsSave();
    
    /**
     * Creates {@link ValidationIssue} instances.
     */
    public interface Factory
    {
        /**
         * Returns a fatal error.
         */
        ValidationIssue createFatal(String description);

        /**
         * Returns a nonfatal warning.
         */
        ValidationIssue createWarning(String description);
    }
}
