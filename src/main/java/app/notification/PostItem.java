/*
 * A plain holder of a post's fields with getters and setters and no checks or derived values;
 * every field stays null or 0 until its setter is called. The text fields are read back exactly as
 * they were stored.
 */
package app.notification;

/**
 * The post a server notification opens: the detail activity's class name and the extras it is
 * started with.
 */
public class PostItem {
    private int postId;
    private String title;
    private String desc;
    private String image;
    private String date;
    private String view;
    private String className;
    private String part;
    private String extra;

    /**
     * postId lives only on this object; the setter does not update any NotificationItem that
     * refers to it.
     */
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
