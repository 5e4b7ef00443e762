/*
 * Adds editing aids to an expression area: parenthesis matching highlights and a whitespace
 * decorator. The two install methods are independent and each works on the same input area.
 */
package org.alrania.integration.client.ui.script.builder;

import java.util.EnumSet;

import org.alrania.application.ui.look.Colors;
import org.alrania.integration.client.ui.script.text.WhitespaceDecorator;
import org.alrania.ui.text.BracketMatcher;
import org.alrania.ui.text.BracketType;

final class ScriptBuilderAddOns
{
    private final ExpressionArea inputArea;
    
    public ScriptBuilderAddOns(ExpressionArea inputArea)
    {
        this.inputArea = inputArea;
    }
    
    public void installCharacterMatching()
    {
        final BracketMatcher matcher = new BracketMatcher(
                inputArea.getTextPane(), EnumSet.of(BracketType.PARENTHESES))
        {
            // Limits matching to offsets the area's partitioner allows, so parentheses outside
            // those regions are not highlighted.
            @Override
            protected boolean isCharacterMatchingAvailable(int offset)
            {
                return inputArea.getPartitioner()
                        .isCharacterMatchingAvailable(offset);
            }
        };
        
        // The two colours are for a matched pair and for a mismatch.
        matcher.setHighlightColors(Colors.CHARACTER_PAIR_MATCHING_HIGHLIGHT,
            Colors.CHARACTER_PAIR_MISMATCH_HIGHLIGHT);
    }

    public void installWhitespaceDecorator()
    {
        new WhitespaceDecorator().install(inputArea);
    }
}
