/*
 * A request body for starting a password reset: it holds the phone number or email the user typed
 * and whether the reset should go by email. toJson writes both values under the keys phoneOrEmail
 * and resetByEmail, and toJsonString returns that object as text.
 */
package com.zenrovo.fancode.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassword {
    String phoneOrEmail;
    boolean resetByEmail;

    public ForgetPassword() {
    }

    public ForgetPassword(String phoneOrEmail, boolean resetByEmail) {
        this.phoneOrEmail = phoneOrEmail;
        this.resetByEmail = resetByEmail;
    }

    public String getPhoneOrEmail() {
        return phoneOrEmail;
    }

    public void setPhoneOrEmail(String phoneOrEmail) {
        this.phoneOrEmail = phoneOrEmail;
    }

    public boolean isResetByEmail() {
        return resetByEmail;
    }

    public void setResetByEmail(boolean resetByEmail) {
        this.resetByEmail = resetByEmail;
    }

    @Override
    public String toString() {
        return "ForgetPassword{" +
                "phoneOrEmail='" + phoneOrEmail + '\'' +
                ", resetByEmail=" + resetByEmail +
                '}';
    }


    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phoneOrEmail", phoneOrEmail);
            jsonObject.put("resetByEmail", resetByEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String toJsonString() {
        return toJson().toString();
    }
}
