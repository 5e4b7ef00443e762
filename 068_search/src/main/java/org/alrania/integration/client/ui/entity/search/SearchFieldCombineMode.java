/*
 * The two ways matches from separate search fields can be combined.
 */
package org.alrania.integration.client.ui.entity.search;

enum SearchFieldCombineMode {
	AND,
	OR
}
