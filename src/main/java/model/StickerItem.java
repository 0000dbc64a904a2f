package model;

/**
 * One sticker offered by the server for a timeline entry; only its image address is kept.
 */
public class StickerItem {
    /**
     * Null until setUrl is called.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
