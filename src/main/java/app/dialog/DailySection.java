/*
 * Holds a title and a list of Detail items as one section, with plain getters and setters and no
 * checks.
 */
package app.dialog;

import app.photo.Detail;

import java.util.List;

public class DailySection {
    private  String title;
    private  List<Detail> items;

    public List<Detail> getItems() {
        return this.items;
    }

    public String getTitle() {
        return this.title;
    }

    public void setItems(List<Detail> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
