/*
 * Adapts OneOfToken to SoqlToken by attaching a token id; the shorter constructor makes matching
 * case-sensitive, and the superclass always receives false as its second argument.
 */
package org.alrania.integration.salesforce.parser;

import org.alrania.ui.text.partition.OneOfToken;

final class OneOfSoqlToken extends OneOfToken implements SoqlToken {

  private final SoqlTokenId id;

  public OneOfSoqlToken(SoqlTokenId id, String[] words) {
    this(id, words, true);
  }

  public OneOfSoqlToken(SoqlTokenId id, String[] words, boolean caseSensitive) {
    super(words, false, caseSensitive);
    this.id = id;
  }

  @Override
  public SoqlTokenId getId() {
    return id;
  }

}
