package app.notification;

/**
 * One row of the notification centre, either a server notice or a local reminder entry. islem
 * "app" marks a local entry, whose postId is the note to open; a link in islem opens in the
 * browser; otherwise postItem names the screen to open. Only rows with isDeleted 1 can be deleted.
 */
public class NotificationItem {
    private int id;
    /**
     * For local entries this is the note id, 0 for a counter reminder.
     */
    private int postId;
    private String title;
    private String content;
    private String islem;
    private String imgUrl;
    /**
     * link has a setter but no getter here, so nothing in this class reads it back.
     */
    private String link;
    private String prfText;
    private String prfColor;
    /**
     * A permission flag: 1 lets the row be deleted. It does not mean the row was already deleted.
     */
    private int isDeleted;
    private String date;
    /**
     * Null for local entries; NotificationRepository never sets it.
     */
    private PostItem postItem;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIslem() {
        return islem;
    }

    public void setIslem(String islem) {
        this.islem = islem;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPrfText() {
        return prfText;
    }

    public void setPrfText(String prfText) {
        this.prfText = prfText;
    }

    public String getPrfColor() {
        return prfColor;
    }

    public void setPrfColor(String prfColor) {
        this.prfColor = prfColor;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public PostItem getPostItem() {
        return postItem;
    }

    public void setPostItem(PostItem postItem) {
        this.postItem = postItem;
    }
}
