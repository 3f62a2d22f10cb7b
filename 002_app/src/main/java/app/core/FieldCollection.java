/*
 * Gathers form fields in insertion order and creates the backing list only on the first add.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class FieldCollection {
    private List items=null;

    public FieldCollection() {
    }

    public void add(FormField field) {
        if(items==null) {
            items=new ArrayList();
        }
        items.add(field);
    }
}
