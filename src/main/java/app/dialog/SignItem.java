/*
 * Plain data holder for one entry: an int type plus title, label, description, priority and image
 * URL, each set through its own setter and stored without checks. Every field except priority has
 * a getter, and all start as null or 0 until set.
 */
package app.dialog;

public class SignItem {
    private  int type;
    private   String title;
    private String label;
    private String description;
    private  int priority;
    private  String imageUrl;


    public int getType() {
        return this.type;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getLabel() {
        return this.label;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
