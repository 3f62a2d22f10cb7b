/*
 * Wraps a raw List and returns the same reference from getItems.
 */
package app.core;

import java.util.List;

public class ItemList {
    private List items;

    public ItemList(List items) {
        this.items = items;
    }

    public List getItems() {
        return items;
    }
}
