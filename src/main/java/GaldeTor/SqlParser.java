/*
 * Turns SQL text into a QueryStatement tree by recursive descent. The constructor tokenizes the
 * whole string with one regex, and the methods then walk that token list with a single cursor,
 * pos. parse rejects statements whose first word is a write keyword, then picks a procedure call
 * or a SELECT, allows one trailing semicolon and requires the end of input. ? markers are numbered
 * through the shared params counter, and each statement's text is cut from the source between its
 * first and last token.
 */
package GaldeTor;

import static GaldeTor.ComparisonOperator.*;
import static GaldeTor.ValueNode.*;

import java.math.BigDecimal;
import java.util.*;
import java.util.regex.*;

public final class SqlParser {
	/**
	 * Token type codes; each equals its TOKEN group number minus one, and type 6 (symbols) has no
	 * constant because symbols are matched by text.
	 */
	private static final int WORD = 0;
	private static final int QID = 1;
	private static final int STR = 2;
	private static final int NUM = 3;
	private static final int PARAM = 4;
	private static final int NAMED = 5;
	/**
	 * One EOF token always ends the list, so peek never runs past it.
	 */
	private static final int EOF = 7;
	/**
	 * Words that isIdent refuses as bare names; a quoted identifier may still use them.
	 */
	private static final Set<String> KEYWORDS = Set.of(("SELECT DISTINCT FROM WHERE GROUP BY HAVING UNION ALL ORDER LIMIT OFFSET AS JOIN INNER"
		+ " LEFT OUTER ON AND OR NOT IN LIKE IS NULL EXISTS ASC DESC OVER PARTITION TRUE FALSE").split(" "));
	/**
	 * A statement whose first word is in this set is refused before parsing.
	 */
	private static final Set<String> WRITES = Set.of("INSERT UPDATE DELETE CREATE DROP ALTER MERGE UPSERT REPLACE".split(" "));
	/** Group g is token type g - 1; 8 (open quote) and 9 (other) are errors. Names and numbers hold no surrogates. */
	private static final Pattern TOKEN = Pattern.compile("([\\p{L}_&&\\x00-\\uFFFF][\\p{L}\\p{Nd}_$#&&\\x00-\\uFFFF]*)|(\"(?:[^\"]|\"\")*+\"|\\[(?:[^\\]]|\\]\\])*+\\])|('(?:[^']|'')*+')"
		+ "|([\\p{Nd}&&\\x00-\\uFFFF]+(?:\\.[\\p{Nd}&&\\x00-\\uFFFF]+)?)|(\\?)|@([\\p{L}\\p{Nd}_$#&&\\x00-\\uFFFF]+)|(<>|!=|<=|>=|[(),.*;{}=<>])"
		+ "|(['\"\\[])|(\\P{javaWhitespace})");

	/** value: an unquoted name, a string's content or a number. */
	private record Tok(int type, String text, Object value, int start) { }

	/**
	 * Source text, kept so text() can slice each statement's original wording.
	 */
	private final String sql;
	private final List<Tok> toks = new ArrayList<>();
	/**
	 * Index of the next unread token in toks.
	 */
	private int pos;
	/**
	 * Number of ? markers consumed so far. In "a = ? AND b = ?" the markers become parameters 1
	 * and 2.
	 */
	private int params;

	public static QueryStatement parse(String sql) throws QueryException {
		if (sql == null) sql = "";
		// Takes the leading run of letters, digits and underscores, upper-cased in the root
		// locale; "  delete from t" gives DELETE.
		String first = sql.trim().split("[^A-Za-z0-9_]", 2)[0].toUpperCase(Locale.ROOT);
		if (WRITES.contains(first)) throw new QueryException("The driver is read-only: " + first + " is not supported.");
		try {
			var p = new SqlParser(sql);
			// EXEC, EXECUTE, CALL or an opening brace selects the procedure form; anything else
			// must parse as a SELECT.
			var q = p.peek(0).text.matches("(?i)EXEC(UTE)?|CALL|\\{") ? p.procedure() : p.query();
			// One optional semicolon may end the statement, and any later token is a syntax error.
			p.eat(";");
			if (p.peek(0).type != EOF) throw p.error();
			// Counts only ? markers; @name parameters are not included.
			q.parameterCount = p.params;
			return q;
		} catch (Fail e) { throw new QueryException(e.getMessage()); }
	}

	/** A syntax error; parse rethrows it as a QueryException. */
	private static class Fail extends RuntimeException {
		Fail(String m) { super(m); }
	}

	private SqlParser(String sql) {
		this.sql = sql;
		// The last alternative matches any non-whitespace character, so every other character
		// lands in some group and only whitespace is skipped.
		for (Matcher m = TOKEN.matcher(sql); m.find(); ) {
			// The loop leaves g at the matched alternative's group number, since exactly one group
			// is set per match.
			int g = 1, i = m.start();
			while (m.group(g) == null) g++;
			// q is the last matched character, which for strings and quoted identifiers is the
			// closing quote used to undo doubled quotes.
			String v = m.group(g), q = v.substring(v.length() - 1);
			// A lone quote or bracket reaches group 8 only when its closing partner is missing,
			// because the complete forms come earlier in the alternation.
			if (g == 8) throw at(i, ": unterminated " + (q.equals("'") ? "string" : "identifier") + ".");
			if (g == 9) throw at(i, " near '" + v.charAt(0) + "'.");
			// The value is the unquoted text for quoted names and strings ('it''s' becomes it's,
			// [a]]b] becomes a]b), the parsed number for numbers, and the group itself otherwise,
			// which drops the @ of a named parameter.
			toks.add(new Tok(g - 1, m.group(), g == 2 || g == 3 ? v.substring(1, v.length() - 1).replace(q + q, q) : g == 4 ? number(v) : v, i));
		}
		toks.add(new Tok(EOF, "", null, sql.length()));
	}

	/**
	 * Whole numbers that fit an int become Integer, larger ones Long, and decimals or values
	 * beyond the long range become BigDecimal. For example, 7 gives Integer, 3000000000 gives Long
	 * and 1.5 gives BigDecimal.
	 */
	private static Object number(String t) {
		try {
			long l = Long.parseLong(t);
			return l == (int) l ? (Object) (int) l : l;
		} catch (NumberFormatException e) {
			return new BigDecimal(t);
		}
	}

	/**
	 * Positions in messages are 1-based, so a token starting at index 0 is reported at position 1.
	 */
	private static Fail at(int start, String rest) { return new Fail("Syntax error at position " + (start + 1) + rest); }
	private Fail error() {
		Tok t = peek(0);
		return t.type == EOF ? new Fail("Syntax error: unexpected end of statement.") : at(t.start, " near '" + t.text + "'.");
	}
	/**
	 * Looks k tokens ahead (k = -1 looks back) and clamps to the trailing EOF token.
	 */
	private Tok peek(int k) { return toks.get(Math.min(pos + k, toks.size() - 1)); }

	/** Only a word's or symbol's text can equal s. */
	private boolean is(int k, String s) { return peek(k).text.equalsIgnoreCase(s); }
	/**
	 * Consumes the next token only when its text equals s, ignoring case.
	 */
	private boolean eat(String s) { if (!is(0, s)) return false; pos++; return true; }
	private void need(String s) { if (!eat(s)) throw error(); }
	/**
	 * Handles two-word clauses such as ORDER BY: once the first word is taken, BY is required.
	 */
	private boolean by(String s) { if (!eat(s)) return false; need("BY"); return true; }
	private <T> T close(T x) { need(")"); return x; }
	/**
	 * A name is a quoted identifier or a word outside KEYWORDS.
	 */
	private static boolean isIdent(Tok t) { return t.type == QID || t.type == WORD && !KEYWORDS.contains(t.text.toUpperCase(Locale.ROOT)); }
	/**
	 * Returns the unquoted value, so [Order] and "Order" both yield Order.
	 */
	private String ident() { if (!isIdent(peek(0))) throw error(); return (String) toks.get(pos++).value; }
	/**
	 * The alias may come with or without AS. A keyword such as WHERE is not an identifier, so it
	 * ends the source instead of becoming an alias.
	 */
	private String alias() { return eat("AS") || isIdent(peek(0)) ? ident() : null; }

	private List<String> names() {
		var parts = new ArrayList<>(List.of(ident()));
		// At most three dotted parts are allowed, and a fourth is a syntax error.
		while (eat(".")) { if (parts.size() == 3) throw error(); parts.add(ident()); }
		return parts;
	}

	/**
	 * Spans from the token at index from through the last consumed token, keeping the original
	 * spacing and casing.
	 */
	private String text(int from) { Tok e = toks.get(pos - 1); return sql.substring(toks.get(from).start, e.start + e.text.length()); }

	/** EXEC proc [@p =] v, ...; CALL proc(args); {call proc(args)}. */
	private QueryStatement procedure() {
		int start = pos;
		// A brace or CALL means arguments in parentheses; EXEC arguments follow the name directly.
		boolean brace = eat("{"), call = brace || is(0, "CALL");
		// Skips CALL after the brace, or otherwise the leading EXEC, EXECUTE or CALL word.
		if (brace) need("CALL"); else pos++;
		List<String> parts = names(), argNames = new ArrayList<>();
		var args = new NodeList<Condition>();
		boolean paren = call && eat("(");
		// Arguments are parsed unless the list is empty: an immediate ')' in the parenthesized
		// form, or ';', '}' or the end of input otherwise.
		if (!(paren ? is(0, ")") : peek(0).text.matches("[;}]?"))) do {
			// A named argument @p = v records p and skips both tokens, while a positional one
			// records null, so argNames stays aligned with args.
			argNames.add(peek(0).type == NAMED && is(1, "=") ? (String) toks.get((pos += 2) - 2).value : null);
			args.add(expr());
		} while (eat(","));
		if (paren) need(")");
		if (brace) need("}");
		var q = new QueryStatement();
		q.procedure = new FunctionCall(QualifiedName.of(parts), args, argNames);
		q.text = text(start);
		return q;
	}

	private QueryStatement query() {
		int start = pos;
		QueryStatement head = core(), cur = head;
		// Each UNION links the next core to the previous one and puts the ALL flag on the left
		// side. For A UNION ALL B UNION C, A.unionAll is true and B.unionAll is false.
		while (eat("UNION")) { cur.unionAll = eat("ALL"); cur = cur.union = core(); }
		// ORDER BY, LIMIT and OFFSET apply to the whole union and are stored only on the head.
		if (by("ORDER")) head.orderBy = order();
		// OFFSET is recognized only after LIMIT.
		if (eat("LIMIT")) { head.limit = limit(); if (eat("OFFSET")) head.offset = limit(); }
		// Overwrites the text core gave the head, so it covers the whole union and its trailing
		// clauses.
		head.text = text(start);
		return head;
	}

	private QueryStatement core() {
		int start = pos;
		need("SELECT");
		var q = new QueryStatement();
		q.distinct = eat("DISTINCT");
		do {
			Condition e = expr();
			// A * or t.* item takes no alias.
			String a = e instanceof ValueNode v && v.getKind() == STAR ? null : alias();
			// A scalar subquery is wrapped as a SubquerySelectItem so it can be told apart from
			// plain items.
			q.items.add(e instanceof SubqueryExpression s ? new SubquerySelectItem(s, a) : new SelectItem(e, a));
		} while (eat(","));
		if (eat("FROM")) q.source = new SourceSpec(source(), null);
		// WHERE and HAVING use the full boolean grammar through or(), while select items are plain
		// values from expr().
		if (eat("WHERE")) q.where = or();
		if (by("GROUP")) q.groupBy = exprs();
		if (eat("HAVING")) q.having = or();
		q.text = text(start);
		return q;
	}

	/**
	 * LIMIT and OFFSET accept only a number literal or a ? marker.
	 */
	private Condition limit() { int y = peek(0).type; if (y != NUM && y != PARAM) throw error(); return expr(); }

	/** A source and its joins, each hanging off the source to its left. */
	private SourceItem source() {
		SourceItem first = sourceItem();
		// Each join is attached to the item on its left, and the right item becomes the next
		// anchor, so a JOIN b JOIN c chains a to b to c.
		for (SourceItem cur = first, right; ; cur = right) {
			// LEFT may be followed by OUTER. LEFT or INNER then requires JOIN, and a bare JOIN
			// counts as not left.
			boolean left = eat("LEFT");
			if (left) eat("OUTER");
			// Without a join keyword the chain ends and the first item is returned.
			if (left || eat("INNER")) need("JOIN"); else if (!eat("JOIN")) return first;
			right = sourceItem();
			need("ON");
			// Every join requires an ON condition.
			cur.setJoin(new Join(left, right, or()));
		}
	}

	/**
	 * A parenthesis opens either a derived table (SELECT) or a nested source with its own joins;
	 * otherwise a dotted table name follows. An optional alias may come after any of them.
	 */
	private SourceItem sourceItem() { return new SourceItem(eat("(") ? close(is(0, "SELECT") ? query() : source()) : QualifiedName.of(names()), alias()); }
	/**
	 * OR binds looser than AND, and AND looser than NOT. Each is left-associative, so a OR b OR c
	 * nests as (a OR b) OR c.
	 */
	private Condition or() { Condition c = and(); while (eat("OR")) c = new LogicalCondition(c, LogicalOperator.Or, and()); return c; }
	private Condition and() { Condition c = not(); while (eat("AND")) c = new LogicalCondition(c, LogicalOperator.And, not()); return c; }
	/**
	 * NOT may repeat, so NOT NOT x nests two UnaryConditions.
	 */
	private Condition not() { return eat("NOT") ? new UnaryCondition(not()) : predicate(); }

	private Condition predicate() {
		if (eat("EXISTS")) { need("("); return new ExistsPredicate(close(query())); }
		// Without a leading parenthesis, or when the parenthesis holds a subquery, the left side
		// is a value.
		if (!is(0, "(") || is(1, "SELECT")) return rest(expr());
		// (value) op ... or (condition): try the value first
		int save = pos, n = params;
		// The value attempt stands only if a comparison, IN, LIKE, IS or NOT IN/LIKE follows. (a)
		// = 1 keeps it, while (a = 1) fails at expr's closing parenthesis and is retried.
		try { Condition v = expr(); if (is(0, "IN") || is(0, "LIKE") || is(0, "IS") || notIn() || isOp()) return rest(v); } catch (Fail e) { }
		// Restarts just past the '(' and parses a parenthesized condition instead.
		pos = save + 1; params = n;
		return close(or());
	}

	/**
	 * NOT counts here only before IN or LIKE.
	 */
	private boolean notIn() { return is(0, "NOT") && (is(1, "IN") || is(1, "LIKE")); }
	/**
	 * Matches =, <=, >=, !=, <>, < and >.
	 */
	private boolean isOp() { return peek(0).text.matches("[<>!]?=|<>?|>"); }
	private static ComparisonCondition cmp(Condition l, ComparisonOperator op, Condition r) { return new ComparisonCondition(l, op, op.symbol, r); }

	/** What follows a predicate's left value; a bare function call is a condition itself. */
	private Condition rest(Condition left) {
		String t = peek(0).text;
		// Keeps the operator text as written, so != and <> keep their spelling while fromSymbol
		// maps them.
		if (isOp()) { pos++; return new ComparisonCondition(left, fromSymbol(t), t, expr()); }
		// IS NULL and IS NOT NULL take no right operand.
		if (eat("IS")) { ComparisonOperator op = eat("NOT") ? IS_NOT_NULL : IS_NULL; need("NULL"); return cmp(left, op, null); }
		// Skips NOT and recurses, so a NOT LIKE b becomes NOT (a LIKE b).
		if (notIn()) { pos++; return new UnaryCondition(rest(left)); }
		if (eat("LIKE")) return cmp(left, LIKE, expr());
		// IN takes either a value list or a subquery, and the unused field stays null.
		if (eat("IN")) { need("("); boolean sub = is(0, "SELECT"); return close(new InPredicate(left, sub ? null : exprs(), sub ? query() : null)); }
		// Any other value ends the predicate. CONTAINS(...) becomes a CONTAINS test, other
		// function calls become tests for equality with true, and a plain value is returned
		// unchanged.
		return left instanceof FunctionCall f ? "CONTAINS".equalsIgnoreCase(f.getName()) ? cmp(left, CONTAINS, null) : cmp(left, EQUAL, lit(true)) : left;
	}

	private static ValueNode lit(Object v) { return new ValueNode(LITERAL, v, null); }
	/**
	 * One or more comma-separated values.
	 */
	private NodeList<Condition> exprs() { var l = new NodeList<Condition>(); do l.add(expr()); while (eat(",")); return l; }

	private NodeList<OrderItem> order() {
		var l = new NodeList<OrderItem>();
		do {
			Condition e = expr();
			// Sorts ascending unless DESC is given; once ASC is consumed, DESC is not checked.
			boolean desc = !eat("ASC") && eat("DESC");
			Boolean nullsFirst = null;
			// NULLS must be followed by FIRST or LAST, and nullsFirst stays null when there is no
			// NULLS clause.
			if (eat("NULLS") && !(nullsFirst = eat("FIRST"))) need("LAST");
			l.add(new OrderItem(e, desc ? SortDirection.Desc : SortDirection.Asc, nullsFirst));
		} while (eat(","));
		return l;
	}

	/**
	 * Joins the dotted prefix, or returns null when it is empty, so t.c gives qualifier t and
	 * s.t.c gives s.t.
	 */
	private static String qualifier(List<String> p) { return p.isEmpty() ? null : String.join(".", p); }

	private Condition expr() {
		Tok t = peek(0);
		// Strings and numbers become literals. A ? becomes a parameter numbered 1, 2 and so on in
		// text order, and @name becomes a parameter keyed by its name.
		if (t.type >= STR && t.type <= NAMED) { pos++; return new ValueNode(t.type < PARAM ? LITERAL : PARAMETER, t.type == PARAM ? ++params : t.value, null); }
		if (eat("*")) return new ValueNode(STAR, null, null);
		// A parenthesized SELECT is a scalar subquery; any other parenthesis groups a single
		// value.
		if (eat("(")) return close(is(0, "SELECT") ? new SubqueryExpression(query()) : expr());
		// Looks back at the keyword just consumed: NULL gives null, TRUE gives true and FALSE
		// gives false.
		if (eat("NULL") || eat("TRUE") || eat("FALSE")) return lit(is(-1, "NULL") ? null : is(-1, "TRUE"));
		// LEFT is a keyword but is still accepted as a function name when '(' follows.
		if (!isIdent(t) && !(is(0, "LEFT") && is(1, "("))) throw error();
		var parts = new ArrayList<String>();
		// Collects dotted parts; a * after a dot yields a qualified star such as t.*.
		for (parts.add((String) toks.get(pos++).value); eat("."); parts.add(ident())) if (eat("*")) return new ValueNode(STAR, null, qualifier(parts));
		// Without '(' the last part is the column and the rest is its qualifier.
		if (!eat("(")) return new ValueNode(COLUMN, parts.remove(parts.size() - 1), qualifier(parts));
		// Otherwise the dotted parts name a function, and an empty argument list is allowed.
		var fc = new FunctionCall(QualifiedName.of(parts), close(is(0, ")") ? new NodeList<Condition>() : exprs()), null);
		// OVER adds a window with optional PARTITION BY values and ORDER BY items, in that order.
		if (eat("OVER")) { need("("); fc.setOver(by("PARTITION") ? exprs() : null, by("ORDER") ? order() : null); need(")"); }
		return fc;
	}
}
