/*
 * Plain holder for one notification: an int id, the title and message text, an image link and an
 * action string, and the date and time as separate strings.
 */
package com.britenex.app.model;

/**
 * One stored notification.
 */
public class NotificationsItem {

    /**
     * An int that defaults to 0 until set, so an unset item and one with id 0 look the same.
     */
    private int Id;
    private String Title;
    private String Message;
    private String ImageLink;
    private String Action;
    /**
     * Date and Time are kept as separate unparsed strings, so sorting or comparing by time needs
     * both parsed first.
     */
    private String Date;
    private String Time;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getImageLink() {
        return ImageLink;
    }

    public void setImageLink(String imageLink) {
        ImageLink = imageLink;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }
}
