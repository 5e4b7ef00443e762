/*
 * Tests how SqlStatementParser reads a SELECT: finding its WHERE clause, adding a filter that is
 * always false, cutting the text at UNION, and rejecting malformed text. It also tests two
 * helpers: substituting data element defaults, and guessing the table of a ManualSqlStatement.
 */
package org.alrania.integration.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.alrania.integration.database.info.ManualSqlStatement;
import org.junit.Test;

public class SqlStatementParserTest {

    @Test
    public void findsTheFilterBetweenWhereAndOrderBy() throws Exception {
        // The where inside the subquery and the one inside the quoted literal must not count. Only
        // the outer WHERE's text, up to ORDER BY, is the filter.
        SqlStatementParser parser = new SqlStatementParser(
            "SELECT a, (select max(b) from u where u.c = 'x where') FROM t WHERE a > 1 ORDER BY a;");
        assertEquals("a > 1", parser.getFilter());
        // insertNoneFilter puts (1=2) AND ahead of the existing condition. Since 1=2 is false, the
        // statement returns no rows while keeping its columns.
        assertEquals("SELECT a, (select max(b) from u where u.c = 'x where') FROM t WHERE (1=2) AND a > 1 ORDER BY a;",
            parser.insertNoneFilter());
    }

    @Test
    public void insertsAFilterWhereNoneExists() throws Exception {
        // The bracket-quoted from and the double-quoted where are identifiers, not keywords, so no
        // filter is found.
        SqlStatementParser parser = new SqlStatementParser("select [from], \"where\" from dbo.t group by a;");
        assertEquals("", parser.getFilter());
        // Where there is no WHERE, a new WHERE (1=2) goes before GROUP BY, or before the closing
        // semicolon when nothing else follows.
        assertEquals("select [from], \"where\" from dbo.t WHERE (1=2) group by a;", parser.insertNoneFilter());
        assertEquals("select a from t WHERE (1=2);", new SqlStatementParser("select a from t;").insertNoneFilter());
    }

    @Test
    public void cutsTheStatementAtUnion() throws Exception {
        SqlStatementParser parser = new SqlStatementParser("select a from t union all select a from u");
        // The text before union is kept as it is, including the trailing space, and the filter is
        // then added to that part alone.
        assertEquals("select a from t ", parser.subSqlWithoutUnion());
        assertEquals("select a from t WHERE (1=2)", new SqlStatementParser(parser.subSqlWithoutUnion()).insertNoneFilter());
    }

    @Test(expected = Exception.class)
    public void rejectsFromBeforeSelect() throws Exception {
        // from before select is rejected when the parser is constructed, not later.
        new SqlStatementParser("from t select a");
    }

    @Test(expected = Exception.class)
    public void rejectsAMisplacedBracket() throws Exception {
        new SqlStatementParser("select a) from t");
    }

    @Test
    public void substitutesDataElementDefaults() {
        // [id{5}] becomes its default 5. [col] has no default, so it stays as written.
        assertEquals("select * from t where id = 5 and [col]",
            SqlStatementParser.GetDESubstitudedWithDefaultString("select * from t where id = [id{5}] and [col]"));
    }

    @Test
    public void guessesTheFirstTableOfAManualStatement() {
        // The guess is the first name after from, with its schema prefix kept. A statement without
        // from gives null.
        assertEquals("dbo.t1", new ManualSqlStatement("select a from dbo.t1, t2").guessTableName());
        assertNull(new ManualSqlStatement("delete t1").guessTableName());
    }
}
