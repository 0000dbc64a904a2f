/*
 * Holds one timeline entry as plain data. Setters are named after the stored fields, but the
 * getters use shorter names: getSortDate returns created, getDate the displayDate text, getColor
 * the background colour, getHeight and getWidth the image size, and getType the source.
 */
package model;

/**
 * One entry of the love timeline: a milestone the app works out ("system") or an entry of
 * table_timelove ("user"). Entries are sorted on the created date (yyyy-MM-dd).
 */
public class TimelineItem {
    private int id;
    private String title;
    private String description;
    private String created;
    private String displayDate;
    private String backgroundColor;
    private String imageUrl;
    private int imageHeight;
    private int imageWidth;
    private String source;

    /**
     * The no-argument constructor leaves every string null and every number 0 until the setters
     * run.
     */
    public TimelineItem() {
    }

    /**
     * The id is stored as an int and widened to long when read.
     */
    public long getId() {return id;}
    public String getTitle() {return title;}
    public String getDescription() {return description;}
    /**
     * The created string is the sort key; in zero-padded yyyy-MM-dd form, text order matches date
     * order, so month 03 sorts before month 11 of the same year.
     */
    public String getSortDate() {return created;}
    public String getDate() {return displayDate;}
    public String getColor() {return backgroundColor;}
    public String getImageUrl() {return imageUrl;}
    public int getHeight() {return imageHeight;}
    public int getWidth() {return imageWidth;}
    public String getType() {return source;}

    public void setId(int id) {this.id = id;}
    public void setTitle(String title) {this.title = title;}
    public void setDescription(String description) {this.description = description;}
    public void setCreated(String created) {this.created = created;}
    public void setDisplayDate(String displayDate) {this.displayDate = displayDate;}
    public void setBackgroundColor(String backgroundColor) {this.backgroundColor = backgroundColor;}
    public void setImageUrl(String imageUrl) {this.imageUrl = imageUrl;}
    public void setImageHeight(int imageHeight) {this.imageHeight = imageHeight;}
    public void setImageWidth(int imageWidth) {this.imageWidth = imageWidth;}
    public void setSource(String source) {this.source = source;}
}
