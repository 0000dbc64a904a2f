/*
 * Holds one list of Detail objects; setItems accepts any Object and casts it to that list type.
 */
package app.photo;

import java.util.List;

public class DetailListHolder {
    private List<Detail> items;
    public List<Detail> getItems() { return items; }
    public void setItems(Object items) { this.items = (List<Detail>) items; }
}
