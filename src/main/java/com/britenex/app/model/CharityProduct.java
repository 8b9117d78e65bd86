/*
 * Plain holder for a charity project: Id and Description are stored as given text with no checks,
 * and the Active flag stays false until its setter is called.
 */
package com.britenex.app.model;

/**
 * One charity project; an Id of "0" means none is chosen.
 */
public class CharityProduct {

    private String Id;
    private String Description;
    private boolean Active;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setActive(boolean active) {
        Active = active;
    }
}
