/*
 * Immutable label made of a name and an icon, used to group editors. Equality and hashing use only
 * the name, so two categories with the same name but different icons are equal and collapse into
 * one entry in a set or map.
 */
package org.alrania.application.ui.window.editor;

import com.google.common.base.Preconditions;

import javax.swing.Icon;

import org.apache.commons.lang.StringUtils;

/**
 * Used for categorizing editors. {@link #defaultCategory(Editor)} uses the
 * editor title as the category name and the small icon provided by the editor.
 */
public final class EditorCategory {

    public final String name;
    public final Icon icon;

    public static EditorCategory defaultCategory(final Editor editor) {
        return new EditorCategory(editor.getTitle(), editor.getSmallIcon());
    }

    public EditorCategory(final String name, final Icon icon) {
        // Rejects null, empty and whitespace-only names, so defaultCategory throws for an editor
        // whose title is blank.
        Preconditions.checkArgument(StringUtils.isNotBlank(name), "name may not be null or empty");
        this.name = name;
        this.icon = icon;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public boolean equals(final Object object) {
        if (object == this) {
            return true;
        }

        if (object instanceof EditorCategory) {
            final EditorCategory category = (EditorCategory) object;
            return name.equals(category.name);
        }
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}
