/*
 * Answers whether a named data element exists and whether the container is flat; EMPTY answers
 * false to both questions.
 */
package org.alrania.integration.data.script;

public interface SourceDataElementContainer {

    boolean contains(String name);

    boolean isFlat();


    SourceDataElementContainer EMPTY = new SourceDataElementContainer() {

        @Override
        public boolean contains(String name) {
            return false;
        }

        @Override
        public boolean isFlat() {
            return false;
        }
    };

}
