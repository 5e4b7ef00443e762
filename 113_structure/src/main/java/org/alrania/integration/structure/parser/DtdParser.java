package org.alrania.integration.structure.parser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROMHeader;
import org.alrania.integration.structure.crom.CROM_Tree;
import org.alrania.integration.structure.crom.CromType;
import org.alrania.integration.structure.mapping.CromToMappingStructureWriter;
import org.alrania.util.csv.FileContents;

public class DtdParser
{

	// use this dtd as root
	private final String dtdFileName;

	// set of entity that are under SYSTEM tag.
	private final Set<String> systemEntities;

	// Set of entity that are under PUBLIC tag.
	private final Set<String> publicEntities;

	// parameter entities. after entity defined, in the statement like %entity-name; and within Entity definition.
	private final Set<String> parameterEntities;

	// entity_name ==> entity_value
	private final Map<String, String> entityMap;

	// element <!ELEMENT should use objMap to maintain it.
	private final Map<String, CROM> objMap;

	// the list of candidate names that can be used as root
	private final List<String> rootCandidates;

	// attribute list map key is the element_name it belong to.
	private final Map<String, List<CROM>> attlistMap;

	// Set of files that has been read. We should read each dtd file only once
	// main purpose is to avoid dead loop of external entity;
	private final Set<String> files;

	// flags passed to readDtdFile / parseStatement
	private final boolean main_dtd = true;
	/**
	 * Passing true as processEntity restricts a pass to entity definitions, entity references and
	 * SYSTEM lines. parseStatement handles ELEMENT, ATTLIST and conditional statements only when
	 * the flag equals process_all.
	 */
	private final boolean entity_def_only = true;
	private final boolean process_all = false;

	/*
	 * parser and interface
	 * 
	 * void init(); List<String> getRootCandidates(); ->
	 * getStructureTree(rootname); ->
	 * writeXml(writeXml();DtdParser.writeXml(Writer writer, CROM structureTree
	 * );
	 * 
	 * We assume all dtd file are under the same directory and thus the
	 * root file need to provide the dir info.
	 */

	// CONSTRUCTOR
	// INITIALIZATION

	/************************************************
	 * init external entity map.
	 *********************************************/
	public DtdParser(String fname)
	{
		// Included DTD names are resolved against this file's directory, not the directory of the
		// file that includes them.
		dtdFileName = fname;
		systemEntities = new HashSet<String>();
		publicEntities = new HashSet<String>();
		parameterEntities = new HashSet<String>();
		entityMap = new HashMap<String, String>();
		objMap = new HashMap<String, CROM>();
		attlistMap = new HashMap<String, List<CROM>>();
		files = new HashSet<String>();
		rootCandidates = new ArrayList<String>();
	}

	/**
	 * prepare the parser. initialize root candidate name for user to choose.
	 */
	public void init()
	{
		// Two passes are needed because ParseELEMENT and ParseATTLIST expand references through
		// entityMap. A definition that appears later in the file, or in an included file, must
		// already be known. The files set is cleared after each pass so that the second pass reads
		// the included files again.
		readDtdFile(dtdFileName, main_dtd, entity_def_only);
		files.clear();
		readDtdFile(dtdFileName, main_dtd, process_all);
		files.clear();
	}

	/**
	 * get root candidate for user to choose.
	 */
	public List<String> getRootCandidates()
	{
		// This returns the internal list itself. It is appended to only while init() runs, and
		// only for elements of the main file.
		return rootCandidates;
	}

	/**
	 * build the structure tree using selected root.
	 */
	public CROM getStructureTree(String rootname)
	{
		CROM dummyRoot;
		CROM rootObj = objMap.get(rootname);
		// The element definition is wrapped in a new node. The copied children are attached under
		// that node by addChildren.
		dummyRoot = new CROM(null, rootObj, null);
		// recompute the tag id.
		nTag = 0;

		addChildren(dummyRoot, rootObj);
		return dummyRoot;
	}

	public static void writeXml(Writer writer, CROM root) throws IOException
	{
		CROM_Tree tree = new CROM_Tree(root);
		CromToMappingStructureWriter mw = new CromToMappingStructureWriter(root, new CROMHeader(root.cromType.name));
		BufferedWriter w = new BufferedWriter(writer);
		tree.writeXml(w, mw);
		// Closing the BufferedWriter also closes the writer passed in, so the caller must not
		// write to it afterwards.
		w.close();
	}

	// PARSER Implementation

	enum EntityType
	{
		general_entity, system_entity, public_enetity
	};

	// read the dtd file statement by statement.
	// isRoot: elements defined in this file become root candidates.
	// processEntity: set to true then only entity definitions and references
	// are processed; set to false to process all statements.
	private void readDtdFile(String fileName, boolean isRoot, boolean processEntity)
	{
		String substr = null;
		try
		{
			// check if the file has been read.
			if (files.contains(fileName))
				return;

			// first add this file (in relative path string ) into map. prevent
			// loop
			files.add(fileName);

			// read file
			FileContents contents = new FileContents(fileName);
			long p = 0;
			long len, pos;
			for (long size = contents.size(); p < size;)
			{
				pos = findStmtStartPosition(p, contents);
				p = findStmtEndPostion(pos, contents);
				if (p < 0)
				{
					// substr keeps the statement being parsed so the wrapping RuntimeException can
					// show it. When no end is found, it shows up to 100 characters from the start.
					substr = contents.getStr(pos, 100);
					throw new Exception("can't find the end position of the statement.");
				}

				// Statements are half-open ranges [pos, p). An empty range is skipped.
				if (p > pos)
				{
					len = p - pos;
					substr = contents.getStr(pos, (int) len);
					parseStatement(substr, isRoot, processEntity);
				}
			}
			contents.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException("DtdParser error, " + e.getMessage() + " Statement:\"" + substr + "\"");
		}
	}

	/**
	 * This parses the body of an INCLUDE section with the same start and end rules as a file. It
	 * uses String offsets instead of FileContents positions.
	 */
	private void parseStatements(String stmts, boolean isROOT)
	{
		String substr = null;
		try
		{
			int p = 0;
			int pos;
			int max = stmts.length();
			while (p < max)
			{
				pos = findStmtStartPosition(p, stmts);
				p = findStmtEndPostion(pos, stmts);
				if (p < 0)
				{
					substr = stmts.substring(pos, 100);
					throw new Exception("can't find the end position of the statement.");
				}

				if (p > pos)
				{
					substr = stmts.substring(pos, p);
					parseStatement(substr, isROOT);
				}
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException("DtdParser error, " + e.getMessage() + " Statement:\"" + substr + "\"");
		}

	}

	private void parseStatement(String stmt, boolean isROOT) throws Exception
	{
		parseStatement(stmt, isROOT, false);
	}

	private static String toXmlString(List<CROM> list)
	{
		String string = "[";
		boolean isFirstIn = false;
		for (CROM x : list)
		{
			if (isFirstIn == false)
				isFirstIn = true;
			else
				string = string + ",";

			string = string + x.toXmlString();
		}
		return string + "]";
	}

	private void parseStatement(String stmt, boolean isROOT, boolean processEntity) throws Exception
	{
		// process order
		// process entity ...() def and reference.
		// process condition <! and [Stmt]...
		// process ELEMENT
		// process attribute

		// first process entity definition and reference.
		if (stmt.startsWith("<!ENTITY"))
			ProcessEntity(stmt);
		else if (stmt.startsWith("%") || stmt.startsWith("&"))
		{
			// we support external entity only.
			int len = stmt.length();
			if (len < 3 || stmt.charAt(len - 1) == ';')
			{
			}

			// For "%name;" this takes the text between the first and last characters, giving
			// "name". Only SYSTEM or PUBLIC entities cause a file to be loaded, and that file
			// never adds root candidates. Internal entity references are ignored here.
			String name = stmt.substring(1, len - 1);
			if (systemEntities.contains(name) || publicEntities.contains(name))
			{
				String value = getEntityValue(name);
				readDtdFile(getLocalDtdFileName(value), !main_dtd, processEntity);
			}
		}
		else if (stmt.startsWith("SYSTEM") || stmt.startsWith("PUBLIB"))
		{
			int i = stmt.indexOf('"');
			int j;
			// This takes the first quoted string as the file name. A missing quote or empty quotes
			// ("") is an error.
			if (i < 0 || (j = stmt.indexOf('"', i + 1)) < 0 || (j == i + 1))
				throw new Exception("can't find file name.");
			readDtdFile(getLocalDtdFileName(stmt.substring(i + 1, j)), !main_dtd, processEntity);
		}
		else if (processEntity == process_all)
		{
			if (stmt.startsWith("<!--"))
			{

			}
			else if (stmt.startsWith("<!ELEMENT"))
			{
				CROM statement = ParseELEMENT(stmt);
				// mark the tree as a ELEMENT .
				statement.addType(CROM.CROM_t_CouldBeRoot);
				String name = statement.getName();
				if (name.isEmpty())
					throw new Exception("parse ELEMENT error, object name is empty.");
				else
					objMap.put(name, statement);
				if (isROOT == true)
					rootCandidates.add(name);
			}
			else if (stmt.startsWith("<!ATTLIST"))
			{
				ParseATTLIST(stmt);
			}
			else if (stmt.startsWith("<!["))
			{
				ProcessCondition(stmt, isROOT);
			}
			// bypass the following constant
			// TODO: process NOTATION
			else if (stmt.startsWith("<!NOTATION"))
			{

			}
			else if (stmt.startsWith("<!DOCTYPE"))
			{
			}
			else if (stmt.startsWith("<HTML>"))
			{
			}
			else if (stmt.startsWith("<HEAD>"))
			{
			}
			else if (stmt.startsWith("<META"))
			{
			}
			else if (stmt.startsWith("<BODY>"))
			{
			}
			else if (stmt.startsWith("<XMP>"))
			{
			}
			else if (stmt.startsWith("</HTML>"))
			{
			}
			else if (stmt.startsWith("</HEAD>"))
			{
			}
			else if (stmt.startsWith("<META"))
			{
			}
			else if (stmt.startsWith("</BODY>"))
			{
			}
			else if (stmt.startsWith("</XMP>"))
			{
			}
			else if (stmt.startsWith("<?xml "))
			{
			}
			else
			{
				// The message is limited to 200 characters plus "..." so a large unexpected block
				// does not flood the error.
				if (stmt.length() > 200)
				{
					stmt = stmt.substring(0, 200) + "...";
				}
				throw new Exception("DTDParser encounter unexpected syntax \"" + stmt + "\"");
			}
		}
	}

	// <!ELEMENT (ModificationOption,CurrencyCode,WhereUsed?,Contract?)>
	// <!ELEMENT (CXML>(Message,Request?,Response?))
	// <!ELEMENT REMARK (#PCDATA . A? . (B))>
	// <!ELEMENT eform (head,body)> REMOVE sub nodes of value-leaf
	// NULL ELEMENT Boolean attribute.
	// <!ELEMENT br EMPTY> || <!ELEMENT br (&nbsp)?>
	// <!ELEMENT html:select %selectAttrs; > domain = name.length.id
	private CROM ParseELEMENT(String SourceStatement) throws Exception
	{
		// the character after "<!ELEMENT" must be a whitespace
		if (SourceStatement.length() < 10 || (!Character.isWhitespace(SourceStatement.charAt(9))))
			throw new Exception("parse ELEMENT failed, invalid statement.");
		// this will also recursivly expand the entity reference inside the
		// definition. but we don't care about it
		String statement = replaceEntity(SourceStatement);
		CROM pNode = null;
		CROM pLastNode = null;
		CROM pNew = null;
		CROM pRoot = null;
		Stack<CROM> stack = new Stack<CROM>();
		char ch;
		// The delimiters are returned as tokens. For "<!ELEMENT a (b,c?)>" the tokens are
		// "<!ELEMENT", "a", "(", "b", ",", "c", "?", ")" and ">", with spaces as separate tokens.
		// Because '%' is a delimiter, any reference left after replaceEntity reaches the '%' case
		// and fails.
		StringTokenizer sto = new StringTokenizer(statement, " \t\r\n>()*?+%|,#", true);
		while (sto.hasMoreTokens())
		{
			String substr = sto.nextToken();
			switch (ch = substr.charAt(0))
			{
				case '(':
					// A group node has an empty name and starts untyped. The node that was
					// current before it is pushed and restored by the matching ')'.
					pNew = new CROM(pNode, true, "", -1, CromType.CROM_t_Xml);
					pNew.setType(CROM.CROM_t_Unknown);
					stack.push(pNode); // is "null" or father "("
					pNode = pNew;
					pLastNode = null;
					break;

				case '>':
					if (stack.size() == 0)
						throw new Exception("parse ELEMENT failed, extra '>' character encountered.");
					// when encounter this mark: if its father is '(", remove the
					// subtree.
					if (pLastNode != null && pLastNode.getType() == CROM.CROM_t_Unknown && pNode != null)
						pNode.removeExtraFolder();
					// end of statement. drop the element root pushed at the start.
					stack.pop();
					if (pRoot != null)
						// clean up again. remove unflaged folders.
						nTag = pRoot.cleanUpUnnecessaryFolder(nTag);
					break;
				case ')':
					if (stack.size() == 0)
						throw new Exception("parse ELEMENT failed, missing closing parenthesis.");
					// After ')' the closed group becomes pLastNode, so in "(b,c)*" the '*' flags
					// the whole group rather than c.
					pLastNode = pNode;
					pNode = stack.pop();
					break;
				case '|':
					if (pNode == null || pLastNode == null)
						throw new Exception("parse ELEMENT failed, misplaced domain separator '|'.");
					// The choice flag goes on the enclosing group, not on the item before '|'.
					// That item must exist, so "(|a)" fails.
					pNode.addType(CROM.CROM_t_OneOf);
					break;
				case '+': // stand for +
				case '*':
				case '?':
					if (pLastNode == null)
						throw new Exception("parse ELEMENT failed, multiplicity character '" + ch + "' can't find object.");

					long flags = 0;
					switch (ch)
					{
						case '+':
							flags = CROM.CROM_t_AtLeastOne;
							break;
						case '*':
							flags = CROM.CROM_t_Collection;
							break;
						case '?':
							flags = CROM.CROM_t_Optional;
							break;
					}

					// Multiplicity always applies to the most recently named or closed node. A
					// marker before any item in a group has nothing to apply to and is rejected.
					pLastNode.addType(flags);
					break;

				case '%':
					throw new Exception("parse ELEMENT failed, unexpect '%' character encountered.");
				case ' ': // just ignore them
				case ',':
				case '\t':
				case '\r':
				case '\n':
					break;
				case '#': // #PCDATA
					if (!sto.hasMoreTokens())
						throw new Exception("parse ELEMENT failed, misplaced '#'.");
					// Only PCDATA produces a node. Any other word after '#' is consumed and
					// ignored.
					substr = sto.nextToken();
					if (substr.equals("PCDATA"))
					{
						pLastNode = new CROM(pNode, false, "", -1, CromType.CROM_t_Xml);
						pLastNode.addType(34L);
					}
					break;
				default:
					if (substr.equals("EMPTY"))
					{
						// empty state, it doesn't add any subnodes
						pLastNode = pNode;
						if (pLastNode == null)
							throw new Exception("parse ELEMENT failed, missplaced \"EMPTY\" token " + statement);
					}
					else if (substr.equals("ANY"))
					{
						// "Any", use '*' to encircle it
						if (pNode == null)
							throw new Exception("parse ELEMENT failed, missplaced \"ANY\" token " + statement);
						pLastNode = pNode;
						pLastNode.addType(CROM.CROM_t_AnyElement);
						CROM pTemp = new CROM(pLastNode, false, "", -1, CromType.CROM_t_Xml);
						pTemp.addType(CROM.CROM_t_Value);
					}
					else if (!substr.equals("<!ELEMENT"))
					{
						// all other normal chars go to pLastNode
						// - the object name is considered as a standalone
						// syntax object. What ever it is chocie,
						// folder,element,string, whatever
						pLastNode = new CROM(pNode, true, substr, -1, CromType.CROM_t_Xml);
						pLastNode.addType(CROM.CROM_t_Element);
						if (pRoot == null) // should be the root of the
										// "element" statement.
						{
							pRoot = pLastNode;
							pNode = pLastNode;
							stack.push(pNode);
							pLastNode = null;
						}
					}
			}
		}
		return pRoot;
	}

	// find the corresponding attribute in its parent.
	private static CROM findExistedAttribute(List<CROM> pLastElement, String name)
	{
		for (CROM x : pLastElement)
			if (name.equals(x.getName()))
				return x;
		return null;
	}

	// parse ATTLIST
	// <!ATTLIST H1 ComplyWith CDATA %ComplyWithLIST#IMPLIED>
	private void ParseATTLIST(String SourceStatement) throws Exception
	{
		if (SourceStatement.length() < 10 || (!Character.isWhitespace(SourceStatement.charAt(9))))
			throw new Exception("parse ATTLIST failed, invalid statement.");
		// this will also recursivly expand the entity reference inside the
		// definition.
		String statement = replaceEntity(SourceStatement);
		char ch;
		String substr;
		CROM pLastAtt = null;
		List<CROM> pLastElement = null;
		// Quotes and ';' are delimiters so that quoted defaults and leftover references can be
		// detected one token at a time.
		StringTokenizer sto = new StringTokenizer(statement, ">(|),# \t\r\n\"'%;", true);
		while (sto.hasMoreTokens())
		{
			substr = sto.nextToken();
			switch (ch = substr.charAt(0))
			{
				case '%':
					throw new Exception("internal error in parsing ATTLIST, unexpect '%' character encountered.");
				case '>':
					return;
				case (char) 0xd:
				case (char) 0xa:
				case ',':
				case '\t':
				case ' ':
					break;
				case '|':
					throw new Exception("process ATTLIST syntax error, unexpected '|' encountered");
				case ')':
					throw new Exception("process ATTLIST syntax error, unexpected ')' encountered");
				case '(': // domain definition
					if (pLastAtt == null)
						throw new Exception("process ATTLIST failed, domain definitions cannot find attribute.");
					// disjunction inside.
					boolean ok = true;
					// The domain is stored with bars on both ends. For "(a|b)" the '|' tokens are
					// kept, giving "|a|b|". Whitespace inside the parentheses is dropped.
					String domain = "|";
					while ((ok = sto.hasMoreTokens()))
					{
						substr = sto.nextToken();
						if ((ch = substr.charAt(0)) == ')')
							break;

						switch (ch)
						{
							case ' ':
							case '\t':
							case '\r':
							case '\n':
								break;
							default:
								domain += substr;
								break;
						}
					}
					if (ok == false)
						throw new Exception("PARSE_ATTLIST_MISSING_RP");

					domain += '|';
					pLastAtt.setDomain(domain);

					break;
				case '"':
				case '\'':
					// The tokens up to the matching quote are joined, so spaces and the other kind
					// of quote are kept in the default value.
					char first = ch;
					String temp = "";
					while ((ok = sto.hasMoreTokens()))
					{
						substr = sto.nextToken();
						ch = substr.charAt(0);
						if (ch == first)
							break;
						temp += substr;
					}
					// also possible to have white spaces inside.
					if (pLastAtt != null)
						pLastAtt.setDefaultValue(temp);

					break;
				case '#':
					if (sto.hasMoreTokens())
					{
						substr = sto.nextToken();
						if (substr.equals("IMPLIED"))
						{
							if (pLastAtt != null)
								pLastAtt.addType(CROM.CROM_t_Optional);
						}
						else if (substr.equals("FIXED"))
						{
							if (pLastAtt != null)
								pLastAtt.addType(CROM.CROM_t_FixedValue);
						}
					}
					break;
				default:
					// Type keywords are skipped. The first other word names the element, and each
					// later word names an attribute.
					if (substr.equals("<!ATTLIST") || substr.equals("ENTITY") || substr.equals("ID") || substr.equals("IDREF") || substr.equals("IDREFS") || substr.equals("NMTOKEN") || substr.equals("NMTOKENS") || substr.equals("ENTITIES") || substr.equals("CDATA") || substr.equals("PCDATA"))
					{
						break;
					}
					if (pLastElement == null)
					{
						// this token is the key element
						pLastElement = find_attlist(substr);
					}
					else
					{
						// find or create profile object node.
						pLastAtt = findExistedAttribute(pLastElement, substr);
						if (pLastAtt == null)
						{
							pLastAtt = new CROM(null, false, substr, -1, CromType.CROM_t_Xml);
							pLastElement.add(pLastAtt);
						}
					}
			}
		}
	}

	// ENTITY, special case.
	// now the Entity should be read first before getting to know which entity
	// to reference.
	private void ProcessEntity(String SourceStatement) throws Exception
	{
		if (SourceStatement.length() < 9 || (!Character.isWhitespace(SourceStatement.charAt(8))))
			throw new Exception("process ENTITY failede, invalid statement");

		// Because quotes are delimiters, getStringUntilToken can stop at the matching quote token.
		StringTokenizer sto = new StringTokenizer(SourceStatement, " \t\r\n%\"';>", true);
		String key = null;
		String value = null;
		boolean isParam = false;
		String substr;
		EntityType type = EntityType.general_entity;
		while (sto.hasMoreTokens())
		{
			substr = sto.nextToken();
			switch (substr.charAt(0))
			{
				case '>':
				case ';':
				case '\t':
				case '\r':
				case '\n':
				case ' ':
					break;
				case '\'':
				case '"':
					// Each quoted string overwrites the value. For PUBLIC "id" "x.dtd" the stored
					// value ends up as the last string, "x.dtd".
					value = getStringUntilToken(sto, substr);
					break;
				case '%':
					if (key != null)
						throw new Exception("process parameter entity failed, encounter '%' character after entity-name defined.");
					// make sure space after % is consumed
					if (!sto.hasMoreTokens() || sto.nextToken().charAt(0) != ' ')
						throw new Exception("process parameter entity failed, can't find space after '%' character.");
					if (!sto.hasMoreTokens())
						throw new Exception("process parameter entity failed, can't find entity-name.");
					isParam = true;
					break;

				// currently we treat them as external entity. Only check SYSTEM
				// and PUBLIC
				default:
					if (substr.startsWith("<!ENTITY") || substr.startsWith("CDATA"))
						break;

					if (substr.startsWith("SYSTEM"))
					{
						type = EntityType.system_entity;
						break;
					}

					if (substr.startsWith("PUBLIC"))
					{
						type = EntityType.public_enetity;
						break;
					}

					if (key == null)
					{
						// # key not defined yet.
						key = substr;
						value = "";
					}
					else
					{
						throw new Exception("process parameter entity failed, try to redefine key \"" + key + "\".");
					}
			}
		}
		if (key == null || value == null)
			throw new Exception("process parameter entity failed, incomplete pair: key \"" + key + "\" value=\"" + value + "\"");

		// A later definition of the same name replaces the earlier one in entityMap.
		entityMap.put(key, value);
		if (isParam)
			parameterEntities.add(key);

		if (type == EntityType.system_entity)
			systemEntities.add(key);
		else if (type == EntityType.public_enetity)
			publicEntities.add(key);

	}

	// helper function to get a quoted string. it consume the quote token.
	private String getStringUntilToken(StringTokenizer sto, String token) throws Exception
	{
		boolean ok;
		String substr;
		String temp = "";
		while ((ok = sto.hasMoreTokens()))
		{
			substr = sto.nextToken();
			if (token.equals(substr))
				break;
			temp += substr;
		}
		if (ok == false)
			throw new Exception("DtdParser ERROR, missing closing quote.");

		return temp;
	}

	// process Condition
	// TODO: process IGNORE
	private void ProcessCondition(String SourceStatement, boolean isROOT) throws Exception
	{

		if (!SourceStatement.startsWith("<![") || !SourceStatement.endsWith("]]>"))
			throw new Exception("process condition failed, invalid statement.");
		// This cuts "<![" and the final "]>" but keeps one ']'. "<![INCLUDE[x]]>" becomes
		// "INCLUDE[x]", and the '[' case then reads "x" up to that ']'.
		SourceStatement = SourceStatement.substring(3, SourceStatement.length() - 2);
		StringTokenizer sto = new StringTokenizer(SourceStatement, "%;'\"[] \t\r\n", true);
		String substr;
		String word = null;
		while (sto.hasMoreTokens())
		{
			substr = sto.nextToken();
			switch (substr.charAt(0))
			{
				case '[':
					String stmts = getStringUntilToken(sto, "]");
					if (word == null)
						throw new Exception("missing condition statement");
					parseStatements(stmts, isROOT);
					break;
				case '\n':
				case '\r':
				case '\t':
				case ' ':
					break;
				case '%':
					if (word == null && sto.hasMoreTokens())
					{
						String param = sto.nextToken();
						// consume ;
						if (!sto.hasMoreTokens())
							throw new Exception("incomplete statement for condition statement");
						if (sto.nextToken().charAt(0) != ';')
							throw new Exception("incomplete entity reference. statement");
						word = getEntityValue(param);
						// Any keyword other than INCLUDE, read directly or through a parameter
						// entity, makes the rest of the section skipped.
						if (!word.equalsIgnoreCase("INCLUDE"))
							return;
						break;
					}
					else
						throw new Exception("process condition emcountered misplaced '%'");
				case '\'':
				case '"':
					// There is deliberately no break: a quoted keyword is then checked like a bare
					// word.
					substr = getStringUntilToken(sto, substr);

				default:
					if (word != null)
						throw new Exception("unexpected syntax encountered, after condition was defined.");
					word = substr;
					if (word == null)
						throw new Exception("token can not be null.");
					if (!word.equalsIgnoreCase("INCLUDE"))
						return;
					break;
			}
		}

	}

	// find attlist CROM
	private List<CROM> find_attlist(String name)
	{
		List<CROM> list;
		list = attlistMap.get(name);
		if (list == null)
		{
			list = new ArrayList<CROM>();
			attlistMap.put(name, list);
		}

		return list;
	}

	// resolve an included dtd file name against the directory of the main dtd
	// file.
	private String getLocalDtdFileName(String file) throws Exception
	{
		// parent's dir
		// check main file's directory
		int i, j;
		i = dtdFileName.lastIndexOf('/');
		j = dtdFileName.lastIndexOf('\\');
		// The later of '/' and '\' marks the directory end, so both separator styles work. For
		// "dtd/main.dtd" plus "common.dtd" the result is "dtd/common.dtd".
		i = (i > j ? i : j);
		String path = (i < 0 ? "" : dtdFileName.substring(0, i + 1));

		i = file.lastIndexOf('/');
		j = file.lastIndexOf('\\');
		i = (i > j ? i : j);
		// if we can't find any '\\' or '/', the file should under the
		// directory.
		if (i <= 0)
			return requireInsideDirectory(path, path + file);

		String path2 = (i < 0 ? "" : file.substring(0, i + 1));
		// An include that names a directory must name the main file's directory, compared without
		// regard to case.
		if (!path.equalsIgnoreCase(path2))
			throw new Exception("Currently we only consider dtd files are under the same directory. parent_file:\"" + dtdFileName + "\", include_file:\"" + file + "\"");

		return requireInsideDirectory(path, file);
	}

	// make sure the resolved dtd file name lies inside the directory of the
	// main dtd file.
	private String requireInsideDirectory(String dir, String fileName) throws Exception
	{
		// Both paths are made absolute and normalized so that ".." segments are resolved before
		// the prefix check. An empty directory means the working directory.
		Path base = Paths.get(dir.isEmpty() ? "." : dir).toAbsolutePath().normalize();
		Path target = Paths.get(fileName).toAbsolutePath().normalize();
		if (!target.startsWith(base) || target.equals(base))
			throw new Exception("Currently we only consider dtd files are under the same directory. parent_file:\"" + dtdFileName + "\", include_file:\"" + fileName + "\"");
		return fileName;
	}

	// get the start position of the statement.
	// leading blanks are ignored.
	private int findStmtStartPosition(int pos, String stmts) throws IOException
	{
		int len = stmts.length();
		while (pos < len && Character.isWhitespace(stmts.charAt(pos)))
			pos++;
		return pos;
	}

	private long findStmtStartPosition(long pos, FileContents contents) throws IOException
	{
		while (Character.isWhitespace((char) contents.at(pos)))
			pos++;
		return pos;
	}

	// find the end of the statement
	// the ENDING symbols are included in return.
	private int findStmtEndPostion(int pos, String string) throws IOException
	{
		char ch;
		// At the end of the text this returns the length so the caller's loop stops. A statement
		// starting with any other character returns -1, which is reported as an error.
		if (pos >= string.length())
			return string.length();
		ch = string.charAt(pos);
		int ret = -1;
		switch (ch)
		{
			case '%':
			case '&':
				// normal entity reference until the first ;
				ret = string.indexOf(';', pos + 1);
				if (ret > 0)
					ret = ret + 1;
				break;
			case 'S':
			case 'P':
				// there should be an PUBLIB or SYSTEM tag.
				ret = string.indexOf('"', pos);
				if (ret >= 0)
				{
					// there should be 2 "
					ret = string.indexOf('"', ret + 1);
					if (ret > 0)
						ret = ret + 1;
				}
				break;

			case '<':
				if (string.startsWith("<![", pos))
				{
					// conditional section
					ret = string.indexOf("]]>", pos + 3);
					if (ret > 0)
						ret = ret + 3;
				}
				else if (string.startsWith("<!--", pos))
				{
					// comment section.
					ret = string.indexOf("-->", pos + 4);
					if (ret > 0)
						ret = ret + 3;
				}
				else
				{
					// only get a pair of <>
					ret = string.indexOf('>', pos + 1);
					if (ret > 0)
						ret = ret + 1;
				}
				break;

			default:
				break;
		}

		return ret;
	}
	
	private long findStmtEndPostion(long pos, FileContents contents) throws IOException
	{
		char ch;
		// A zero byte is treated as the end of contents. Returning size ends readDtdFile's loop.
		ch = (char) contents.at(pos);
		long ret = -1;
		switch (ch)
		{
			case '\0':
				ret = contents.size();
				break;

			case '%':
			case '&':
				// normal entity reference until the first ;
				ret = findEndPosition(pos + 1, ";", contents);
				break;
			case 'S':
			case 'P':
				// there should be an PUBLIB or SYSTEM tag.
				pos = findEndPosition(pos, "\"", contents);
				// there should be 2 "
				ret = findEndPosition(pos, "\"", contents);
				break;

			case '<':
				if (contents.at(pos + 1) == '!' && contents.at(pos + 2) == '[')
				{
					// conditional section
					ret = findEndPosition(pos + 3, "]]>", contents);
				}
				else if (contents.at(pos + 1) == '!' && contents.at(pos + 2) == '-' && contents.at(pos + 3) == '-')
				{
					// comment section.
					ret = findEndPosition(pos + 4, "-->", contents);
				}
				else
				{
					// only get a pair of <>
					ret = findEndPosition(pos + 1, ">", contents);
				}
				break;

			default:
				break;
		}
		return ret;
	}
	
	private long findEndPosition(long pos, String s, FileContents contents) throws IOException
	{
		// return end position of current pos.
		int len = s.length();
		int i;
		byte b;
		if (len == 1)
		{
			// The search stops at a zero byte and returns -1. On a match it returns the position
			// just past the match.
			while (contents.at(pos) != 0)
			{
				b = (byte) s.charAt(0);
				if (contents.at(pos) == b)
					return pos + 1;
				pos = pos + 1;
			}
			return -1;
		} else
		{
			byte[] bytes = s.getBytes();
			while (contents.at(pos) != 0)
			{
				for (i = 0; i < len && contents.at(pos + i) == bytes[i]; i++);
				if (i == len)
					return pos + len;
				pos = pos + 1;
			}
			return -1;
		}

	}

	// replace entity, recursively
	// param: text replaced text
	// param: entity_name: only name of entity
	// entity reference can be in the form
	// % entity-name;
	// & entity-name;
	private String replaceEntity(String text) throws Exception
	{
		return replaceEntity(text, new Stack<String>());
	}

	// a workable recursive version by additionally taking a parameter stack to
	// track recursive reference
	private String replaceEntity(String text, Stack<String> entityNames) throws Exception
	{
		int nEnd = 0;
		int p1, p2;

		int p = 0, len = text.length();
		String key, value;
		String ret = "";
		while (p < len)
		{
			int start = p;
			p1 = text.indexOf('%', p);
			p2 = text.indexOf('&',p);
			if (p1 < 0 && p2 < 0)
				break;
			
			if (p1 >= 0)
			{
				if (p2 < 0 || (p1 < p2))
					p = p1;
				else p =p2;
			}else p =p2;

			if (p < len)
			{
				// The entity name runs from the character after '%' or '&' up to the next ';'.
				nEnd = text.indexOf(';', p);
				if (nEnd < 0)
					throw new Exception("entity replacement failed to find closing character ';' from " + text);
			}

			ret = ret + text.substring(start, p);
			
			p = p + 1;
			key = text.substring(p, nEnd);
			value = getEntityValue(key, entityNames);
			
			ret = ret + value ;

			// For entityMap {a -> "x|%b;", b -> "y"}, "(%a;)" becomes "(x|y)". Values are expanded
			// recursively, and the text after the last ';' is appended below.
			p = nEnd + 1;
		}

		// if nothing got replaced, return the original text
		if (nEnd > 0)
			ret = ret + text.substring(nEnd + 1, len);
		else
			ret = text;

		return ret;
	}

	private String getEntityValue(String key) throws Exception
	{
		return getEntityValue(key, new Stack<String>());
	}

	private String getEntityValue(String key, Stack<String> entityNames) throws Exception
	{
		String value;
		// The stack holds the names currently being expanded. If a refers to %b; and b refers to
		// %a;, this throws instead of recursing forever.
		if (entityNames.contains(key))
			throw new Exception("recursive reference of entity \"" + key + "\"");
		entityNames.add(key);
		value = entityMap.get(key);
		if (value == null)
			throw new Exception("entity replacement failed, can't find entity_name " + key);
		else
			value = replaceEntity(value, entityNames);
		
		// Popping the name after expansion lets the same entity appear several times side by side,
		// as in "(%a;|%a;)".
		entityNames.pop();
		return value;
	}

	
	static boolean isNum(String s)
	{
		// An empty string counts as numeric.
		int len = s.length();

		for (int i = 0; i < len; ++i)
		{
			if (!Character.isDigit(s.charAt(i)))
				return false;
		}
		return true;
	}

	// for debug and production usage
	int nTag = 0; // Global marker

	// names of the elements currently being expanded by addChildren
	private final Set<String> expanding = new HashSet<String>();

	// IMPORTANT! the tree need to be reformed at the root level
	private void addChildren(CROM pParent, CROM pNode)
	{
		CROM pLastNode = null;
		CROM pValueNode = null;
		for (CROM x : pNode.getChildren())
		{
			// Each child of the definition is copied under pParent, with the previously created
			// copy passed along.
			pLastNode = new CROM(pParent, x, pLastNode);

			if (x.isValueLeaf())
			{
				// A value leaf is not expanded. It is remembered so that attributes are added
				// after it.
				pValueNode = pLastNode;
				continue;
			}
			// pick sub-object name: field name or folder name
			String name = pLastNode.getName();

			if (pLastNode.getName().isEmpty() || isNum(name))
			{
				// unnamed or numbered folder: descend into the node itself.
				addChildren(pLastNode, x);
				continue;
			}

			// named part: expand it with the element definition of that name.
			CROM def = objMap.get(name);
			if (def == null || !expanding.add(name))
				continue;
			addChildren(pLastNode, def);
			expanding.remove(name);
		}
		// prepare attribute array.
		// <!ATTLIST catalog_object COLOR CDATA #REQUIRED>
		String name = pNode.getName();
		List<CROM> list = attlistMap.get(name);
		if (list == null)
			return;

		for (CROM x : list)
			pValueNode = new CROM(pParent, x, pValueNode);
	}

	public static void main(String[] args)
	{
		String path = "C:/Users/someone/Downloads/";
		String file = "invoice.dtd";
		String rootname = "FXRateRequest";

		DtdParser parser = new DtdParser(path + file);
		parser.init();
		CROM root = parser.getStructureTree(rootname);
		try
		{
			
			writeXml(new FileWriter(new File(path+"debug.jtr")),root );
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
	}
}
