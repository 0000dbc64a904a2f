package app.dialog;

import android.graphics.Bitmap;

/**
 * A picked image: its id in pick order, the bitmap being cropped and an untouched preview copy.
 */
public class ImageItem {
    private int id;
    private Bitmap bitmap;
    /**
     * bitmap and preview are separate references, so changing one does not change the other.
     */
    private Bitmap preview;

    public ImageItem() {
    }

    public int getId() {return id;}
    public Bitmap getBitmap() {return bitmap;}
    public Bitmap getPreview() {return preview;}

    public void setId(int id) {this.id = id;}
    public void setBitmap(Bitmap bitmap) {this.bitmap = bitmap;}
    public void setPreview(Bitmap preview) {this.preview = preview;}
}
