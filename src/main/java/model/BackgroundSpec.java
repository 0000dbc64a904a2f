package model;

import java.io.Serializable;

/**
 * One photo or background entry: a note/counter photo row, a gallery file, a day header of the
 * gallery grid, or a server background. Serializable so lists of it travel in intents.
 * The row id is also the server id (0 = not stored yet), the file name is the path, the section
 * is the "bolum", and the source is the type.
 */
public class BackgroundSpec implements Serializable {
    private long id;
    /**
     * noteId and section have setters but no getters here.
     */
    private long noteId;
    private String section;
    private String type;
    private String path;
    private String name;
    private String date;
    private String displayDate;
    private long timestamp;
    private boolean header;
    private String headerKey;
    private String headerTitle;
    private String imageUrl;

    public BackgroundSpec() {
    }

    public long getId() {return id;}
    /**
     * Narrows the long id to int; values above Integer.MAX_VALUE wrap, for example 2147483648
     * becomes -2147483648.
     */
    public int getServerId() {return (int) id;}
    public String getType() {return type;}
    /**
     * getPath, getFileName and getValue all return the same field.
     */
    public String getPath() {return path;}
    public String getFileName() {return path;}
    public String getValue() {return path;}
    public String getName() {return name;}
    public String getDate() {return date;}
    public String getDisplayDate() {return displayDate;}
    public long getTimestamp() {return timestamp;}
    public boolean isHeader() {return header;}
    public String getHeaderKey() {return headerKey;}
    /**
     * Same field as getHeaderKey.
     */
    public String getGroupKey() {return headerKey;}
    /**
     * Returns headerTitle, not name.
     */
    public String getTitle() {return headerTitle;}
    public String getImageUrl() {return imageUrl;}
    public String getImage() {return imageUrl;}

    public void setId(long id) {this.id = id;}
    /**
     * Writes the same id field as setId.
     */
    public void setServerId(int id) {this.id = id;}
    public void setNoteId(long noteId) {this.noteId = noteId;}
    public void setSection(String section) {this.section = section;}
    /**
     * setSection and setBolum write the same field, as do setType and setSource, and setDate and
     * setCreatedAt.
     */
    public void setBolum(String section) {this.section = section;}
    public void setType(String type) {this.type = type;}
    public void setSource(String type) {this.type = type;}
    public void setPath(String path) {this.path = path;}
    public void setFileName(String path) {this.path = path;}
    public void setName(String name) {this.name = name;}
    public void setDate(String date) {this.date = date;}
    public void setCreatedAt(String date) {this.date = date;}
    public void setDisplayDate(String displayDate) {this.displayDate = displayDate;}
    public void setTimestamp(long timestamp) {this.timestamp = timestamp;}
    public void setHeader(boolean header) {this.header = header;}
    public void setHeaderKey(String headerKey) {this.headerKey = headerKey;}
    public void setHeaderTitle(String headerTitle) {this.headerTitle = headerTitle;}
    public void setImageUrl(String imageUrl) {this.imageUrl = imageUrl;}
}
