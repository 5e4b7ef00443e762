/*
 * Looks up an operation type's client icon by building an identifier from the enum constant's name
 * and a pixel size: 16 for small, 32 for large.
 */
package org.alrania.integration.client.ui.operation;

import javax.swing.Icon;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.entity.operation.OperationType;

public final class OperationTypeIcons {

	public static Icon smallIcon(OperationType type) {
		return iconOfSize(type, 16);
	}

	public static Icon largeIcon(OperationType type) {
		return iconOfSize(type, 32);
	}

	private static Icon iconOfSize(OperationType type, int size) {
		String iconId = "OpType." + type.name() + "." + size;
		return ClientIcons.getIcon(iconId);
	}

	private OperationTypeIcons() {}
}
