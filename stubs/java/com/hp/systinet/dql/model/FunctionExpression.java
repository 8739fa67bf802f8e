/* Stand-in for the HP SOA registry platform (stubs/): DQL statement model; toString() writes DQL that the parser reads back. */
package com.hp.systinet.dql.model;

import java.util.ArrayList;
import java.util.List;

/** name(argument, ...), e.g. lower(s.name). */
public class FunctionExpression extends Expression {
    private String name;
    private List<Expression> arguments;

    public FunctionExpression(String name, List<? extends Expression> arguments) {
        this.name = name;
        this.arguments = new ArrayList<Expression>(arguments);
    }

    public String getName() {
        return name;
    }

    public List<Expression> getArguments() {
        return arguments;
    }

    @Override
    public String toString() {
        return name + "(" + DqlText.join(arguments, ", ") + ")";
    }
}
