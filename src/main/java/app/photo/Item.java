/*
 * Mutable holder that pairs a BackgroundSpec with ordering, count, timestamp, id, URL and text
 * fields. Every field has a getter except name, which can only be set.
 */
package app.photo;

import model.BackgroundSpec;

public class Item {
    private int order;
    private String url;
    private BackgroundSpec photo;
    private int count;
    private String caption;
    public String getCaption (){return caption;}
    public String getDescription (){return description;}
    private String description;
    public String getTitle (){return title;}
    private String title;
    private String name;
    private long timestamp;
    private long id;
    public long getId() {return id;}
    public void setId (long id) { this.id = id; }
    public int getOrder() {return order;}
    public long getTimestamp() {return timestamp;}
    public String getUrl() {return url;}
    public BackgroundSpec getPhoto() {return photo;}
    public int getCount() {return count;}
    /**
     * The order is stored as given; nothing in this class sorts by it or checks its range.
     */
    public void setOrder (int order) { this.order = order; }
    public void setTimestamp (long timestamp) { this.timestamp = timestamp; }
    public void setName (String name) { this.name = name; }
    public void setUrl (String url) { this.url = url; }
    public void setPhoto (BackgroundSpec photo) { this.photo = photo; }
    public void setCount (int count) { this.count = count; }
    public void setCaption (String caption) { this.caption = caption; }
    public void setDescription (String description) { this.description = description; }
    public void setTitle (String title) { this.title = title; }
}
