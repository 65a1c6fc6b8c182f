/*
 * Password data for two flows: changePassword fills the old and new passwords, and resetPassword
 * fills the passcode, the new password and the contact. toJson always writes newPassword. It adds
 * each other field only when that field is non-null, so the JSON for a change and the JSON for a
 * reset hold different keys. The object is Serializable, so it can travel in an Intent extra.
 */
package com.zenrovo.fancode.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Password implements Serializable {
    String newPassword, oldPassword, passcode, phoneOrEmail;

    public Password() {
    }


    public Password(String newPassword) {
        this.newPassword = newPassword;
    }


    /**
     * Leaves passcode and phoneOrEmail as they were, so those fields should be unset on an object
     * used for a change.
     */
    public void changePassword(String oldPassword, String newPassword) {
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
    }

    /**
     * Leaves oldPassword as it was, so it should be unset on an object used for a reset.
     */
    public void resetPassword(String passcode, String newPassword, String phoneOrEmail) {
        this.newPassword = newPassword;
        this.passcode = passcode;
        this.phoneOrEmail = phoneOrEmail;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public String getPhoneOrEmail() {
        return phoneOrEmail;
    }

    public void setPhoneOrEmail(String phoneOrEmail) {
        this.phoneOrEmail = phoneOrEmail;
    }

    @Override
    public String toString() {
        return "Password{" +
                "newPassword='" + newPassword + '\'' +
                ", oldPassword='" + oldPassword + '\'' +
                ", passcode='" + passcode + '\'' +
                ", email='" + phoneOrEmail + '\'' +
                '}';
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("newPassword", newPassword);
            if (oldPassword != null)
                jsonObject.put("oldPassword", oldPassword);
            if (passcode != null)
                jsonObject.put("passcode", passcode);
            if (passcode != null)
                jsonObject.put("passcode", passcode);
            // The contact is written under the key email, even when it holds a phone number.
            if (phoneOrEmail != null)
                jsonObject.put("email", phoneOrEmail);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    public String toJsonString() {
        return toJson().toString();
    }

}
