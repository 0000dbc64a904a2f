/*
 * Holds one photo's links, file path, text fields and counters as a mutable bean with a no-arg
 * constructor and a getter and setter for each field, marked Serializable so whole instances can
 * be written and read back.
 */
package app.photo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it, and copies serialized before the change then fail to read back.
 */
public class Detail implements Serializable {
    private String url;
    private String caption;
    private String thumbUrl;
    private String filePath;
    /**
     * The date is kept as free text; nothing here parses it or enforces a format.
     */
    private String date;
    /**
     * Like the other int fields, photoId starts at 0, so a stored 0 cannot be told apart from a
     * field that was never set.
     */
    private int photoId;

    private String description;
    private int likes;
    private int views;
    private int rating;
    private String name;
    private String author;
    private String category;
    /**
     * Leaves every String null and every int 0; callers fill the object through the setters.
     */
    public Detail() {

    }
    public String getUrl() {
        return url;
    }

    public String getCaption() {
        return caption;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDate() {
        return date;
    }

    public int getPhotoId() {
        return photoId;
    }

    public String getDescription() {
        return description;
    }

    public int getLikes() {
        return likes;
    }

    public int getViews() {
        return views;
    }

    public int getRating() {
        return rating;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setViews(int views) {
        this.views = views;
    }

    /**
     * The rating is stored as given, with no range check.
     */
    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
