package xpath;

import arc.function.parser.ExVariableNotFound;

public class VariableReference
        implements ArcFunction {
    private String name;

    public VariableReference(String name) {
        this.name = name;
    }

    @Override
    public Object evaluate() {
        VariableStore store = VariableStore.getInstance();
        if (store == null) {
            throw new ExVariableNotFound(name);
        }
        return store.getValue(name);
    }
}
