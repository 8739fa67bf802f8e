/* Stand-in for the HP SOA registry platform (stubs/): a small recursive-descent parser of DQL text into the statement model. */
package com.hp.systinet.dql.util;

import com.hp.systinet.dql.model.ArtifactRef;
import com.hp.systinet.dql.model.BindCondition;
import com.hp.systinet.dql.model.CaseExpression;
import com.hp.systinet.dql.model.ComparisonCondition;
import com.hp.systinet.dql.model.Condition;
import com.hp.systinet.dql.model.ExistsCondition;
import com.hp.systinet.dql.model.Expression;
import com.hp.systinet.dql.model.FixedProperty;
import com.hp.systinet.dql.model.FromItem;
import com.hp.systinet.dql.model.FunctionExpression;
import com.hp.systinet.dql.model.InCondition;
import com.hp.systinet.dql.model.Join;
import com.hp.systinet.dql.model.LikeCondition;
import com.hp.systinet.dql.model.LogicalCondition;
import com.hp.systinet.dql.model.NotCondition;
import com.hp.systinet.dql.model.NullCondition;
import com.hp.systinet.dql.model.NullExpression;
import com.hp.systinet.dql.model.NumberExpression;
import com.hp.systinet.dql.model.OrderByItem;
import com.hp.systinet.dql.model.PropertyRef;
import com.hp.systinet.dql.model.SelectItem;
import com.hp.systinet.dql.model.SelectPart;
import com.hp.systinet.dql.model.SelectStatement;
import com.hp.systinet.dql.model.StringExpression;
import com.hp.systinet.dql.model.Subselect;
import com.hp.systinet.dql.model.SubselectCouple;
import com.hp.systinet.dql.model.VariableExpression;
import com.hp.systinet.dql.model.WhenClause;
import com.hp.systinet.dql.model.WrappedCondition;
import com.hp.systinet.dql.model.WrappedSelectPart;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads: SELECT item [[AS] alias], ... FROM type [{modifier, ...}] [alias] {, type alias | , path alias |
 * [LEFT|INNER] JOIN type alias USING path} [WHERE condition]; UNION [ALL]; parenthesized select parts;
 * ORDER BY expression [ASC|DESC], ... Conditions: comparisons (= <> != < <= > >=), [NOT] LIKE [ESCAPE],
 * [NOT] IN (...), IS [NOT] NULL, EXISTS (select), NOT, AND, OR, parentheses. Expressions: paths (quoted parts
 * allowed), 'strings', numbers, :variables, NULL, function calls, CASE WHEN ... THEN ... [ELSE ...] END.
 */
public final class DqlParser {
    private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList("SELECT", "FROM", "WHERE", "ORDER",
            "BY", "GROUP", "UNION", "ALL", "JOIN", "LEFT", "INNER", "OUTER", "USING", "AND", "OR", "NOT", "LIKE", "ESCAPE",
            "IN", "IS", "NULL", "EXISTS", "CASE", "WHEN", "THEN", "ELSE", "END", "AS", "ASC", "DESC", "ON"));

    private enum Kind { IDENT, QUOTED, STRING, NUMBER, VARIABLE, SYMBOL, EOF }

    private static final class Token {
        final Kind kind;
        final String text;
        final int position;

        Token(Kind kind, String text, int position) {
            this.kind = kind;
            this.text = text;
            this.position = position;
        }
    }

    private final String dql;
    private final List<Token> tokens = new ArrayList<Token>();
    private int pos;

    private DqlParser(String dql) {
        this.dql = dql;
        tokenize();
    }

    /** Parses a whole DQL select statement. */
    public static SelectStatement parse(String dql) {
        DqlParser parser = new DqlParser(dql);
        SelectStatement statement = parser.statement();
        parser.expect(Kind.EOF, null);
        return statement;
    }

    // ---------------------------------------------------------------- tokens

    private void tokenize() {
        int i = 0;
        int n = dql.length();
        while (i < n) {
            char c = dql.charAt(i);
            int start = i;
            if (Character.isWhitespace(c)) {
                i++;
            } else if (Character.isLetter(c) || c == '_' || c == '$') {
                while (i < n && (Character.isLetterOrDigit(dql.charAt(i)) || dql.charAt(i) == '_' || dql.charAt(i) == '$')) {
                    i++;
                }
                tokens.add(new Token(Kind.IDENT, dql.substring(start, i), start));
            } else if (Character.isDigit(c)) {
                while (i < n && Character.isDigit(dql.charAt(i))) {
                    i++;
                }
                if (i + 1 < n && dql.charAt(i) == '.' && Character.isDigit(dql.charAt(i + 1))) {
                    i++;
                    while (i < n && Character.isDigit(dql.charAt(i))) {
                        i++;
                    }
                }
                tokens.add(new Token(Kind.NUMBER, dql.substring(start, i), start));
            } else if (c == ':' && i + 1 < n && (Character.isLetterOrDigit(dql.charAt(i + 1)) || dql.charAt(i + 1) == '_')) {
                i++;
                while (i < n && (Character.isLetterOrDigit(dql.charAt(i)) || dql.charAt(i) == '_' || dql.charAt(i) == '$')) {
                    i++;
                }
                tokens.add(new Token(Kind.VARIABLE, dql.substring(start, i), start));
            } else if (c == '\'') {
                StringBuilder b = new StringBuilder();
                i++;
                while (true) {
                    if (i >= n) {
                        throw error("unterminated string", start);
                    }
                    if (dql.charAt(i) == '\'') {
                        if (i + 1 < n && dql.charAt(i + 1) == '\'') {
                            b.append('\'');
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    b.append(dql.charAt(i++));
                }
                tokens.add(new Token(Kind.STRING, b.toString(), start));
            } else if (c == '"') {
                int end = dql.indexOf('"', i + 1);
                if (end < 0) {
                    throw error("unterminated quoted name", start);
                }
                i = end + 1;
                tokens.add(new Token(Kind.QUOTED, dql.substring(start, i), start));
            } else {
                String two = i + 1 < n ? dql.substring(i, i + 2) : "";
                if (two.equals("<>") || two.equals("!=") || two.equals("<=") || two.equals(">=")) {
                    i += 2;
                    tokens.add(new Token(Kind.SYMBOL, two, start));
                } else if ("(),.=<>{}-*".indexOf(c) >= 0) {
                    i++;
                    tokens.add(new Token(Kind.SYMBOL, String.valueOf(c), start));
                } else {
                    throw error("unexpected character '" + c + "'", start);
                }
            }
        }
        tokens.add(new Token(Kind.EOF, "", n));
    }

    private Token peek() {
        return tokens.get(pos);
    }

    private Token peek(int ahead) {
        return tokens.get(Math.min(pos + ahead, tokens.size() - 1));
    }

    private Token next() {
        return tokens.get(pos++);
    }

    private boolean isKeyword(Token t, String keyword) {
        return t.kind == Kind.IDENT && t.text.equalsIgnoreCase(keyword);
    }

    private boolean acceptKeyword(String keyword) {
        if (isKeyword(peek(), keyword)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expectKeyword(String keyword) {
        if (!acceptKeyword(keyword)) {
            throw error("expected " + keyword, peek().position);
        }
    }

    private boolean isSymbol(String symbol) {
        return peek().kind == Kind.SYMBOL && peek().text.equals(symbol);
    }

    private boolean acceptSymbol(String symbol) {
        if (isSymbol(symbol)) {
            pos++;
            return true;
        }
        return false;
    }

    private Token expect(Kind kind, String symbol) {
        Token t = peek();
        if (t.kind != kind || (symbol != null && !t.text.equals(symbol))) {
            throw error("expected " + (symbol != null ? "'" + symbol + "'" : kind.name().toLowerCase()), t.position);
        }
        return next();
    }

    private IllegalArgumentException error(String message, int position) {
        return new IllegalArgumentException("DQL syntax error at " + position + ": " + message + " in: " + dql);
    }

    /** An identifier that is not a reserved word, usable as an implicit alias. */
    private boolean isPlainName(Token t) {
        return t.kind == Kind.QUOTED || (t.kind == Kind.IDENT && !RESERVED.contains(t.text.toUpperCase()));
    }

    // ---------------------------------------------------------------- select

    private SelectStatement statement() {
        SelectPart part = selectPart();
        List<OrderByItem> orders = new ArrayList<OrderByItem>();
        if (acceptKeyword("ORDER")) {
            expectKeyword("BY");
            do {
                Expression e = expression();
                OrderByItem.Direction direction = OrderByItem.Direction.ASC;
                if (acceptKeyword("DESC")) {
                    direction = OrderByItem.Direction.DESC;
                } else {
                    acceptKeyword("ASC");
                }
                orders.add(new OrderByItem(e, direction));
            } while (acceptSymbol(","));
        }
        return new SelectStatement(part, orders);
    }

    private SelectPart selectPart() {
        SelectPart left = selectTerm();
        while (acceptKeyword("UNION")) {
            acceptKeyword("ALL");
            left = new SubselectCouple(left, selectTerm());
        }
        return left;
    }

    private SelectPart selectTerm() {
        if (acceptSymbol("(")) {
            SelectPart inner = selectPart();
            expect(Kind.SYMBOL, ")");
            return new WrappedSelectPart(inner);
        }
        return subselect();
    }

    private Subselect subselect() {
        expectKeyword("SELECT");
        List<SelectItem> items = new ArrayList<SelectItem>();
        do {
            Expression e = expression();
            String alias = null;
            if (acceptKeyword("AS")) {
                Token t = next();
                if (t.kind != Kind.QUOTED && t.kind != Kind.IDENT) {
                    throw error("expected alias", t.position);
                }
                alias = t.text;
            } else if (isPlainName(peek())) {
                alias = next().text;
            }
            items.add(new SelectItem(e, alias));
        } while (acceptSymbol(","));
        expectKeyword("FROM");
        List<FromItem> from = new ArrayList<FromItem>();
        from.add(fromItem());
        while (true) {
            if (acceptSymbol(",")) {
                from.add(fromItem());
            } else if (isKeyword(peek(), "JOIN") || isKeyword(peek(), "LEFT") || isKeyword(peek(), "INNER")) {
                Join.Direction direction = Join.Direction.INNER;
                if (acceptKeyword("LEFT")) {
                    direction = Join.Direction.LEFT;
                    acceptKeyword("OUTER");
                } else {
                    acceptKeyword("INNER");
                }
                expectKeyword("JOIN");
                ArtifactRef ref = artifactRef(expect(Kind.IDENT, null).text);
                expectKeyword("USING");
                Join join = new Join(ref, new BindCondition(path(), null));
                join.setDirection(direction);
                from.add(join);
            } else {
                break;
            }
        }
        Condition where = acceptKeyword("WHERE") ? condition() : null;
        return new Subselect(items, from, where);
    }

    private FromItem fromItem() {
        PropertyRef path = path();
        if (path.getPropertyParts().size() > 1) {
            return new FixedProperty(path, isPlainName(peek()) ? next().text : null);
        }
        return artifactRef(path.getPropertyParts().get(0));
    }

    private ArtifactRef artifactRef(String name) {
        ArtifactRef ref = new ArtifactRef(name, null);
        modifiers(ref);
        if (isPlainName(peek())) {
            ref = copyModifiers(ref, new ArtifactRef(name, next().text));
            modifiers(ref);
        }
        return ref;
    }

    private ArtifactRef copyModifiers(ArtifactRef from, ArtifactRef to) {
        for (ArtifactRef.Modifier m : from.getModifiers()) {
            to.addModifier(m);
        }
        return to;
    }

    private void modifiers(ArtifactRef ref) {
        if (acceptSymbol("{")) {
            do {
                Token t = expect(Kind.IDENT, null);
                try {
                    ref.addModifier(ArtifactRef.Modifier.valueOf(t.text.toLowerCase()));
                } catch (IllegalArgumentException e) {
                    throw error("unknown modifier " + t.text, t.position);
                }
            } while (acceptSymbol(","));
            expect(Kind.SYMBOL, "}");
        }
    }

    /** name {. name}, each part an identifier or a "quoted" name. */
    private PropertyRef path() {
        List<String> parts = new ArrayList<String>();
        do {
            Token t = next();
            if (t.kind != Kind.IDENT && t.kind != Kind.QUOTED) {
                throw error("expected a name", t.position);
            }
            parts.add(t.text);
        } while (acceptSymbol("."));
        return new PropertyRef(parts.toArray(new String[parts.size()]));
    }

    // ---------------------------------------------------------------- conditions

    private Condition condition() {
        Condition first = andCondition();
        if (!isKeyword(peek(), "OR")) {
            return first;
        }
        LogicalCondition or = new LogicalCondition(LogicalCondition.Operator.OR, first);
        while (acceptKeyword("OR")) {
            or.addCondition(andCondition());
        }
        return or;
    }

    private Condition andCondition() {
        Condition first = notCondition();
        if (!isKeyword(peek(), "AND")) {
            return first;
        }
        LogicalCondition and = new LogicalCondition(LogicalCondition.Operator.AND, first);
        while (acceptKeyword("AND")) {
            and.addCondition(notCondition());
        }
        return and;
    }

    private Condition notCondition() {
        if (acceptKeyword("NOT")) {
            return new NotCondition(notCondition());
        }
        return predicate();
    }

    private Condition predicate() {
        if (acceptKeyword("EXISTS")) {
            expect(Kind.SYMBOL, "(");
            SelectPart part = selectPart();
            expect(Kind.SYMBOL, ")");
            return new ExistsCondition(part);
        }
        if (isSymbol("(")) {
            pos++;
            Condition inner = condition();
            expect(Kind.SYMBOL, ")");
            return new WrappedCondition(inner);
        }
        Expression left = expression();
        Token t = peek();
        if (t.kind == Kind.SYMBOL) {
            ComparisonCondition.Operator op = comparisonOperator(t.text);
            if (op != null) {
                pos++;
                return new ComparisonCondition(op, left, expression());
            }
        }
        if (acceptKeyword("IS")) {
            boolean not = acceptKeyword("NOT");
            expectKeyword("NULL");
            return new NullCondition(left, not);
        }
        boolean not = acceptKeyword("NOT");
        if (acceptKeyword("LIKE")) {
            LikeCondition like = new LikeCondition(left, expression(), not);
            if (acceptKeyword("ESCAPE")) {
                Token e = expect(Kind.STRING, null);
                like.setEscape(dql.substring(e.position, peek().position).trim());
            }
            return like;
        }
        if (acceptKeyword("IN")) {
            expect(Kind.SYMBOL, "(");
            List<Expression> list = new ArrayList<Expression>();
            if (!isSymbol(")")) {
                do {
                    list.add(expression());
                } while (acceptSymbol(","));
            }
            expect(Kind.SYMBOL, ")");
            return new InCondition(left, not, list);
        }
        throw error("expected a condition operator", peek().position);
    }

    private static ComparisonCondition.Operator comparisonOperator(String symbol) {
        if (symbol.equals("!=")) {
            return ComparisonCondition.Operator.NOTEQUALS;
        }
        for (ComparisonCondition.Operator op : ComparisonCondition.Operator.values()) {
            if (op.getSymbol().equals(symbol)) {
                return op;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- expressions

    private Expression expression() {
        Token t = peek();
        switch (t.kind) {
            case STRING:
                pos++;
                return new StringExpression(t.text, false);
            case NUMBER:
                pos++;
                return new NumberExpression(number(t.text));
            case VARIABLE:
                pos++;
                return new VariableExpression(t.text);
            case SYMBOL:
                if (t.text.equals("-") && peek(1).kind == Kind.NUMBER) {
                    pos++;
                    return new NumberExpression(number("-" + next().text));
                }
                throw error("expected an expression", t.position);
            case IDENT:
                if (!".".equals(peek(1).text) && acceptKeyword("NULL")) {
                    return new NullExpression();
                }
                if (acceptKeyword("CASE")) {
                    return caseExpression();
                }
                if (peek(1).kind == Kind.SYMBOL && peek(1).text.equals("(")) {
                    pos += 2;
                    List<Expression> args = new ArrayList<Expression>();
                    if (!isSymbol(")")) {
                        do {
                            args.add(expression());
                        } while (acceptSymbol(","));
                    }
                    expect(Kind.SYMBOL, ")");
                    return new FunctionExpression(t.text, args);
                }
                return path();
            case QUOTED:
                return path();
            default:
                throw error("expected an expression", t.position);
        }
    }

    private Expression caseExpression() {
        CaseExpression c = new CaseExpression();
        while (acceptKeyword("WHEN")) {
            Condition when = condition();
            expectKeyword("THEN");
            c.addWhenClause(new WhenClause(when, expression()));
        }
        if (c.getWhenClauses().isEmpty()) {
            throw error("expected WHEN", peek().position);
        }
        if (acceptKeyword("ELSE")) {
            c.setElseExpression(expression());
        }
        expectKeyword("END");
        return c;
    }

    private static Number number(String text) {
        if (text.indexOf('.') < 0) {
            try {
                return Long.valueOf(text);
            } catch (NumberFormatException e) {
                return new BigDecimal(text);
            }
        }
        return new BigDecimal(text);
    }
}
