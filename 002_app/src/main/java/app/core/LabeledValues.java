package app.core;

import java.util.List;

// ---------------------------------------------------------------------------
// A label together with a list of items and a value.
// ---------------------------------------------------------------------------

public class LabeledValues {

    private String label;
    private List   items;
    private String value;

// Create a new labeled values 
//
// @param label  the label for the item.
// @param items  the items.
// @param value  the value.
    public LabeledValues(String label, List items, String value) {
        this.label = label;
        this.items = items;
        this.value = value;
    }

// Return the label.
    public String getLabel() {
        return this.label;
    }

// Return the items.
    public List getItems() {
        return this.items;
    }

// Return the value.
    public String getValue() {
        return this.value;
    }

}
