/*
 * Holds one list of CardItem objects, returning the same reference it was given.
 */
package app.photo;

import java.util.List;

public class ItemListHolder {
    private List<CardItem> items;
    public List<CardItem> getItems() { return items; }
    public void setItems(List<CardItem>items) { this.items = items; }
}
