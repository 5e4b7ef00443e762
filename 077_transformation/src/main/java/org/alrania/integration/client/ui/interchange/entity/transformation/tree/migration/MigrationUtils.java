package org.alrania.integration.client.ui.interchange.entity.transformation.tree.migration;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.integration.data.script.ScriptException;
import org.alrania.integration.data.script.Transform;
import org.alrania.integration.structure.mapping.PathSeparator;

public final class MigrationUtils {

	/*
	 * a utility class should have a private constructor to prevent creating new objects
	 */
	private MigrationUtils() {
	}

	/**
	 * Rewrites the given mapping records in place, translating them to the migrated nodes.
	 *
	 * @param iLinkList
	 *            mapping records to migrate
	 * @param oldSourceNodes
	 *            old source nodes mapped to their migrated nodes
	 * @param oldTargetNodes
	 *            old target nodes mapped to their migrated nodes
	 * @param migration
	 *            the running migration
	 */
	public static void migrateMapping(List<String[]> iLinkList, Map<Node, Node> oldSourceNodes, Map<Node, Node> oldTargetNodes,
			Migration migration) throws ScriptException {
		// Old source name to new name; a later entry with the same old name overwrites the
		// earlier.
		Map<String, String> oldSourceMapping = Maps.newHashMap();
		for (Map.Entry<Node, Node> entry : oldSourceNodes.entrySet()) {
			String deOld = entry.getKey().m_deName;
			String deNew = entry.getValue().m_deName;
			oldSourceMapping.put(deOld, deNew);
		}
		// Inverted: new name to every old name mapped to it, so one record can fan out into
		// several.
		Map<String, List<String>> oldTargetMappingLLPair = Maps.newHashMap();
		for (Map.Entry<Node, Node> entry : oldTargetNodes.entrySet()) {
			String deOld = entry.getKey().m_deName;
			String deNew = entry.getValue().m_deName;
			List<String> deOldList = oldTargetMappingLLPair.get(deNew);
			if (deOldList == null) {
				deOldList = new ArrayList<String>();
				oldTargetMappingLLPair.put(deNew, deOldList);
			}
			deOldList.add(deOld);
		}

		// Snapshot, because iLinkList is cleared and refilled in place below. Each record needs at
		// least two elements.
		List<String[]> oLinkList = new ArrayList<String[]>();
		for (String[] rec : iLinkList) {
			oLinkList.add(rec);
		}

		iLinkList.clear();
		for (String[] rec : oLinkList) {
			String deSource = rec[0];
			String deScript = rec[1];
			List<String> deTargetList = oldTargetMappingLLPair.get(deSource);
			if (deTargetList == null) {
				// no migrated node for this one; the mapping is dropped
				continue;
			}
			for (String deTarget : deTargetList) {
				String t = "";
				// Empty names produce no record.
				if (deTarget.equals("")) {
					continue;
				}
				// Can be null when the script is dropped; the record is then not added.
				String newScript = translateSourceDE(deScript, deSource, oldSourceMapping, migration);
				if (newScript == null) {
					continue;
				}

				String[] newRecord = new String[] { deTarget, newScript };
				iLinkList.add(newRecord);
			}
		}
	}

	/**
	 * An unmapped name yields the empty string, never null.
	 */
	public static String translateTargetDE(String deScript, Map<String, String> oldDE2newDE) {
		String newDE = oldDE2newDE.get(deScript);
		if (newDE == null) {
			/*
			 * No mapping found; use "" as the substitute.
			 */
			newDE = "";
		}
		return newDE;
	}

	/**
	 * Rewrites data element names inside every <trans>...</trans> block, copying other text
	 * unchanged. Returns null when the mapping is dropped, including when the user chooses to
	 * skip. Throws on an unclosed block or when the user declines to skip.
	 */
	public static String translateSourceDE(String deScript, String deTarget, Map<String, String> oldDE2newDE,
			Migration migration) throws ScriptException {
		StringBuilder newScript = new StringBuilder();
		int p = 0;
		/*
		 * p is the position processed so far.
		 */
		while (true) {
			int q = deScript.indexOf("<trans>", p);
			if (q < 0) {
				break;
			}
			// r is the first character after the opening tag; q then becomes the position of the
			// closing tag.
			int r = q + ScriptConstants.BEGIN_TRANS_LENGTH;
			q = Transform.find_END_TRANS_position(deScript, r);
			if (q < 0) {
				throw new ScriptException("Target:" + deTarget + "\n" + "Missing closing tag "
						+ "</trans>" + "\nExpression:\n" + deScript);
			}
			// Copies the text before the block together with the opening tag.
			newScript.append(deScript.substring(p, r));

			Transform translate = new Transform();
			translate.initTokenizer(deScript, r, q);
			boolean start_of_operand = true, after_comma = false;
			for (;;) {
				Transform.Token t = translate.nextToken(start_of_operand, after_comma);
				if (t == null) {
					break;
				}
				int id = t.getId();
				// end of the expression
				if (id == -2) {
					break;
				}
				// the whole script is to be dropped
				if (id == 400) {
					return null;
				}
				// a data element name that has to be translated
				if (id == 405) {
					String oldDE = t.getStr();
					String newDE = null;
					newDE = oldDE2newDE.get(oldDE);
					if (newDE != null) {
						newScript.append(newDE);
					} else {
						/* oldDE not found in the mapping; translate it element by element */
						StringTokenizer strTok = new StringTokenizer(oldDE, "#.",
								true);
						String newDE_postfix = "";
						StringBuilder oldDE_prefix = new StringBuilder();
						String newDE_prefix = "";
						boolean instanceMarkerIsUnresolved = false;
						while (strTok.hasMoreTokens()) {
							String token = strTok.nextToken();
							// A '#' token begins a loop separator that absorbs following tokens up
							// to and including one starting with a loop separator, or to the end
							// of the name.
							if (token.charAt(0) == '#') {
								StringBuilder loopSeparator = new StringBuilder("#");
								for (;;) {
									if (!strTok.hasMoreTokens()) {
										break;
									}
									token = strTok.nextToken();
									loopSeparator.append(token);
									if (PathSeparator.startsWithLoopSeparator(token)) {
										break;
									}
								}
								oldDE_prefix.append(".");
								int currLen = newDE_prefix.length();
								// Key is the old prefix so far, ending in '.', wrapped in
								// brackets.
								String mapTo = oldDE2newDE.get("[" + oldDE_prefix + "]");
								if (mapTo == null) {
									/*
									 * No mapping for this loop element: its instance marker is
									 * unresolved, so the node is handed to manual conversion
									 * once the whole path has been processed.
									 */
									instanceMarkerIsUnresolved = true;
									// Skips this loop element without changing prefix or postfix;
									// the rest of the path is still translated.
									continue;
								}
								if (mapTo.charAt(0) == '[') {
									newDE_prefix = mapTo.substring(1, mapTo.length() - 1); /* without "[]" */
								}
								// Only the part newly added to newDE_prefix goes into the postfix.
								// When it ends in a loop separator, its last character is replaced
								// by the old separator text.
								if (PathSeparator.endsWithLoopSeparator(newDE_prefix)) {
									newDE_postfix += newDE_prefix.substring(currLen, newDE_prefix.length() - 1)
											+ loopSeparator;
								} else {
									newDE_postfix += newDE_prefix.substring(currLen, newDE_prefix.length());
								}
							} else {
								oldDE_prefix.append(token);
							}
						}
						int currLen = newDE_prefix.length();
						// Only the part beyond the mapped prefix is appended. Example: prefix
						// length 4 and newDE "a.b.c" append "c".
						newDE = oldDE2newDE.get(oldDE_prefix.toString());
						if (newDE != null) {
							if (currLen < newDE.length()) {
								newDE_postfix += newDE.substring(currLen, newDE.length());
							}
							// A null result is treated as a failure below.
							if (instanceMarkerIsUnresolved) {
								newDE_postfix = migration.manualConversion("Target: " + deTarget, oldDE, newDE_postfix);
							}
							if (newDE_postfix != null) {
								newScript.append(newDE_postfix);
							}
						}
						// Skipping drops the whole mapping; declining aborts with ScriptException.
						if (newDE_postfix == null || newDE == null) {
							// should be discarded
							if (migration.checkToContinue("Target: " + deTarget,
									"Failed to translate node: " + oldDE + "\nin the following expression:", deScript,
									"Do you want to skip the migration for this mapping?")) {
								return null;
							}
							throw new ScriptException("Error in migrating the mapping\n\n" + "The target node: "
									+ deTarget + "\nFailed to translate the node:\n" + oldDE + "\nin the expression\n"
									+ deScript);
						}
					}
				} else {
					newScript.append(t.getStr());
				}
				if ((id != 1100 && id != 1101)) {
					after_comma = (id == 320 || id == 406 || id == 408);
					start_of_operand = (id == 320 || id == 100 || id == 101 || id == 500 || id == 407
							|| id == 600 || id == 601 || id == 602 || id == 603 || id == 604 || id == 605
							|| id == 200 || id == 310);
					translate.setLastId(id);
				}
			}
			// Tokenizing stops before the closing tag, so it is written back here.
			newScript.append("</trans>");
			p = q + ScriptConstants.END_TRANS_LENGTH;
		}

		// Text after the last block, or the whole script when it has no block.
		newScript.append(deScript.substring(p));
		return newScript.toString();
	}
}
