/*
 * Holds one promotion's id, title, description, image and link addresses and expiry, every field a
 * plain string read and set directly.
 */
package com.britenex.app.model;

/**
 * Adapter class to copy parsed xml response data into
 */
public class PromotionItem {
    private String Id;
    private String Title;
    private String Description;
    /**
     * Both addresses are stored unchecked, so a malformed or empty value reaches whatever loads
     * the image or opens the link.
     */
    private String ImageUrl;
    private String LinkUrl;
    /**
     * Kept as raw text; comparing expiries needs parsing first, since string order matches date
     * order only for some formats.
     */
    private String ExpiryDate;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
    }
}
