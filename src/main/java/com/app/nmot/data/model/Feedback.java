/*
 * Plain bean with a message and an email, each with a getter and setter. A new instance holds null
 * for both until they are set, and neither value is checked.
 */
package com.app.nmot.data.model;

/**
 * A feedback message pushed under "feedback".
 */
public class Feedback {

    private String message;

    private String email;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
