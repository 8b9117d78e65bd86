/*
 * Holds one PIN card's id, value, description and active flag, all as text; PinAdapter shows the
 * value with " KD" after it.
 */
package com.quadelia.multipay;

/**
 * One PIN card offered by a service.
 */
public class PinCard {

    private String Id;
    private String Value;
    private String Desc;
    private String Active;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public void setActive(String active) {
        Active = active;
    }
}
