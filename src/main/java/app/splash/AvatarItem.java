package app.splash;

/**
 * One avatar of the setup grid: a drawable (resId, with its name) or, with resId 0, a photo file
 * at path.
 */
public class AvatarItem {
    private final int resId;
    private final String name;
    private final String path;

    public AvatarItem(int resId, String name, String path) {
        this.resId = resId;
        this.name = name;
        this.path = path;
    }

    /**
     * getResId and getDrawableRes return the same value, as do getPath and getImagePath. resId 0
     * means path is used.
     */
    public int getResId() {return resId;}
    public int getDrawableRes() {return resId;}
    public String getName() {return name;}
    public String getPath() {return path;}
    public String getImagePath() {return path;}
}
