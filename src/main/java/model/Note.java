/*
 * Holds one note as plain fields with getters and setters and no logic. Several accessors are
 * aliases over one field, so writing through one name changes what the other reads. type is read
 * by both getType and getAlarmStatus and written by both setType and setSection; description is
 * read by getDescription and getContent; updated is written by setUpdated and setUpdatedDate.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import reminder.Reminder;

/**
 * One row of tablenotes with its first reminder and its photos. The type is note_bolum:
 * 0 note, 1 reminder, 2 event; it is also the alarm status the list shows.
 */
public class Note {
    private long id;
    private String title;
    private String description;
    private String date;
    private String updated;
    private String reminderDate;
    private String password;
    private String passwordHint;
    private int color;
    private int textColor;
    private int view;
    private int type;
    private Reminder reminder;
    /**
     * Null until setPhotos runs; getPhotos and getImages return this same list, not a copy, so a
     * change made through either is seen by the note.
     */
    private ArrayList<BackgroundSpec> photos;

    /**
     * Fields start at null or 0 and are filled through the setters.
     */
    public Note() {
    }

    public long getId() {return id;}
    public String getTitle() {return title;}
    public String getDescription() {return description;}
    public String getContent() {return description;}
    public String getDate() {return date;}
    public String getUpdatedDate() {return updated;}
    public String getReminderDate() {return reminderDate;}
    public String getPassword() {return password;}
    public String getPasswordHint() {return passwordHint;}
    public int getColor() {return color;}
    public int getTextColor() {return textColor;}
    public int getType() {return type;}
    public int getAlarmStatus() {return type;}
    /**
     * Holds the single Reminder object passed to setReminder, or null if none was set.
     */
    public Reminder getReminder() {return reminder;}
    public ArrayList<BackgroundSpec> getPhotos() {return photos;}
    public List<BackgroundSpec> getImages() {return photos;}

    public void setId(long id) {this.id = id;}
    public void setTitle(String title) {this.title = title;}
    public void setDescription(String description) {this.description = description;}
    public void setDate(String date) {this.date = date;}
    public void setUpdated(String updated) {this.updated = updated;}
    public void setUpdatedDate(String updated) {this.updated = updated;}
    public void setReminderDate(String reminderDate) {this.reminderDate = reminderDate;}
    public void setPassword(String password) {this.password = password;}
    public void setPasswordHint(String passwordHint) {this.passwordHint = passwordHint;}
    public void setColor(int color) {this.color = color;}
    public void setTextColor(int textColor) {this.textColor = textColor;}
    public void setView(int view) {this.view = view;}
    public void setSection(int type) {this.type = type;}
    public void setType(int type) {this.type = type;}
    public void setReminder(Reminder reminder) {this.reminder = reminder;}
    public void setPhotos(ArrayList<BackgroundSpec> photos) {this.photos = photos;}
}
