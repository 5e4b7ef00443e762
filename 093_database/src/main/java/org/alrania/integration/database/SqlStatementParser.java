/*
 * Tokenizes one SQL SELECT statement in the constructor and records where its SELECT, FROM, WHERE,
 * ORDER BY, GROUP BY, UNION and end tokens sit. The public methods then use those offsets to read,
 * replace or disable the WHERE condition by splicing the sql string, so they depend on parse
 * having run first. When a second SELECT follows UNION, parse shortens sql to end at UNION, and
 * all later offsets refer to that shortened text. A static helper separately replaces bracketed
 * placeholders with their defaults.
 */
package org.alrania.integration.database;

import java.util.ArrayList;
import java.util.List;

import org.alrania.util.string.KongaStringTokenizer;

public class SqlStatementParser {

    /**
     * Token offsets index into this string; parse may truncate it at UNION.
     */
    private String sql;

    private static final int
    t_select = 1,
    t_from  = 2,
    t_where = 3,
    t_order = 5,
    t_group = 6,
    t_ws = 7,
    t_comma = 8,
    t_phrase =  9,
    t_dot = 10,
    t_name = 11,
    t_value = 12,
    t_end = 13,
    t_union = 14,
    t_all = 15;

    /**
     * Each keyword field keeps the token parse last assigned to it, or stays null when that
     * keyword did not occur.
     */
    private SqlToken select = null;
    private SqlToken from = null;
    private SqlToken where = null;
    private SqlToken order = null;
    private SqlToken group = null;
    private SqlToken end = null;
    private SqlToken union = null;
    
    /**
     * Covers the half-open range beginPos to endPos of sql. As an inner class, toString reads the
     * current sql field.
     */
    class SqlToken {
    	
    	final int beginPos;
    	final int endPos;
    	final int tokenType;
    	
    	public SqlToken(int begin, int end, int type){
    		this.beginPos = begin;
    		this.endPos = end;
    		this.tokenType = type;
    	}
    	
        @Override
    	public String toString(){
			return sql.substring(beginPos, endPos);
    	}
    }

    /**
     * Only the keyword fields are kept; the token list parse returns is dropped. Throws on a stray
     * ')' or ']' or on keywords out of order.
     */
    public SqlStatementParser(String sql) throws Exception {
    	this.sql = sql;
        parse(sql, 0);
   }


    /**
     * Keyword-order checks apply only when region is 0, the top-level statement.
     */
    private List<SqlToken> parse(String sql, int region) throws Exception {

    	List<SqlToken> tokenList = new ArrayList<SqlToken>();
    	KongaStringTokenizer tkzr = new KongaStringTokenizer(sql, " \"][()`',.\t\r\n;" ,true);

    	// i is the offset into sql, advanced by the length of every token read, including those
    	// the helper methods consume.
    	int i=0;
    	while (tkzr.hasMoreTokens()){
    		String tk = tkzr.nextToken();
    		int thisPos = i;
    		i += tk.length();

    		char c = tk.charAt(0);
    		switch (c){
    		case '\r':
    		case '\n':
    		case '\t':
    		case ' ':
    			// Collapse consecutive whitespace into a single token.
    			//
    			while(tkzr.hasMoreTokens()){
    				char nxt = tkzr.peek().charAt(0);
    				if(nxt !=' ' && nxt != '\r' && nxt != '\n' && nxt != '\t')
    					break;
    				else
    					i += tkzr.nextToken().length();
    			}
    			// A run such as two spaces and a newline becomes one t_ws token.
    			tokenList.add(new SqlToken(thisPos, i, t_ws));
    			break;
    		case '"':
    		case '\'':
    		case '`':
    		case '[':
    			// include full string " ... " or ( ... ) as a single token, ignoring its internal structure
    			//
    			if (c=='[') c=']';
    			i += findMatchingToken(tkzr, c); 
    			tokenList.add(new SqlToken(thisPos, i, (c== '\'')?t_value:t_name));
    			break;
    		case '(':
    			// The whole parenthesised group is one t_phrase, so keywords inside a subquery
    			// never set the keyword fields.
    			i += findMatchingParenthesis(tkzr);
    			tokenList.add(new SqlToken(thisPos, i, t_phrase));
    			break;
    		case ')':
    		case ']':
    			throw new Exception("Misplaced token " + tk);
    		case '.':
    			tokenList.add(new SqlToken(thisPos, i, t_dot));
    			break;
    		case ',':
    			tokenList.add(new SqlToken(thisPos, i, t_comma));
    			break;
    		case ';':
    			// Setting end makes the loop stop after this token, so text after the first ';' is
    			// ignored.
    			tokenList.add(end = new SqlToken(thisPos, i, t_end));
    			break;
    		default:
    			if (tk.equalsIgnoreCase("SELECT")){
    				// Check if this time is after UNION operator but not in a region.
    				if(select != null && union != null){
    					// Walks back over whitespace; the nearest other token must be the UNION
    					// token itself.
    					int k = tokenList.size() - 1;
    					// Check if the statement follow UNION operator.
    					while(k >= 0){
	    					SqlToken t = tokenList.get(k);
	    					if(t.tokenType == t_ws || t.tokenType == t_all){
	    						k--;
	    						continue;
	    					}
	    					// UNION operator must be followed by SELECT statement.
	    					else if(t != union)
	    						throw new Exception("UNION operator should be followed by SELECT operator.");
	    					else
	    						break;
    					}
    					
    					//Ignore the SELECT statement after UNION operator.
    					this.sql = this.sql.substring(0, union.beginPos);
    					// Zero-width end token at UNION stops the loop. For "SELECT a FROM t UNION
    					// ALL SELECT b FROM u", sql becomes "SELECT a FROM t ".
    					tokenList.add(end = new SqlToken(union.beginPos, union.beginPos, t_end));
    				}
    				else if(select != null && region==0){
    					throw new Exception("More than one SELECT key words");
    				}
    				else{
		    			tokenList.add(select = new SqlToken(thisPos, i, t_select));
    				}
    			}
    			else if (tk.equalsIgnoreCase("FROM")){
    				// Check if this SELECT statement is a main statement.
    				if (select == null && region == 0)
    					throw new Exception("FROM key word does not follow SELECT key word.");
    				else if (from != null && region == 0)
    					throw new Exception("More than one FROM key words");
    				else
    					tokenList.add(from = new SqlToken(thisPos, i, t_from));
    			}
    			else if (tk.equalsIgnoreCase("WHERE")){
    				if (region == 0 && (select == null || from == null))
    					throw new Exception("This is not a valid SELECT statement." );
    				else if (region == 0 && where != null)
    					throw new Exception("More than one WHERE key words" );
    				else if (region ==0 && (order != null || group != null))
    					throw new Exception("WHERE key word should be placed before ORDER OR GROUP.");
    				else
    					tokenList.add(where = new SqlToken(thisPos, i, t_where));
    			}
    			else if (tk.equalsIgnoreCase("ORDER")){
    				// skip ahead to the following BY
    				i += findToken(tkzr, "BY");
    				// The ORDER token spans from ORDER through the following BY.
    				if (region == 0 && (select == null || from == null))
    					throw new Exception("This is not a valid SELECT statement." );
    				else if (region == 0 && order != null)
    					throw new Exception("More than one order key words" );
    				else
    					tokenList.add(order = new SqlToken(thisPos, i, t_order));
    			}
    			else if (tk.equalsIgnoreCase("GROUP")){
    				// skip ahead to the following BY
    				i += findToken(tkzr, "BY");
    				// Unlike ORDER, a repeated GROUP is accepted and replaces the earlier token.
    				if (region == 0 && (select == null || from == null))
    					throw new Exception("This is not a valid SELECT statement." );
    				else
    					tokenList.add(group = new SqlToken(thisPos, i, t_group));
    			}
    			//Get the union operator.
    			else if(region == 0 && tk.equalsIgnoreCase("UNION")){
    				tokenList.add(union = new SqlToken(thisPos, i, t_union));
    			}
    			//Ignore the all operator.
    			else if(region == 0 && tk.equalsIgnoreCase("ALL")){
    				// Adds no token and skips the end check; i has already moved past ALL.
    				continue;
    			}
    			else{
    				// A token starting with a digit, such as 42, is a value; any other word,
    				// including AND or OR, is a name.
    				if(Character.isDigit(c)){
    					tokenList.add(new SqlToken(thisPos, i, t_value));
    				}else{
    					tokenList.add(new SqlToken(thisPos, i, t_name));
    				}
    			}
    		}
    		// handle end
    		if (end != null){
    			break;
    		}

    	} // end of while

    	return tokenList;

    }

   	/**
   	 * Returns the statement with a condition that is never true. With WHERE, "SELECT a FROM t
   	 * WHERE x=1" becomes "SELECT a FROM t WHERE (1=2) AND x=1".
   	 */
   	public String insertNoneFilter(){
   		String prefix="";

   		if(where != null){
   			//Add (1=2) AND to the where statement, regardless of what terms are there.
   			int pos = where.endPos;
   			return sql.substring(0, pos) + " (1=2) AND" + sql.substring(pos);
   		}
   		else{
   			// Without WHERE, "SELECT a FROM t ORDER BY a" becomes "SELECT a FROM t WHERE (1=2)
   			// ORDER BY a", and "SELECT a FROM t;" becomes "SELECT a FROM t WHERE (1=2);" with no
   			// space before the ';'.
   			int i = getInsrtFilterPosition();

   			char nextChar = sql.charAt(i-1);
   			prefix = sql.substring(0, i);
   			if (!Character.isWhitespace(nextChar))
   				prefix += " ";

   			prefix += "WHERE (1=2)";
   			if (i<sql.length()){
   				if (end==null || end.beginPos==i){
   					// no change
   				}else{
   					prefix += " ";
   				}
   				prefix += sql.substring(i);
   			}
   		}
   		return prefix;
   	}


   	/**
   	 * The filter ends at the earliest of GROUP, ORDER and the end token, or at the end of sql when
   	 * none is present.
   	 */
   	private int getInsrtFilterPosition(){
   		int i = sql.length();
   		if (group != null && group.beginPos < i) i = group.beginPos;
   		if (order != null && order.beginPos < i) i = order.beginPos;
   		if (end != null && end.beginPos < i) i = end.beginPos;

   		return i;
   	}


   	/**
   	 * For "SELECT a FROM t WHERE x=1 ORDER BY a" this returns "x=1"; without WHERE it returns "".
   	 */
   	public String getFilter(){
   		if (where==null) return "";

   		int i = getInsrtFilterPosition();

   		String filter = sql.substring(where.endPos, i).trim();

   		return filter;
   	}

   	/**
   	 * no matter the filter has "where" or not inserted to the stmt.
   	 */
   	public String replaceFilter(String filter){
   		// An empty filter removes the WHERE clause; a filter already starting with WHERE, in any
   		// case, is used as given.
   		filter = filter.trim();
   		if ( filter.isEmpty() || filter.toUpperCase().startsWith("WHERE") ){
   			// no changes
   		}else{
   			filter = "WHERE " + filter;
   		}
   		String prefix="", stmt="";
   		int i = getInsrtFilterPosition();


   		// The old condition is dropped by cutting at the start of the WHERE keyword.
   		if (where != null){
   			prefix = sql.substring(0, where.beginPos);
   			stmt = prefix + filter;
   		}else{
   			prefix = sql.substring(0, i);
   			if (!prefix.endsWith(" ") && !filter.isEmpty()) prefix += " ";
   			stmt = prefix + filter;
   		}

   		// The tail from i is appended with a space before it unless it begins with ';'. Replacing
   		// with y=2 turns "SELECT a FROM t WHERE x=1 ORDER BY a" into "SELECT a FROM t WHERE y=2
   		// ORDER BY a".
   		if (i==sql.length()){
   		}else{
   			if (end!=null && end.beginPos==i){
   				stmt += sql.substring(i);
   			}else{
   				stmt += " ";
   				stmt += sql.substring(i);
   			}
   		}

   		return stmt;
   	}


   	/**
   	 * Consumes tokens up to and including the first match, ignoring case, and returns their total
   	 * length; with no match it consumes the rest.
   	 */
   	private int findToken(KongaStringTokenizer tkzr, String str) {
   		int endPos = 0;
   		while(tkzr.hasMoreTokens()){
   			String tk = tkzr.nextToken();
   			endPos += tk.length();
   			if (tk.equalsIgnoreCase(str)) break;
   		}
   		return endPos;
   	}

   	/**
   	 * A doubled quote, as in 'it''s', is an escape: both are consumed and scanning goes on.
   	 * Returns the length through the closing quote.
   	 */
   	private int findMatchingToken(KongaStringTokenizer tkzr, char c) {
   		int endPos = 0;
   		while (tkzr.hasMoreTokens()){
   			String tk = tkzr.nextToken();
   			endPos += tk.length();
   			if (tk.charAt(0) != c) continue ;

   			// it is a match unless the quote is doubled
   			if (tkzr.peek()==null || tkzr.peek().charAt(0) != c) {
   				break ;
   			}else{
   				endPos += tkzr.nextToken().length();
   			}
   		}
   		return endPos;
   	}

   	/**
   	 * Quoted text and nested groups are skipped whole, so a ')' inside a string does not close the
   	 * group. Returns the length through the matching ')'.
   	 */
   	private int findMatchingParenthesis(KongaStringTokenizer tkzr) {
   		int endPos = 0;
   		while (tkzr.hasMoreTokens()){
   			String tk = tkzr.nextToken();
   			endPos += tk.length();
   			char c = tk.charAt(0);
   			if ( c== ')' ) break ;

   			if ( c=='\'' || c== '"' || c=='`' || c=='[' ){
   				if (c=='[') c=']';
   				endPos += findMatchingToken(tkzr, c);
   			}else if  (c=='(' ){
   				endPos += findMatchingParenthesis(tkzr);
   			}
   		}
   		return endPos;
   	}


    /**
     * After trimming, the first character must be a letter, '_' or '.', and the rest letters,
     * digits, '_' or '.'.
     */
    private static boolean isQName(String str) {
        str = str.trim();
        if ( str.isEmpty() ) return false ;
        char c = str.charAt(0);
        if ( ! (Character.isLetter(c) || c=='_' || c=='.')) return false ;

        for (char ch : str.toCharArray()) {
            if ( ch=='_' || ch=='.' || Character.isLetterOrDigit(ch) ) continue ;
            return false ;
        }
        return true ;
    }

    /**
     * An empty string counts as whitespace.
     */
    private static boolean isWhiteSpace(String str) {
        for (char ch : str.toCharArray()) {
            if (!Character.isWhitespace(ch)) return false ;
        }
        return true ;
    }

    // Replaces each "[name{default}]" with its default value.
    public static String GetDESubstitudedWithDefaultString(String str){

    	// Example: "a[x{1}]b" gives "a1b"; brackets whose name is not a qualified name, or with
    	// text after '}', are left as they are.
    	int j = 0;
    	int leftBracket = str.indexOf('[', j);
    	int rightBracket = str.indexOf(']', j);

    	while (leftBracket>=0 && rightBracket>=0 && rightBracket>leftBracket){

    		int colon = str.indexOf('{',leftBracket);
    		int closeBrace = str.indexOf('}',leftBracket);

    		// Both braces are searched from the '[' and must lie before the ']'.
    		if (colon>leftBracket && closeBrace<rightBracket && isQName(str.substring(leftBracket+1,colon)) && isWhiteSpace(str.substring(closeBrace+1,rightBracket))){
    	    	str = str.substring(0,leftBracket) + str.substring(colon+1, closeBrace) + str.substring(rightBracket+1);
    	    	// j resumes right after the inserted default, so the default text itself is not
    	    	// scanned again.
    	    	j = leftBracket+(closeBrace-colon-1);
    	    }else{
        		j = rightBracket + 1 ;
    	    }
    		leftBracket = str.indexOf('[',j);
    		rightBracket = str.indexOf(']',j);
    	}

    	return str;
    }

    public String subSqlWithoutUnion(){
    	if(sql == null || sql.isEmpty())
    		return "";
    	
    	if(union == null)
    		return this.sql;
    	
    	// Cuts at a UNION still present, one that no second SELECT followed.
    	return this.sql.substring(0, union.beginPos);
    }
}
