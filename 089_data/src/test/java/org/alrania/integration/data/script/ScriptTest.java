/*
 * Exercises the script engine: tokenizing <trans> blocks, ordering tokens in reverse Polish
 * notation, reporting wrong argument counts and unknown functions, and finding the project item
 * ids that calls use. Transform does the tokenizing and ordering, ScriptValidator gives an overall
 * status, and GrammarUtils and FunctionRegistry cover project items. The rpn helper flattens a
 * token vector to plain strings for comparison.
 */
package org.alrania.integration.data.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.id.OperationId;
import org.junit.Test;

public class ScriptTest {

    /**
     * Drops marker and comma tokens, so the expected lists show only operands, operators and
     * calls. A call appears with its opening parenthesis, as in Len(.
     */
    private static List<String> rpn(String script) {
        List<String> out = Lists.newArrayList();
        for (Transform.Token t : new Transform().getRpnTokenVector(script)) {
            if (t.getId() != Transform.t_Marker && t.getId() != Transform.t_Comma)
                out.add(t.getStr());
        }
        return out;
    }

    @Test
    public void ordersCatalogueFunctionCallsAndOperatorsInRpn() {
        // Arguments come before their call and operands before their operator. If(cond, a, b)
        // yields cond's tokens, then Left's, then "x", then If(. In the second script * comes
        // before +, = ends its statement, and ; follows.
        assertEquals(Lists.newArrayList("\"abc\"", "Len(", "2", ">", "\"abc\"", "1", "Left(", "\"x\"", "If("),
            rpn("<trans>If(Len(\"abc\") > 2, Left(\"abc\", 1), \"x\")</trans>"));
        assertEquals(Lists.newArrayList("x", "1", "2", "3", "*", "+", "=", ";", "x", "10", "-", "Abs("),
            rpn("<trans>x = 1 + 2 * 3; Abs(x - 10)</trans>"));
    }

    @Test
    public void ordersEveryBlockWhenAnEarlierBlockEndsWithASemicolon() {
        // Both blocks' statements must appear in order. No ; token is emitted for the semicolon
        // that ends the first block.
        assertEquals(Lists.newArrayList("x", "1", "=", "y", "2", "3", "+", "="),
            rpn("<trans>x = 1;</trans><trans>y = 2 + 3</trans>"));
    }

    @Test
    public void placesEachTokenAtItsOwnTextWhenTheSameTextFollowsAnOperator() {
        // m_pos1 is an offset into the whole script, including the 7-character <trans>. Index 1 is
        // the first x at 7 and index 3 the second x at 9. Index 4 sits at 10, where </trans>
        // starts. The second x must not take the first x's offset.
        List<Transform.Token> tokens = new Transform().tokenize("<trans>x+x</trans>");
        assertEquals(7, tokens.get(1).m_pos1);
        assertEquals(9, tokens.get(3).m_pos1);
        assertEquals(10, tokens.get(4).m_pos1);
    }

    @Test
    public void reportsArgumentCountsAndUnknownFunctionsFromTheCatalogue() {
        Transform t = new Transform();
        // Too few arguments make getRpnTokenVector return null and leave the error in m_err. An
        // unknown name gives an invalid status naming it. Known functions, including one called
        // with no arguments, validate to VALID.
        assertNull(t.getRpnTokenVector("<trans>Left(\"abc\")</trans>"));
        assertTrue(t.m_err.getFormattedErrorMessage(), t.m_err.getErrorMessage().contains("Wrong number of arguments"));

        ScriptStatus status = new ScriptValidator().validate("<trans>NoSuchFunction(1)</trans>");
        assertTrue(status.isInvalid());
        assertTrue(status.getMessage(), status.getMessage().contains("NoSuchFunction"));
        assertEquals(ScriptStatus.VALID, new ScriptValidator().validate("<trans>If(IsNull(1), SourceInstanceCount(), 2)</trans>"));
    }

    @Test
    public void findsTheProjectItemsThatAScriptCalls() {
        OperationId op = new OperationId();
        // A project item is referenced as the OperationId prefix followed by the id's string form.
        // getAllIdsFromScript must recover exactly that id, and the registry looks RunOperation up
        // under its lowercase name.
        String script = "<trans>RunOperation(\"" + GrammarUtils.idToPrefix(OperationId.class) + op + "\")</trans>";
        Set<IntegrationEntityId> ids = GrammarUtils.getAllIdsFromScript(new Transform(), script, "test");
        assertEquals(1, ids.size());
        assertEquals(op, ids.iterator().next());
        assertTrue(FunctionRegistry.getRegistry().doesFunctionUseProjectItems("runoperation"));
    }
}
