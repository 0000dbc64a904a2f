package model;

/**
 * One reaction in the order the server shows them: the reaction name (smile, love, confused,
 * crying, angry) and how often it was given.
 */
public class ReactionEntry {
    private String phrase;
    private int count;

    public String getPhrase() {
        return phrase;
    }

    /**
     * The reaction name, read by the comment list under this name.
     */
    public String getType() {
        // This reads the same field as getPhrase, so the two names can never disagree.
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
