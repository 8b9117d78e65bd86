package com.britenex.app.model;

/**
 * Reply of the device registration: its status text and the key used as objectid.
 */
public class DeviceRegResponse {

    private String Status;
    private String ENetRegKey;

    public void setStatus(String status) {
        Status = status;
    }

    public String getENetRegKey() {
        return ENetRegKey;
    }

    public void setENetRegKey(String eNetRegKey) {
        ENetRegKey = eNetRegKey;
    }
}
