/*
 * Holds one reminder row as plain data, tied to either a note or a counter. Setters fill each
 * column, getters return the id, the links and the date, and getSummary gives a one-line text of
 * every field.
 */
package reminder;

/**
 * One row of tablereminder. A note reminder has counterId 0, a counter reminder has noteId 0.
 * The date is "yyyy-MM-dd HH:mm:ss".
 */
public class Reminder {
    private long id;
    private long noteId;
    private long counterId;
    private String date;
    private long repeat;
    private String section;
    private String type;

    public Reminder() {
    }

    public long getId() {return id;}
    public long getNoteId() {return noteId;}
    public long getCounterId() {return counterId;}
    public String getDate() {return date;}
    /**
     * getTime returns the same full date-and-time string as getDate, not a separate time field.
     */
    public String getTime() {return date;}

    public String getSummary() {
        // Prints all seven fields, including zeros and nulls, with the section under the label
        // bolum.
        return "id: " + id + " note: " + noteId + " counter: " + counterId + " date: " + date
                + " repeat: " + repeat + " bolum: " + section + " type: " + type;
    }

    public void setId(long id) {this.id = id;}
    public void setNoteId(long noteId) {this.noteId = noteId;}
    public void setCounterId(long counterId) {this.counterId = counterId;}
    public void setDate(String date) {this.date = date;}
    public void setRepeat(long repeat) {this.repeat = repeat;}
    public void setSection(String section) {this.section = section;}
    public void setType(String type) {this.type = type;}
}
