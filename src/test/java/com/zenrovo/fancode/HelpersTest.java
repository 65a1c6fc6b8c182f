/*
 * Checks small helpers: the Modal singleton and its user slot, Modal's file reading, its
 * status-code lookup and its JSON array sort, the two referral pin generators, and the JSON bodies
 * built by Password and ForgetPassword. Each test stands alone, but Modal is one shared instance,
 * so modalKeepsOneUser puts a user back before it ends.
 */
package com.zenrovo.fancode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenrovo.fancode.api.Modal;
import com.zenrovo.fancode.constants.ReferralGenerator;
import com.zenrovo.fancode.models.ForgetPassword;
import com.zenrovo.fancode.models.Password;
import com.zenrovo.fancode.models.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The rules of Modal, ReferralGenerator and the password request bodies. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void modalKeepsOneUser() {
        User user = new User();
        Modal.getModal().setUser(user);
        assertSame(Modal.getModal(), Modal.getModal());
        assertSame(user, Modal.getModal().getUser());
        // After clearing, getUser throws NullPointerException instead of returning null; the catch
        // sets a fresh User so the shared singleton is not left empty.
        Modal.getModal().setUser(null);
        try {
            Modal.getModal().getUser();
            fail("getUser after setUser(null) throws");
        } catch (NullPointerException expected) {
            Modal.getModal().setUser(new User());
        }
    }

    @Test
    public void readFileAndStatusCodes() throws Exception {
        File file = File.createTempFile("modal", ".bin");
        // An empty temp file reads as a zero-length array, not null.
        assertEquals(0, Modal.readFile(file).length);
        // The bytes include 0 and -1, so the check shows readFile keeps raw bytes as they are: a
        // zero does not cut the array and -1 is not taken as end of stream.
        Files.write(file.toPath(), new byte[]{7, 0, -1});
        assertArrayEquals(new byte[]{7, 0, -1}, Modal.readFile(file));

        // fromCode maps "2" to APPROVED and "0" to NA; the next two checks show that an unknown
        // code or null gives null rather than an exception.
        assertEquals(Modal.AppointmentStatus.APPROVED, Modal.AppointmentStatus.fromCode("2"));
        assertEquals(Modal.AppointmentStatus.NA, Modal.AppointmentStatus.fromCode("0"));
        assertNull(Modal.AppointmentStatus.fromCode("9"));
        assertNull(Modal.AppointmentStatus.fromCode(null));
    }

    @Test
    public void sortJsonArrayByStringValue() throws Exception {
        Modal modal = Modal.getModal();
        // Values compare as strings, not numbers: "10" comes before "9" because '1' is less than
        // '9', and digits sort before letters, so the order is 10, 9, b.
        JSONArray sorted = modal.sortJsonArray(new JSONArray("[{\"n\":\"9\"},{\"n\":\"b\"},{\"n\":\"10\"}]"), "n");
        assertEquals("[{\"n\":\"10\"},{\"n\":\"9\"},{\"n\":\"b\"}]", sorted.toString());

        // An element without the key does not stop the sort and is not dropped; all three elements
        // remain.
        JSONArray missing = modal.sortJsonArray(new JSONArray("[{\"n\":\"b\"},{\"x\":1},{\"n\":\"a\"}]"), "n");
        assertEquals(3, missing.length());

        JSONArray notObject = new JSONArray("[{\"n\":\"b\"},5,{\"n\":\"a\"}]");
        // A non-object element makes sortJsonArray hand back the very same array, with its order
        // unchanged.
        assertSame(notObject, modal.sortJsonArray(notObject, "n"));
        assertEquals("[{\"n\":\"b\"},5,{\"n\":\"a\"}]", notObject.toString());
    }

    @Test
    public void referralPins() {
        for (int i = 0; i < 50; i++) {
            // Fifty rounds each: pinGen gives 8 upper-case letters or digits, and quePinGen gives
            // 11 letters of either case or digits.
            assertTrue(ReferralGenerator.pinGen().matches("[A-Z0-9]{8}"));
            assertTrue(ReferralGenerator.quePinGen().matches("[A-Za-z0-9]{11}"));
        }
    }

    @Test
    public void passwordBodies() throws Exception {
        // The one-argument constructor serialises only newPassword.
        assertEquals("{\"newPassword\":\"n1\"}", new Password("n1").toJsonString());

        Password change = new Password();
        // changePassword fills in the old and new passwords, and the reset keys stay out of the
        // JSON.
        change.changePassword("old1", "new1");
        JSONObject c = change.toJson();
        assertEquals("old1", c.getString("oldPassword"));
        assertEquals("new1", c.getString("newPassword"));
        assertFalse(c.has("passcode") || c.has("email"));

        Password reset = new Password();
        // resetPassword's third argument is written under the email key even when it is a digit
        // string, and the change-password keys stay absent.
        reset.resetPassword("123456", "new2", "5550100");
        JSONObject r = reset.toJson();
        assertEquals("123456", r.getString("passcode"));
        assertEquals("5550100", r.getString("email"));
        assertFalse(r.has("oldPassword") || r.has("phoneOrEmail"));

        // ForgetPassword serialises exactly two keys: the contact under phoneOrEmail and the
        // resetByEmail flag.
        JSONObject f = new ForgetPassword("fan@fans.example", true).toJson();
        assertEquals("fan@fans.example", f.getString("phoneOrEmail"));
        assertTrue(f.getBoolean("resetByEmail"));
        assertEquals(2, f.length());
    }
}
