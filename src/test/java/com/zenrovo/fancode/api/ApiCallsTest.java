/*
 * Runs the app's account calls (AuthModel and HttpHandler) and the Retrofit interfaces
 * ApiInterface, AuthApi and RequestInterface against the StandInServer that TestSupport.server()
 * returns, under Robolectric so Android classes load on the JVM. Most tests register a new user
 * through TestSupport.register and then act as that user: they log in, reset or change the
 * password, verify the address, upload a file, send a push and pay. The tests take mailed codes
 * from the server's outbox through codeFor, and read pushes from the same outbox. After each
 * password change, canLogin checks which passwords work.
 */
package com.zenrovo.fancode.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.zenrovo.fancode.HttpHandler;
import com.zenrovo.fancode.TestSupport;
import com.zenrovo.fancode.models.FcmNotification;
import com.zenrovo.fancode.models.LoginRequest;
import com.zenrovo.fancode.models.LoginResponse;
import com.zenrovo.fancode.models.Password;
import com.zenrovo.fancode.models.Verification;
import com.zenrovo.fancode.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/** AuthModel (over HttpHandler) and the API calls that no screen makes, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApiCallsTest {

    private static String email(LoginResponse login) {
        return login.getUser().getEmail();
    }

    /** A refused login (401) comes back as null (the JVM's HttpURLConnection) or as the error body. */
    private static boolean canLogin(String email, String password) {
        LoginResponse login = AuthModel.getLogin(new LoginRequest(email, password));
        // A refusal that comes back as an error body parses to a response without an id, so the id
        // check counts it as a failed login too.
        return login != null && login.getId() != null;
    }

    /** The code the server last mailed to this address. */
    private static String codeFor(String email) {
        List<JsonObject> out = TestSupport.server().outbox();
        // Reversing puts the newest mail first, so when several codes went to one address the loop
        // returns the latest one.
        Collections.reverse(out);
        for (JsonObject m : out) {
            // A mail with no "to" field gives null here, which never equals the address, so it is
            // skipped.
            if (email.equals(m.get("to") == null ? null : m.get("to").getAsString())) return m.get("code").getAsString();
        }
        // An AssertionError fails the calling test just as a failed assert would.
        throw new AssertionError("no code for " + email);
    }

    @Test
    public void failedWritesAnswerEmptyTextInsteadOfThrowing() throws Exception {
        // One URL is set up with status 500 and a text, the other with 404 and a null body; the
        // test passes only if each write helper returns an empty string for them rather than
        // throwing.
        String down = TestSupport.answering(500, "Server down"), empty = TestSupport.answering(404, null);
        assertEquals("", HttpHandler.postStream(down, "{}"));
        assertEquals("", HttpHandler.postStreamToken(down, "{}", "token"));
        assertEquals("", HttpHandler.putStreamToken(down, "{}", "token"));
        assertEquals("", HttpHandler.putStream(down, "{}"));
        assertEquals("", HttpHandler.postStream(empty, "{}"));
    }

    @Test
    public void getVersionReadsAppVersions() {
        // The result is unused; the call is made before getVersion, which reads its answer from
        // that server.
        TestSupport.server();
        assertEquals("1.1.0", AuthModel.getVersion().getVersion());
    }

    @Test
    public void getLoginReturnsTheUserAndRefusesAWrongPassword() throws Exception {
        String email = email(TestSupport.register("Lara", "secret1"));
        LoginResponse login = AuthModel.getLogin(new LoginRequest(email, "secret1"));
        assertNotNull(login.getId());
        assertEquals(email, login.getUser().getEmail());
        assertEquals(login.getUserId(), login.getUser().getId());
        assertFalse(canLogin(email, "wrong1"));
    }

    @Test
    public void forgetPasswordWithTheMailedCodeSetsTheNewPassword() throws Exception {
        String email = email(TestSupport.register("Fran", "secret1"));
        // The resend puts a fresh code in the outbox, which codeFor reads on the next line.
        assertFalse(AuthModel.resendOtp(new Verification(email, "email")).has("error"));
        String code = codeFor(email);

        // Appending a digit keeps the code's form but makes it wrong (for example, 123456 becomes
        // 1234569).
        JSONObject wrong = AuthModel.forgetPassword(new Verification(code + "9", email, "fresh22", "email"));
        assertEquals("Invalid OTP", wrong.getJSONObject("error").getString("message"));
        assertFalse(canLogin(email, "fresh22"));

        assertFalse(AuthModel.forgetPassword(new Verification(code, email, "fresh22", "email")).has("error"));
        assertTrue(canLogin(email, "fresh22"));
        assertFalse(canLogin(email, "secret1"));
        // the code is used up
        assertTrue(AuthModel.forgetPassword(new Verification(code, email, "other33", "email")).has("error"));
    }

    @Test
    public void changePasswordNeedsTheTokenAndSetsTheNewPassword() throws Exception {
        LoginResponse login = TestSupport.register("Chad", "secret1");
        Password password = new Password("newer44");
        password.changePassword("secret1", "newer44");
        // The result of the bad-token call is ignored; the next line shows it had no effect,
        // because the new password still fails.
        AuthModel.changePassword(password, "bad-token");
        assertFalse(canLogin(email(login), "newer44"));
        // The login's id is what this call and the upload below pass as the token.
        assertFalse(AuthModel.changePassword(password, login.getId()).has("error"));
        assertTrue(canLogin(email(login), "newer44"));
    }

    @Test
    public void verifyMailChecksTheCode() throws Exception {
        String email = email(TestSupport.register("Vera", "secret1"));
        AuthModel.resendOtp(new Verification(email, "email"));
        String code = codeFor(email);
        assertTrue(AuthModel.verifyMail(new Verification(code + "9", email, null, "email")).has("error"));
        assertFalse(AuthModel.verifyMail(new Verification(code, email, null, "email")).has("error"));
        // An address that no one registered is refused by resendOtp as well.
        assertTrue(AuthModel.resendOtp(new Verification("nobody@fans.example", "email")).has("error"));
    }

    @Test
    public void uploadNotificationAndPayment() throws Exception {
        StandInServer server = TestSupport.server();
        LoginResponse login = TestSupport.register("Uma", "secret1");
        File image = File.createTempFile("face", ".png");
        // The four bytes let the stored file and the served URL each be checked by a length of 4
        // below.
        Files.write(image.toPath(), new byte[]{1, 2, 3, 4});
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", image.getName(),
                RequestBody.create(MediaType.parse("image/png"), image));
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), "face");
        ApiInterface api = RetrofitService.getRetrofitInstance(ApiInterface.class);
        // Without a valid token the upload gets 401; the same part and name are then sent again
        // with the real token.
        assertEquals(401, api.uploadImage(part, name, "bad-token").execute().code());
        // The reply's "file" is read as a path on the local disk and "url" as a link; reading both
        // back shows all 4 bytes arrived.
        JSONObject up = new JSONObject(api.uploadImage(part, name, login.getId()).execute().body().string());
        assertEquals("face", up.getString("name"));
        assertEquals(4, Files.readAllBytes(new File(up.getString("file")).toPath()).length);
        assertEquals(4, new URL(up.getString("url")).openStream().readAllBytes().length);

        FcmNotification push = new FcmNotification("device-1", Collections.singletonMap("title", "Hello"));
        // The FCM send URL points at the test server, so the push lands in its outbox, whose last
        // entry the next lines inspect.
        assertTrue(AuthApi.Factory.getInstance().sendNotication(server.url() + "fcm/send", "key=k1", push).execute().isSuccessful());
        JsonObject sent = server.outbox().get(server.outbox().size() - 1);
        assertEquals("device-1", sent.getAsJsonObject("body").get("to").getAsString());
        assertEquals("Hello", sent.getAsJsonObject("body").getAsJsonObject("data").get("title").getAsString());

        RequestInterface billing = RequestInterface.Factory.getInstance();
        assertNotNull(billing.getClientToken().execute().body());
        JsonObject payment = new JsonObject();
        payment.addProperty("amount", 5);
        // Payment is refused with 402 until markPaid flags the server; Retrofit gives a null
        // body() for a non-2xx reply, keeping the text in errorBody().
        Response<?> unpaid = billing.getPayment(payment).execute();
        assertEquals(402, unpaid.code());
        assertNull(unpaid.body());
        server.markPaid();
        assertEquals(200, billing.getPayment(payment).execute().code());
    }
}
