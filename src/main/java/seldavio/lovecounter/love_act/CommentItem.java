package seldavio.lovecounter.love_act;

import java.util.List;

import model.PhraseCounts;
import model.ReactionEntry;

/**
 * One comment of a post as the server sends it. The loader fills it with the server's field names;
 * the list reads some of them under its own names (getMessage is the text, getUserName the
 * writer's device id, getColor the avatar colour, getCount the reaction total, getReactions the
 * reaction order).
 */
public class CommentItem {
    private int id;
    private String name;
    private String deviceId;
    private String content;
    private String createdAt;
    private String phraseColor;
    /**
     * A reaction id in PhraseDialog's numbering: 1..5 in PHRASES order, 0 or -1 for none.
     */
    private int phrase;
    /**
     * Set separately from phraseCounts' own total, so updating one leaves the other unchanged.
     */
    private int phraseTotal;
    private PhraseCounts phraseCounts;
    private List<ReactionEntry> viewOrder;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The server sends one name only, so the shown name is that name.
     */
    public String getDisplayName() {
        return name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserName() {
        return deviceId;
    }

    public String getContent() {
        return content;
    }

    public String getMessage() {
        return content;
    }

    /**
     * The colour string is passed on exactly as the server sent it. Parsing it is left to the
     * reader.
     */
    public String getColor() {
        return phraseColor;
    }

    public int getPhrase() {
        return phrase;
    }

    public int getCount() {
        return phraseTotal;
    }

    /**
     * Null until setPhraseCounts is called. PhraseDialog then shows every count as 0.
     */
    public PhraseCounts getPhraseCounts() {
        return phraseCounts;
    }

    /**
     * Returns the same list instance given to setViewOrder.
     */
    public List<ReactionEntry> getReactions() {
        return viewOrder;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setPhraseColor(String phraseColor) {
        this.phraseColor = phraseColor;
    }

    public void setPhrase(int phrase) {
        this.phrase = phrase;
    }

    public void setPhraseTotal(int phraseTotal) {
        this.phraseTotal = phraseTotal;
    }

    public void setPhraseCounts(PhraseCounts phraseCounts) {
        this.phraseCounts = phraseCounts;
    }

    public void setViewOrder(List<ReactionEntry> viewOrder) {
        this.viewOrder = viewOrder;
    }
}
