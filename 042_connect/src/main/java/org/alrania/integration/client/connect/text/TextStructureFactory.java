package org.alrania.integration.client.connect.text;

import org.alrania.integration.data.entity.TextDocument;

/**
 * A factory that generates text document structures.
 * 
 * @param <T>
 *            the type of input needed by the factory to perform structure
 *            generation.
 */
public interface TextStructureFactory<T> {

    /**
     * A {@link TextStructureFactory} for which structure generation is not
     * available.
     */
    public static final TextStructureFactory NOT_AVAILABLE = new TextStructureFactory() {

        // Always false, so a caller that checks availability first never reaches createStructure,
        // which throws. The raw type lets this single instance stand in for a factory of any input
        // type.
        @Override
        public boolean isAvailableFor(Object input) {
            return false;
        }

        @Override
        public TextDocument createStructure(Object input) {
            throw new UnsupportedOperationException();
        }
    };

    /**
     * Tells if structure generation is made available by a call to
     * {@link #createStructure(Object)}.
     * 
     * @param input
     *            the input from which structure generation is performed
     * 
     * @return <tt>true</tt> if generation is allowed, <tt>false</tt> otherwise
     */
    boolean isAvailableFor(T input);

    /**
     * Generates a new document structure.
     * 
     * @param input
     *            the input from which to generate the text structure
     * 
     * @return a new document structure.
     */
    TextDocument createStructure(T input);

}
