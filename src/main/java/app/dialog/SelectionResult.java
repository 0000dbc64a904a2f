package app.dialog;

/**
 * What a picker sheet hands back: a heart icon (resource id and entry name), a shape (entry name
 * and the preference key it is saved under) or a zodiac sign (display and English name).
 */
public class SelectionResult {
    private int position;
    private int resId;
    private String resName;
    private String type;
    private String signTitle;
    private String signDescription;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSignTitle(String signTitle) {
        this.signTitle = signTitle;
    }

    public void setSignDescription(String signDescription) {
        this.signDescription = signDescription;
    }

    public int getIconRes() {
        return resId;
    }

    /**
     * The getter names differ from the fields: getValue reads resName and getKey reads type.
     */
    public String getValue() {
        return resName;
    }

    public String getKey() {
        return type;
    }

    public String getName() {
        return signTitle;
    }

    /**
     * This reads signDescription, which holds the English name for a zodiac sign.
     */
    public String getNameEn() {
        return signDescription;
    }
}
