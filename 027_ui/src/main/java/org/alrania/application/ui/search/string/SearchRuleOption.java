/*
 * Wraps a StringSearchRule so it can appear as a selectable Option, passing name, description and
 * matcher through to the wrapped rule. Equality and hashing also pass through to the wrapped rule.
 */
package org.alrania.application.ui.search.string;

import com.google.common.base.Function;

import org.alrania.string.StringMatcher;
import org.alrania.ui.util.option.Option;
import org.alrania.ui.util.option.OptionSelector;

public final class SearchRuleOption implements StringSearchRule, Option {

    /**
     * Lets Guava collection helpers turn a list of rules into a list of options.
     */
    public static final Function<StringSearchRule, SearchRuleOption> CONVERTER = new Function<StringSearchRule, SearchRuleOption>() {

        @Override
        public SearchRuleOption apply(final StringSearchRule input) {
            return new SearchRuleOption(input);
        }

    };

    private final StringSearchRule impl;

    public SearchRuleOption(final StringSearchRule impl) {
        this.impl = impl;
    }

    /**
     * The selector shows the rule's name as its text and the rule's description below it.
     */
    public void decorate(final OptionSelector selector) {
        selector.setText(getName());
        selector.setDescription(getDescription());
    }

    @Override
    public String getName() {
        return impl.getName();
    }

    @Override
    public String getDescription() {
        return impl.getDescription();
    }

    @Override
    public StringMatcher getMatcher() {
        return impl.getMatcher();
    }

    @Override
    public boolean equals(final Object obj) {
        // Equal to another wrapper whose wrapped rule is equal, or to the very rule instance this
        // one wraps.
        if (obj == this) {
            return true;
        }
        if (obj instanceof SearchRuleOption) {
            return this.impl.equals(((SearchRuleOption)obj).impl);
        }
        return (obj == impl);
    }

    @Override
    public int hashCode() {
        // Uses the wrapped rule's hash, so wrappers that are equal also hash the same.
        return impl.hashCode();
    }

}
