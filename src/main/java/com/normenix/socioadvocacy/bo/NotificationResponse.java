/*
 * Holds a notification's action, text and image as private strings with plain getters and setters.
 * No field has a default, so each stays null until it is set.
 */
package com.normenix.socioadvocacy.bo;

public class NotificationResponse {
    private String  action;
    private String  text;
    private String image;


    public String getAction() {
        return action;
    }
    public String getText() {
        return text;
    }
    public void setAction(String action) {
        this.action = action;
    }
    public void setText(String text) {
        this.text = text;
    }
    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }
}
