package GaldeTor;

import static GaldeTor.ComparisonOperator.*;
import static GaldeTor.ValueNode.*;

import java.math.BigDecimal;
import java.util.*;
import java.util.regex.*;

/** Tokenizer and recursive-descent parser of the driver's read-only dialect: SELECT (with UNION) and procedure calls. */
public final class SqlParser {
    private static final int WORD = 0, QID = 1, STR = 2, NUM = 3, PARAM = 4, NAMED = 5, EOF = 7;
    private static final Set<String> KEYWORDS = Set.of(("SELECT DISTINCT FROM WHERE GROUP BY HAVING UNION ALL ORDER LIMIT OFFSET AS JOIN INNER"
        + " LEFT OUTER ON AND OR NOT IN LIKE IS NULL EXISTS ASC DESC OVER PARTITION TRUE FALSE").split(" ")),
        WRITES = Set.of("INSERT UPDATE DELETE CREATE DROP ALTER MERGE UPSERT REPLACE".split(" "));
    /** Groups in token type order: word, "id" or [id] (a doubled close quote is one), 'string', number, ?, @name, symbol. */
    private static final Pattern TOKEN = Pattern.compile("([\\p{L}_][\\p{L}\\p{Nd}_$#]*)|(\"(?:[^\"]|\"\")*+\"|\\[(?:[^\\]]|\\]\\])*+\\])|('(?:[^']|'')*+')"
        + "|(\\p{Nd}+(?:\\.\\p{Nd}+)?)|(\\?)|@([\\p{L}\\p{Nd}_$#]+)|(<>|!=|<=|>=|[(),.*;{}=<>])");

    /** value: the name of a word, quoted name or @name, the String of a string, the number of a number. */
    private record Tok(int type, String text, Object value, int start) { }

    private final String sql;
    private final List<Tok> toks = new ArrayList<>();
    private int pos, params;

    /** Parses one statement; the returned statement's parameterCount is the number of ? markers in it. */
    public static QueryStatement parse(String sql) throws QueryException {
        if (sql == null) sql = "";
        String first = sql.trim().split("[^A-Za-z0-9_]", 2)[0].toUpperCase(Locale.ROOT);
        if (WRITES.contains(first)) throw new QueryException("The driver is read-only: " + first + " is not supported.");
        try {
            SqlParser p = new SqlParser(sql);
            QueryStatement q = p.peek(0).text.matches("(?i)EXEC(UTE)?|CALL|\\{") ? p.procedure() : p.query();
            p.accept(";");
            if (p.peek(0).type != EOF) throw p.error();
            q.parameterCount = p.params;
            return q;
        } catch (Fail e) { throw new QueryException(e.getMessage()); }
    }

    /** A syntax error on its way out of the recursive descent; parse turns it into a QueryException. */
    private static final class Fail extends RuntimeException { Fail(String m) { super(m); } }

    private SqlParser(String sql) {
        this.sql = sql;
        int i = 0, n = sql.length();
        for (Matcher m = TOKEN.matcher(sql); ; i = m.end()) {
            while (i < n && Character.isWhitespace(sql.charAt(i))) i++;
            if (i >= n) break;
            char c = sql.charAt(i);
            if (!m.region(i, n).lookingAt())
                throw at(i, "'\"[".indexOf(c) < 0 ? " near '" + c + "'." : ": unterminated " + (c == '\'' ? "string" : "identifier") + ".");
            int g = 1;
            while (m.group(g) == null) g++;
            String v = m.group(g), q = v.substring(v.length() - 1);
            toks.add(new Tok(g - 1, m.group(), g == 2 || g == 3 ? v.substring(1, v.length() - 1).replace(q + q, q) : g == 4 ? number(v) : v, i));
        }
        toks.add(new Tok(EOF, "", null, n));
    }

    /** Integer if it fits, else Long, else BigDecimal (always for decimals). */
    private static Object number(String t) {
        try { long l = Long.parseLong(t); return l == (int) l ? (Object) (int) l : (Object) l; } catch (NumberFormatException e) { return new BigDecimal(t); }
    }

    private static Fail at(int start, String rest) { return new Fail("Syntax error at position " + (start + 1) + rest); }

    private Fail error() {
        Tok t = peek(0);
        return t.type == EOF ? new Fail("Syntax error: unexpected end of statement.") : at(t.start, " near '" + t.text + "'.");
    }

    private Tok peek(int k) { return toks.get(Math.min(pos + k, toks.size() - 1)); }

    /** Only words and symbols have a text that can equal a keyword or symbol. */
    private boolean is(int k, String s) { return peek(k).text.equalsIgnoreCase(s); }

    private boolean accept(String s) { if (!is(0, s)) return false; pos++; return true; }

    private void expect(String s) { if (!accept(s)) throw error(); }

    private boolean by(String s) { if (!accept(s)) return false; expect("BY"); return true; }

    private <T> T close(T x) { expect(")"); return x; }

    private static boolean isIdent(Tok t) { return t.type == QID || t.type == WORD && !KEYWORDS.contains(t.text.toUpperCase(Locale.ROOT)); }

    private String ident() { if (!isIdent(peek(0))) throw error(); return (String) toks.get(pos++).value; }

    private String alias() { return accept("AS") || isIdent(peek(0)) ? ident() : null; }

    /** 1 to 3 dot-separated identifiers. */
    private List<String> names() {
        List<String> parts = new ArrayList<>(List.of(ident()));
        while (accept(".")) { if (parts.size() == 3) throw error(); parts.add(ident()); }
        return parts;
    }

    private String text(int from) { Tok e = toks.get(pos - 1); return sql.substring(toks.get(from).start, e.start + e.text.length()); }

    /** EXEC proc [@p =] v, ...; CALL proc(args); {call proc(args)}. */
    private QueryStatement procedure() {
        int start = pos;
        boolean brace = accept("{"), call = brace || is(0, "CALL");
        if (brace) expect("CALL"); else pos++;
        List<String> parts = names(), argNames = new ArrayList<>();
        NodeList<Condition> args = new NodeList<>();
        boolean paren = call && accept("(");
        if (!(paren ? is(0, ")") : peek(0).text.matches("[;}]?"))) do {
            argNames.add(peek(0).type == NAMED && is(1, "=") ? (String) toks.get((pos += 2) - 2).value : null);
            args.add(expr());
        } while (accept(","));
        if (paren) expect(")");
        if (brace) expect("}");
        QueryStatement q = new QueryStatement();
        q.procedure = new FunctionCall(QualifiedName.of(parts), args, argNames);
        q.text = text(start);
        return q;
    }

    /** select-core {UNION [ALL] select-core} [ORDER BY ...] [LIMIT n [OFFSET m]]. */
    private QueryStatement query() {
        int start = pos;
        QueryStatement head = core(), cur = head;
        while (accept("UNION")) { cur.unionAll = accept("ALL"); cur = cur.union = core(); }
        if (by("ORDER")) head.orderBy = orderItems();
        if (accept("LIMIT")) { head.limit = limitValue(); if (accept("OFFSET")) head.offset = limitValue(); }
        head.text = text(start);
        return head;
    }

    private QueryStatement core() {
        int start = pos;
        expect("SELECT");
        QueryStatement q = new QueryStatement();
        q.distinct = accept("DISTINCT");
        do {
            Condition e = expr();
            String alias = e instanceof ValueNode v && v.getKind() == STAR ? null : alias();
            q.items.add(e instanceof SubqueryExpression s ? new SubquerySelectItem(s, alias) : new SelectItem(e, alias));
        } while (accept(","));
        if (accept("FROM")) q.source = new SourceSpec(source(), null);
        if (accept("WHERE")) q.where = or();
        if (by("GROUP")) q.groupBy = exprs();
        if (accept("HAVING")) q.having = or();
        q.text = text(start);
        return q;
    }

    private Condition limitValue() { if (peek(0).type != NUM && peek(0).type != PARAM) throw error(); return expr(); }

    /** A source and the joins chained off it: each join hangs off the source to its left. */
    private SourceItem source() {
        SourceItem first = sourceItem();
        for (SourceItem cur = first; ; ) {
            boolean left = accept("LEFT");
            if (left) accept("OUTER");
            if (left || accept("INNER")) expect("JOIN");
            else if (!accept("JOIN")) return first;
            SourceItem right = sourceItem();
            expect("ON");
            cur.setJoin(new Join(left, right, or()));
            cur = right;
        }
    }

    private SourceItem sourceItem() {
        return new SourceItem(accept("(") ? close(is(0, "SELECT") ? query() : source()) : QualifiedName.of(names()), alias());
    }

    private Condition or() { Condition c = and(); while (accept("OR")) c = new LogicalCondition(c, LogicalOperator.Or, and()); return c; }

    private Condition and() { Condition c = not(); while (accept("AND")) c = new LogicalCondition(c, LogicalOperator.And, not()); return c; }

    private Condition not() { return accept("NOT") ? new UnaryCondition(not()) : predicate(); }

    private Condition predicate() {
        if (accept("EXISTS")) { expect("("); return new ExistsPredicate(close(query())); }
        if (is(0, "(") && !is(1, "SELECT")) {
            // (value) op ... or (condition): try the value first
            int save = pos, saveParams = params;
            try {
                Condition v = expr();
                if (is(0, "IN") || is(0, "LIKE") || is(0, "IS") || notIn() || isOp()) return rest(v);
            } catch (Fail e) { /* a condition */ }
            pos = save + 1; params = saveParams;
            return close(or());
        }
        return rest(expr());
    }

    private boolean notIn() { return is(0, "NOT") && (is(1, "IN") || is(1, "LIKE")); }

    private boolean isOp() { return peek(0).text.matches("[<>!]?=|<>?|>"); }

    private static ComparisonCondition cmp(Condition left, ComparisonOperator op, Condition right) { return new ComparisonCondition(left, op, op.symbol, right); }

    /** What follows the left value of a predicate; a bare function call is a condition by itself. */
    private Condition rest(Condition left) {
        String t = peek(0).text;
        if (isOp()) { pos++; return new ComparisonCondition(left, fromSymbol(t), t, expr()); }
        if (accept("IS")) { ComparisonOperator op = accept("NOT") ? IS_NOT_NULL : IS_NULL; expect("NULL"); return cmp(left, op, null); }
        boolean not = notIn();
        if (not) pos++;
        Condition c;
        if (accept("LIKE")) c = cmp(left, LIKE, expr());
        else if (accept("IN")) {
            expect("(");
            boolean sub = is(0, "SELECT");
            c = close(new InPredicate(left, sub ? null : exprs(), sub ? query() : null));
        } else if (left instanceof FunctionCall f) return "CONTAINS".equalsIgnoreCase(f.getName()) ? cmp(left, CONTAINS, null) : cmp(left, EQUAL, lit(true));
        else return left;
        return not ? new UnaryCondition(c) : c;
    }

    private static ValueNode lit(Object v) { return new ValueNode(LITERAL, v, null); }

    private NodeList<Condition> exprs() { NodeList<Condition> l = new NodeList<>(); do l.add(expr()); while (accept(",")); return l; }

    private NodeList<OrderItem> orderItems() {
        NodeList<OrderItem> l = new NodeList<>();
        do {
            Condition e = expr();
            boolean desc = accept("DESC");
            if (!desc) accept("ASC");
            Boolean nullsFirst = null;
            if (accept("NULLS") && !(nullsFirst = accept("FIRST"))) expect("LAST");
            l.add(new OrderItem(e, desc ? SortDirection.Desc : SortDirection.Asc, nullsFirst));
        } while (accept(","));
        return l;
    }

    private static String qualifier(List<String> parts) { return parts.isEmpty() ? null : String.join(".", parts); }

    private Condition expr() {
        Tok t = peek(0);
        if (t.type >= STR && t.type <= NAMED) { pos++; return new ValueNode(t.type < PARAM ? LITERAL : PARAMETER, t.type == PARAM ? ++params : t.value, null); }
        if (accept("*")) return new ValueNode(STAR, null, null);
        if (accept("(")) return close(is(0, "SELECT") ? new SubqueryExpression(query()) : expr());
        if (accept("NULL")) return lit(null);
        if (accept("TRUE") || accept("FALSE")) return lit(t.text.equalsIgnoreCase("TRUE"));
        if (!isIdent(t) && !(is(0, "LEFT") && is(1, "("))) throw error();
        List<String> parts = new ArrayList<>(List.of((String) t.value));
        pos++;
        while (accept(".")) {
            if (accept("*")) return new ValueNode(STAR, null, qualifier(parts));
            parts.add(ident());
        }
        if (!accept("(")) return new ValueNode(COLUMN, parts.remove(parts.size() - 1), qualifier(parts));
        NodeList<Condition> args = is(0, ")") ? new NodeList<>() : exprs();
        expect(")");
        FunctionCall fc = new FunctionCall(QualifiedName.of(parts), args, null);
        if (accept("OVER")) { expect("("); fc.setOver(by("PARTITION") ? exprs() : null, by("ORDER") ? orderItems() : null); expect(")"); }
        return fc;
    }
}
