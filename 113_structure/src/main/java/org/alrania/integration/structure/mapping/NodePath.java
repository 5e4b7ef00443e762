/*
 * Immutable wrapper around a non-empty path that names CROM nodes. Segments are separated by
 * PathSeparator's '$' for a single step and '.' for a loop step, and the whole path may be
 * enclosed in square brackets. Equality and hashing compare the raw string, so "[a.b]" and "a.b"
 * are different keys, while ancestry, splitting and the loop prefix work on the path without
 * brackets.
 */
package org.alrania.integration.structure.mapping;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;
import org.alrania.lang.KongaStringUtils;

/**
 * <p>
 * The string being locator of a node inside the CROM structure. The path can be used to identify a single node or an
 * aggregation of nodes with the same 'path'.
 */
public final class NodePath {

	public final String path;

	/**
	 * Adds brackets only once: "a.b" becomes "[a.b]", and "[a.b]" is returned unchanged.
	 */
	public static String toGeneratorPath(String path) {
		if(path.startsWith("[") && path.endsWith("]")) {
			return path;
		}
		return "[" + path + "]";
	}

	public static NodePath of(String path) {
		return new NodePath(path);
	}

	public NodePath(String path) {
		// Null or empty paths are rejected with an IllegalArgumentException.
		Preconditions.checkArgument(StringUtils.isNotEmpty(path), "path cannot be empty");
		this.path = path;
	}

	@Override
	public boolean equals(Object other) {
		if(other == this) return true;
		if(other instanceof NodePath) {
			return path.equals(((NodePath)other).path);
		}
		return false;
	}

	public String pathWithoutBrackets() {
		/*
		 * If the path is enclosed in a starting '[' and ending ']' pair, the brackets are removed
		 */
		return KongaStringUtils.removeStartAndEnd(path, "[", "]");
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return path;
	}

	public String getLeafName() {
		return getLeafName(path);
	}

	public static String getLeafName(String path) {
		if(path.isEmpty()) return "";

		/*
		 * The last name-segment of the path is the leaf name of the node,
		 * i.e. the text after the last dot ( . ) or dollar ( $ ) separator.
		 * If the path ends with a separator, the segment between the previous
		 * separator and the trailing one is used, without a trailing '#'.
		 */
		final int lastIndex = StringUtils.lastIndexOfAny(path, PathSeparator.allSeparators());
		// For "a.b$c" the last separator is at 3, so "c" is returned; a path with no separator
		// gives -1 and is returned whole.
		if(lastIndex < path.length() - 1) {
			// the path does not end with a separator
			return path.substring(lastIndex + 1);
		}

		final int previousDot = KongaStringUtils.lastIndexOfAny(path, PathSeparator.allSeparatorsAsString(), lastIndex - 1);
		String leafName = path.substring(previousDot + 1, lastIndex);
		
		if(leafName.endsWith("#")) {
			leafName = leafName.substring(0, leafName.length() - 1);
		}

		return leafName;
	}

	/**
	 * For example, "a" is an ancestor of "a.b" because the suffix ".b" starts with a separator,
	 * but not of "ab" or "a." (a lone separator is not a child). "a." is an ancestor of "a.b"
	 * because any non-empty suffix counts. A path is never its own ancestor.
	 */
	public boolean isAncestorOf(NodePath descendant) {
		if(this.equals(descendant)) return false;

		final String ancestorPathWithoutBrackets = pathWithoutBrackets();
		final String descendantPathWithoutBrackets = descendant.pathWithoutBrackets();
		
		if (descendantPathWithoutBrackets.startsWith(ancestorPathWithoutBrackets)) {
			final String suffix = descendantPathWithoutBrackets.substring(ancestorPathWithoutBrackets.length());
			
			if (PathSeparator.terminates(ancestorPathWithoutBrackets)) {
				return !suffix.isEmpty();

			} else {
				return suffix.length() > 1 && PathSeparator.starts(suffix);
			}
		}

		return false;
	}

	public boolean containsLoop() {
		return PathSeparator.containsLoop(path);
	}

	/**
	 * @return the longest leading substring that terminates with a .
	 * Absent when we don't contain a loop
	 */
	public Optional<String> getPathToLastLoop() {
		if(!containsLoop()) {
			return Optional.absent();
		}

		final String withoutBrackets = pathWithoutBrackets();
		// For example, "[x.y$z]" gives "x.", and "a.b$c" gives "a.".
		final String pathToLastLoop = withoutBrackets.substring(0, withoutBrackets.lastIndexOf(".") + 1);
		return Optional.of(pathToLastLoop);
	}

	/**
	 * Empty segments are dropped, so "[a.b$c]" yields a, b, c.
	 */
	public Iterable<String> split() {
		return PathSeparator.split(pathWithoutBrackets());
	}

}
