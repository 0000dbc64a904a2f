package model;

import java.io.Serializable;

/**
 * Per-reaction counts of one item and their total. The detail screen and the comment list use two
 * spellings of the setters; both write the same fields.
 */
public class PhraseCounts implements Serializable {
    /**
     * Serializable so that PhraseDialog can keep the counts in its saved state when it is
     * recreated.
     */
    private int smile, love, confused, crying, angry, total;

    public int getSmile() {
        return smile;
    }

    public int getLove() {
        return love;
    }

    public int getConfused() {
        return confused;
    }

    public int getCrying() {
        return crying;
    }

    public int getAngry() {
        return angry;
    }

    public int getTotal() {
        return total;
    }

    public void setSmile(int smile) {
        this.smile = smile;
    }

    public void setLove(int love) {
        this.love = love;
    }

    public void setConfused(int confused) {
        this.confused = confused;
    }

    public void setCrying(int crying) {
        this.crying = crying;
    }

    public void setAngry(int angry) {
        this.angry = angry;
    }

    /**
     * Stored as given and never summed from the five counts here; the picker sets it from the
     * server's phrase_total.
     */
    public void setTotal(int total) {
        this.total = total;
    }
}
