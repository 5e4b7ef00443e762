/*
 * Rewrites field names that begin with an alias followed by a dot, replacing the alias with the
 * object name and keeping the rest. With alias "a" and object "Account", "A.Name" becomes
 * "Account.Name"; names without that prefix pass through unchanged.
 */
package org.alrania.integration.salesforce.parser;

import com.google.common.base.Function;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.alrania.collections.KongaListUtils;

final class ObjectAlias implements Function<String, String> {

  private final String alias;
  private final String object;

  public ObjectAlias(String alias, String object) {
    this.alias = alias;
    this.object = object;
  }

  public List<String> replaceInFieldNames(List<String> fieldNames) {
    return KongaListUtils.transform(fieldNames, this);
  }

  @Override
  public String apply(String input) {
    if (StringUtils.startsWithIgnoreCase(input, alias + ".")) {
      String rest = input.substring(alias.length());
      return object + rest;
    }
    return input;
  }

}
