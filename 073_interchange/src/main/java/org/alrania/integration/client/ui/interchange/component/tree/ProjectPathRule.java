/*
 * A search rule labelled "&Path" with no description that matches by case-insensitive containment
 * through the CONTAINS_IGNORE_CASE matcher.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import org.alrania.application.ui.search.string.StringSearchRule;
import org.alrania.string.StringMatcher;

public final class ProjectPathRule implements StringSearchRule {
  public String getName() {
    return "&Path";
  }

  public String getDescription() {
    return null;
  }

  @Override public StringMatcher getMatcher() {
    return CONTAINS_IGNORE_CASE.getMatcher();
  }
}
