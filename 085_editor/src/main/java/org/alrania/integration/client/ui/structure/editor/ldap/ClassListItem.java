/*
 * Wraps one LDAP object class definition as a list entry that renders itself. The label and
 * tooltip are built once in the constructor, and decorate applies them on each paint, showing
 * auxiliary classes in italic red. Equality and hash code follow the wrapped definition, so two
 * items for the same class count as duplicates.
 */
package org.alrania.integration.client.ui.structure.editor.ldap;

import java.awt.Color;
import java.awt.Font;

import org.alrania.integration.client.ldap.ui.ClassDefinitionToolTip;
import org.alrania.integration.ldap.structure.LdapUtils;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;
import org.alrania.integration.ldap.structure.ObjectClassType;
import org.alrania.ui.util.Fonts;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;

/**
 * Decorator for an LDAP class item in the class selection lists.
 */
final class ClassListItem implements ListDecorator {

	private static final Color NORMAL = Color.BLACK;
	private static final Color AUXILIARY = Color.RED;
	
	private final ObjectClassDefinition objectClass;
	private final String display;
	/**
	 * Italic variant of the list font. It is derived on the first decorate of an auxiliary item
	 * and reused after that, so it cannot be final.
	 */
	private Font auxFont;
	private final String tooltip;

	public ClassListItem(ObjectClassDefinition objectClass) {
		this.objectClass = objectClass;
		this.display = createDisplayString(objectClass);
		this.tooltip = createToolTip();
	}

	/* Creates the class definition tooltip, including the auxiliary information
	 * for auxiliary classes. */
	private String createToolTip() {
		// Only auxiliary classes get the extra tooltip text; the others pass null to the tooltip
		// builder.
		String auxiliaryToolTip = isAuxiliary() ?
				PackageResources.Wizard.ClassSelector.getAuxiliaryToolTip(objectClass) : null;
		ClassDefinitionToolTip tooltip = new ClassDefinitionToolTip(objectClass, auxiliaryToolTip);
		return tooltip.get();
	}

	public ObjectClassDefinition getClassDefinition() {
		return objectClass;
	}

	public boolean isAuxiliary() {
		return objectClass.getType() == ObjectClassType.AUXILIARY;
	}

	public void decorate(ListDecor decor, boolean selected) {
		decor.setText(display);
		decor.setToolTip(tooltip);
		if (isAuxiliary()) {
			if (auxFont == null) {
				auxFont = Fonts.italic(decor.getListFont());
			}
			decor.setFont(auxFont);
			// Text color is set only for unselected rows; selected rows keep whatever color the
			// decor already carries.
			if (!selected) {
				decor.setTextColor(AUXILIARY);
			}
		} else {
			decor.setFont(decor.getListFont());
			if (!selected) {
				decor.setTextColor(NORMAL);
			}
		}
	}
		
	@Override
	public String toString() {
		return display;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof ClassListItem) {
			ClassListItem that = (ClassListItem) o;
			return this.objectClass.equals(that.objectClass);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return objectClass.hashCode();
	}

	/**
	 * Builds the label from the class's representation and appends " (auxiliary)" for auxiliary
	 * classes. This string is also what toString returns and what name filtering matches against.
	 */
	private static String createDisplayString(ObjectClassDefinition objClass) {
		String str = LdapUtils.getRepresentation(objClass);
		if (objClass.getType() == ObjectClassType.AUXILIARY) {
			str += " (auxiliary)";
		}
		return str;
	}
}
