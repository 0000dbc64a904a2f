/*
 * A mutable bean with no logic of its own. Callers fill it through its setters and read it through
 * its getters. isMoreEnabled reads the showMore flag, and setTargetClassName writes the same field
 * that getTarget returns.
 */
package app.dialog;

/**
 * A section heading of a feed list, optionally with a "more" link that opens target (a web
 * address or an activity class name).
 */
public class TitleItem {
    private int id;
    /**
     * A plain int set by the caller; nothing here checks it against any list size.
     */
    private int position;
    private String title;
    private String moreText;
    private String tableName;
    private String imageUrl;
    private String target;
    /**
     * Read through isMoreEnabled; it stays false until setShowMore(true) is called.
     */
    private boolean showMore;

    public TitleItem() {
    }

    public String getTitle() {return title;}
    public String getMoreText() {return moreText;}
    public String getTableName() {return tableName;}
    public String getImageUrl() {return imageUrl;}
    public String getTarget() {return target;}
    public int getPosition() {return position;}
    public boolean isMoreEnabled() {return showMore;}

    public void setId(int id) {this.id = id;}
    public void setTitle(String title) {this.title = title;}
    public void setMoreText(String moreText) {this.moreText = moreText;}
    public void setTableName(String tableName) {this.tableName = tableName;}
    public void setImageUrl(String imageUrl) {this.imageUrl = imageUrl;}
    /**
     * Writes the field getTarget returns, whatever kind of target it holds.
     */
    public void setTargetClassName(String target) {this.target = target;}
    public void setPosition(int position) {this.position = position;}
    public void setShowMore(boolean showMore) {this.showMore = showMore;}
}
