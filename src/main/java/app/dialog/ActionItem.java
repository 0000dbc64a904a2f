/*
 * A plain holder of thirteen private fields with bare accessors and no checks. Whatever a caller
 * passes, including null or an empty string, is stored and handed back unchanged. Nothing here
 * ties one field to another, so each picker or list fills only the fields it reads.
 */
package app.dialog;

/**
 * Plain data holder shared by the font and zodiac pickers, the daily animated messages, the
 * "how we met" story and the premium purchase list. Every field stays 0 or null until set.
 */
public class ActionItem {
    /**
     * A long, so setId accepts the full 64-bit range with no narrowing or validation.
     */
    private long id;
    private String title;
    private String description;
    /**
     * Kept as text; no parsing or format check happens here, so a caller that needs a color value
     * must convert it itself.
     */
    private String color;
    private String imageLink;
    private String createdAt;
    private String created;
    private String date;
    private String name;
    private String partnerName;
    /**
     * Stored as given; nothing here checks that the path points to a loadable font.
     */
    private String fontPath;
    private String orderId;
    /**
     * Raw text; nothing here parses it as JSON, so a malformed value is kept and returned as is.
     */
    private String orderJson;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderJson() {
        return orderJson;
    }

    public void setOrderJson(String orderJson) {
        this.orderJson = orderJson;
    }
}
