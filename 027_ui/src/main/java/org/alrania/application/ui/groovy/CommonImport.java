/*
 * Pairs a display name with a fully qualified class path for the console's import list. toString
 * shows the name, and sorting compares names ignoring case.
 */
package org.alrania.application.ui.groovy;

public final class CommonImport implements Comparable<CommonImport> {

    private final String name;
    private final String path;

    /**
     * For java.util.List, the name is "List" and the path is "java.util.List".
     */
    public CommonImport(Class<?> c) {
        this(c.getSimpleName(), c.getName());
    }

    public CommonImport(String name, String path) {
        this.name = name;
        this.path = path;
    }

    String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int compareTo(CommonImport other) {
        return name.compareToIgnoreCase(other.name);
    }
}
