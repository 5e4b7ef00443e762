/*
 * Gives each operation type a mnemonic so that, where possible, no two types share a key. Types
 * are processed once at class initialization, in declaration order. Each type takes the first
 * letter of its display string that no earlier type has claimed, and an '&' is inserted before
 * that letter for the mnemonic factory.
 */
package org.alrania.integration.client.ui.operation;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.ui.MnemonicString;

public final class OperationTypeMnemonics {

	public static MnemonicString get(OperationType type) {
		return strings.get(type);
	}

	private static final Map<OperationType, MnemonicString> strings =
			constructOperationTypeStrings();

	private static Map<OperationType, MnemonicString> constructOperationTypeStrings() {
		Map<OperationType, MnemonicString> result = Maps.newHashMap();
		Set<Character> lettersSeen = Sets.newHashSet();
		for (OperationType type : OperationType.values()) {
			String string = type.toString();
			int index = getIndex(string, lettersSeen);
			string = string.substring(0, index) + '&' + string.substring(index);
			result.put(type, ApplicationResources.MNEMONIC_FACTORY.fromString(string));
		}
		return result;
	}

	private static int getIndex(String string, Set<Character> lettersSeen) {
		int index;
		for (index = 0; index < string.length(); ++index) {
			char lookingAt = string.charAt(index);
			if (Character.isLetter(lookingAt)) {
				// Letters are compared in upper case, so 'a' and 'A' count as the same key.
				char letter = Character.toUpperCase(lookingAt);
				if (!lettersSeen.contains(letter)) {
					lettersSeen.add(letter);
					return index;
				}
			}
		}
		// This is reached when no free letter exists; returning the length puts the '&' after the
		// last character.
		return index;
	}

	private OperationTypeMnemonics() {}
}
