/*
 * Plain holder of one card's values: getters return exactly what the setters stored, with no
 * parsing, so count, date and color stay text for the caller to interpret.
 */
package app.photo;

/**
 * A countdown card of the daily feed: title, count text, date, colour and two image URLs.
 */
public class CardItem {
    private int type;
    private String title;
    private String count;
    private String date;
    private String color;
    private String iconUrl;
    private String imageUrl;

    /**
     * Every field starts null and type starts at 0 until the setters run.
     */
    public CardItem() {
    }

    public String getTitle() {return title;}
    public String getCount() {return count;}
    public String getDate() {return date;}
    public String getColor() {return color;}
    public String getIconUrl() {return iconUrl;}
    public String getImageUrl() {return imageUrl;}

    public void setType(int type) {this.type = type;}
    public void setTitle(String title) {this.title = title;}
    public void setCount(String count) {this.count = count;}
    public void setDate(String date) {this.date = date;}
    public void setColor(String color) {this.color = color;}
    public void setIconUrl(String iconUrl) {this.iconUrl = iconUrl;}
    public void setImageUrl(String imageUrl) {this.imageUrl = imageUrl;}
}
