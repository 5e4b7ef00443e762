/*
 * Offers the values of a picklist as text-completion tokens by delegating to a
 * TokenListCompletionContext. Matching ignores case and tokens cannot be deleted. An InfoDecorator
 * supplies each entry's label as extra information when that label differs from the stored value.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.text.Document;

import org.alrania.integration.salesforce.wsdl.Picklist;
import org.alrania.integration.salesforce.wsdl.PicklistEntry;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.text.contentassist.CompletionToken;
import org.alrania.ui.text.contentassist.TokenDecorator;
import org.alrania.ui.text.contentassist.TokenListCompletionContext;

/**
 * Completion context that offers the values of a {@link Picklist} as completion tokens.
 *
 *
 */
final class PicklistCompletionContext implements CompletionContext {
  private final TokenListCompletionContext impl;

  public PicklistCompletionContext(final Picklist values) {
    List<String> baseList = Lists.newArrayList();
    InfoDecorator decorator = new InfoDecorator();
    // Tokens keep the picklist's iteration order, and each entry is also registered with the
    // decorator so its label can be looked up later.
    for (PicklistEntry each : values) {
      baseList.add(each.getValue());
      decorator.add(each);
    }
    impl = new TokenListCompletionContext(baseList);
    impl.setTokenDecorator(decorator);
    // Deletion is switched off both in the delegate and in delete below, so no token can be
    // removed.
    impl.setDeleteSupported(false);
    impl.setCaseSensitive(false);
  }

  @Override
  public CompletionToken[] getAvailableTokens(final Document doc, final int beginOffset) {
    return impl.getAvailableTokens(doc, beginOffset);
  }

  @Override
  public boolean delete(final CompletionToken token) {
    return false;
  }

  private static class InfoDecorator implements TokenDecorator {
    private final Map<String, String> info = Maps.newHashMap();

    public void add(final PicklistEntry entry) {
      String value = entry.getValue();
      String label = entry.getLabel();
      // A label is stored only when it differs from the value. For a value "H" labelled "Hot",
      // getInfo returns "Hot", while an entry whose label equals its value yields null, just like
      // an unknown symbol.
      if (! value.equals(label)) {
        info.put(value, label);
      }
    }

    @Override
    public String getDisplayName(final String symbol) {
      // The completion list shows the raw picklist value, with no icon.
      return symbol;
    }

    @Override
    public Icon getIcon(final String symbol) {
      return null;
    }

    @Override
    public String getInfo(final String symbol) {
      return info.get(symbol);
    }
  }
}
