package xpath;

import app.core.VariableContext;
import app.core.Expression;
import arc.function.parser.ExVariableNotFound;

public class VariableReference
        implements Expression {
    private String name;

    public VariableReference(String name) {
        this.name = name;
    }

    @Override
    public Object evaluate() {
        VariableContext store = VariableContext.getInstance();
        if (store == null) {
            // The variable functions return null or false when there is no context; this
            // expression instead throws ExVariableNotFound for its name.
            throw new ExVariableNotFound(name);
        }
        return store.getValue(name);
    }
}
