/*
 * Describes one payable service: its texts, size limits and flags, plus the ordered label items
 * from which the screen builds its input fields. CreateDynamicLabels makes one EditText per label
 * item in list order, MapEdsToLabel pairs field i with label item i, and ConcatAllLabels joins the
 * fields' texts into the account value.
 */
package com.britenex.app.model;

import java.util.ArrayList;

/**
 * One payable service with its input labels. Plain fields only: it is stored as JSON inside MyListItem.
 */
public class ESService {

    private String Id;
    private String Code;
    private String Description;
    private String PrintDescription;
    private String ServiceTypeID;
    private String ServiceTypeName;
    private String Label;
    private String NoteMessage;
    private String ExternalUrl;
    private String Url;
    /**
     * MaxSize and MinSize are ints here, while each label item keeps its own limits as text that
     * is parsed when fields are built and checked.
     */
    private int MaxSize;
    private int MinSize;
    /**
     * An int, not a boolean, stored as given.
     */
    private int Active;
    private boolean AmountReadOnly;
    private boolean InstallmentAvailable;
    private boolean ImageAvailable;
    /**
     * Must be set before CreateDynamicLabels runs, since it loops over this list directly.
     * MapEdsToLabel reads item i for each field i, so the list needs at least as many items as
     * there are fields.
     */
    private ArrayList<MultipleLabelListItem> multipleLabelListItems;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setPrintDescription(String printDescription) {
        PrintDescription = printDescription;
    }

    public String getServiceTypeID() {
        return ServiceTypeID;
    }

    public void setServiceTypeID(String serviceTypeID) {
        ServiceTypeID = serviceTypeID;
    }

    public void setServiceTypeName(String serviceTypeName) {
        ServiceTypeName = serviceTypeName;
    }

    public String getLabel() {
        return Label;
    }

    public void setLabel(String label) {
        Label = label;
    }

    public String getNoteMessage() {
        return NoteMessage;
    }

    public void setNoteMessage(String noteMessage) {
        NoteMessage = noteMessage;
    }

    public String getExternalUrl() {
        return ExternalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        ExternalUrl = externalUrl;
    }

    public String getUrl() {
        return Url;
    }

    public int getMaxSize() {
        return MaxSize;
    }

    public void setMaxSize(int maxSize) {
        MaxSize = maxSize;
    }

    public void setMinSize(int minSize) {
        MinSize = minSize;
    }

    public void setActive(int active) {
        Active = active;
    }

    public boolean isAmountReadOnly() {
        return AmountReadOnly;
    }

    public void setAmountReadOnly(boolean amountReadOnly) {
        AmountReadOnly = amountReadOnly;
    }

    public boolean isInstallmentAvailable() {
        return InstallmentAvailable;
    }

    public void setInstallmentAvailable(boolean installmentAvailable) {
        InstallmentAvailable = installmentAvailable;
    }

    public boolean isImageAvailable() {
        return ImageAvailable;
    }

    public void setImageAvailable(boolean imageAvailable) {
        ImageAvailable = imageAvailable;
    }

    /**
     * Returns the stored list itself; MapEdsToLabel copies the items it needs so this list is left
     * untouched.
     */
    public ArrayList<MultipleLabelListItem> getMultipleLabelListItems() {
        return multipleLabelListItems;
    }

    public void setMultipleLabelListItems(ArrayList<MultipleLabelListItem> multipleLabelListItems) {
        this.multipleLabelListItems = multipleLabelListItems;
    }
}
