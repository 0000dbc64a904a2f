package model;

/**
 * One row of the game screens: a quiz answer (Q_Act), a leaderboard entry (G_Lists), an avatar
 * choice (Q_F) or a level (EmailSender.getLevels). Each screen fills only the fields it shows.
 */
public class ListItem {
    private int id;
    private String name;
    private String text;
    private String isTrue;
    private String photoUrl;
    private String color;
    /**
     * rank is text as the server sends it, not a number.
     */
    private String rank;
    private String backgroundColor;
    private String upInfo;
    private String upInfoColor;
    private String highlight;
    private String imagePath;
    private String title;
    private boolean bold;
    private int level;
    private String levelName;
    private int requiredPoints;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    /** The answer text of a question, or the content line of a leaderboard row. */
    public String getText() { return text; }
    /**
     * setAnswer and setContent write the same field; the last call wins.
     */
    public void setAnswer(String answer) { this.text = answer; }
    public void setContent(String content) { this.text = content; }

    /** "true" marks the right answer. */
    public String getIsTrue() { return isTrue; }
    public void setIsTrue(String isTrue) { this.isTrue = isTrue; }

    public String getPhotoUrl() { return photoUrl; }
    /**
     * The setter names below differ from their getters: setIcon sets photoUrl, setSira sets rank,
     * setItemColor sets backgroundColor, setStringUp and setColorUp set upInfo and its colour, and
     * setUrl sets imagePath.
     */
    public void setIcon(String icon) { this.photoUrl = icon; }

    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }

    public String getRank() { return rank; }
    public void setSira(String sira) { this.rank = sira; }

    public String getBackgroundColor() { return backgroundColor; }
    public void setItemColor(String itemColor) { this.backgroundColor = itemColor; }

    public String getUpInfo() { return upInfo; }
    public void setStringUp(String stringUp) { this.upInfo = stringUp; }

    public String getUpInfoColor() { return upInfoColor; }
    public void setColorUp(String colorUp) { this.upInfoColor = colorUp; }

    /** "true" or "false" for players seen online today, anything else for no border. */
    public String getHighlight() { return highlight; }
    /**
     * Stored as text, not as a boolean.
     */
    public void setIsTodayOnline(String isTodayOnline) { this.highlight = isTodayOnline; }

    public String getImagePath() { return imagePath; }
    public void setUrl(String url) { this.imagePath = url; }

    /**
     * title and bold have no setters, so they stay null and false.
     */
    public String getTitle() { return title; }
    public boolean isBold() { return bold; }

    /**
     * level, levelName and requiredPoints are filled only by EmailSender.getLevels.
     */
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }

    public String getLevelName() { return levelName; }
    public void setLevelName(String levelName) { this.levelName = levelName; }

    public int getRequiredPoints() { return requiredPoints; }
    public void setRequiredPoints(int requiredPoints) { this.requiredPoints = requiredPoints; }
}
