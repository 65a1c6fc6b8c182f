package com.zenrovo.fancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenrovo.fancode.api.AuthApi;
import com.zenrovo.fancode.api.Modal;
import com.zenrovo.fancode.auth.ChangePasswordActivity;
import com.zenrovo.fancode.auth.ForgotPasswordActivity;
import com.zenrovo.fancode.auth.LoginActivity;
import com.zenrovo.fancode.models.LoginRequest;
import com.zenrovo.fancode.models.SportsType;
import com.zenrovo.fancode.models.User;
import com.zenrovo.fancode.views.EditProfileActivity;
import com.zenrovo.fancode.views.HomeActivity;
import com.zenrovo.fancode.views.PostArticleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Start, sign up, sign in, update notice, forgot and change password, edit profile, log out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    @Test
    public void startRoutesSignedOutToLoginAndSignedInToHome() throws Exception {
        assertEquals(LoginActivity.class.getName(), next(launch()).getComponent().getClassName());

        User user = TestSupport.signIn("Starter");
        Modal.getModal().setUser(new User());
        Intent home = next(launch());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(user.getId(), Modal.getModal().getUser().getId());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        TestSupport.idleUntil(() -> TestSupport.texts(activity.getWindow().getDecorView()).contains("Profile"));
        String texts = TestSupport.texts(activity.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Cricket") && texts.contains("Football") && texts.contains("BasketBall"));
        TestSupport.screenshot(activity, "home");
        activity.findViewById(R.id.btPost).performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostArticleActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("Cricket", ((SportsType) post.getSerializableExtra("sportsType")).getName());
    }

    @Test
    public void signUpShowsTakenEmailThenSignsTheNewUserIn() throws Exception {
        String taken = TestSupport.register("Taken", "secret1").getUser().getEmail();
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tvSignUp).performClick();
        TestSupport.idleUntil(() -> login.findViewById(R.id.btSignUp) != null);
        type(login, R.id.etName, "Sam");
        type(login, R.id.etEmail, "not-an-email");
        type(login, R.id.etMobile, "5550101");
        type(login, R.id.etPassword, "secret1");
        login.findViewById(R.id.btSignUp).performClick();
        assertTrue(((EditText) login.findViewById(R.id.etEmail)).getError() != null);

        type(login, R.id.etEmail, taken);
        login.findViewById(R.id.btSignUp).performClick();
        TestSupport.idleUntil(() -> "Email already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SessionData.isLoggedIn());

        String email = "sam" + System.nanoTime() + "@fans.example";
        type(login, R.id.etEmail, email);
        login.findViewById(R.id.btSignUp).performClick();
        Intent splash = next(login);
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        assertEquals(email, SessionData.getEmail());
        Intent home = next(Robolectric.buildActivity(SplashScreen.class, splash).setup().get());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Sam", Modal.getModal().getUser().getFirstName());

        login.findViewById(R.id.tvLogin).performClick();
        TestSupport.idleUntil(() -> login.findViewById(R.id.btLogin) != null);
    }

    @Test
    public void signInShowsWrongPasswordThenOpensHome() throws Exception {
        String email = TestSupport.register("Signer", "secret1").getUser().getEmail();
        LoginActivity login = loginScreen();
        signIn(login, email, "wrong11");
        TestSupport.idleUntil(() -> "login failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SessionData.isLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());

        signIn(login, email, "secret1");
        Intent splash = next(login);
        assertNull(SessionData.getPassword());
        Intent home = next(Robolectric.buildActivity(SplashScreen.class, splash).setup().get());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(email, Modal.getModal().getUser().getEmail());
    }

    @Test
    public void updateNoticeShowsOnlyForANewerVersion() throws Exception {
        setVersion("2.0");
        LoginActivity login = loginScreen();
        TestSupport.idleUntil(AccountTest::updateShown);
        ShadowDialog.getLatestDialog().findViewById(R.id.btPositive).performClick();
        Intent update = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://updates.example/fancode.apk", update.getDataString());
        assertFalse(updateShown());

        ShadowDialog.reset();
        setVersion("1.1.0");
        loginScreen();
        long until = System.currentTimeMillis() + 1500;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > until);
        assertFalse(updateShown());
    }

    private static boolean updateShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && TestSupport.texts(d.getWindow().getDecorView()).contains("New update available."));
    }

    @Test
    public void forgotPasswordResetsWithTheMailedCode() throws Exception {
        String email = TestSupport.register("Forgetful", "secret1").getUser().getEmail();
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tvForgotPassword).performClick();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(forgot, R.id.tvMail, email);
        String api = Utilities.baseUrl;
        Utilities.baseUrl = TestSupport.answering(500, "Server down");
        forgot.findViewById(R.id.btSendOtp).performClick();
        TestSupport.idleUntil(() -> "Error sending otp".equals(ShadowToast.getTextOfLatestToast()));
        Utilities.baseUrl = api;
        forgot.findViewById(R.id.btSendOtp).performClick();
        TestSupport.idleUntil(() -> forgot.findViewById(R.id.lyReset).getVisibility() == View.VISIBLE);
        View resend = forgot.findViewById(R.id.btResendOtp);
        for (int i = 1; i <= 3; i++) {
            assertTrue(resend.isEnabled());
            int toasts = ShadowToast.shownToastCount();
            resend.performClick();
            TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        }
        assertFalse(resend.isEnabled());

        type(forgot, R.id.etOtp, "wrong");
        type(forgot, R.id.etNewPassword, "newpass1");
        type(forgot, R.id.etConfirmPassword, "newpass1");
        forgot.findViewById(R.id.btSubmit).performClick();
        TestSupport.idleUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        Utilities.baseUrl = TestSupport.answering(500, "Server down");
        forgot.findViewById(R.id.btSubmit).performClick();
        TestSupport.idleUntil(() -> "Error sending otp".equals(ShadowToast.getTextOfLatestToast()));
        Utilities.baseUrl = api;

        type(forgot, R.id.etOtp, lastCode(email));
        forgot.findViewById(R.id.btSubmit).performClick();
        TestSupport.idleUntil(forgot::isFinishing);
        assertEquals("Password Changed Successfully", ShadowToast.getTextOfLatestToast());

        signIn(login, email, "newpass1");
        assertEquals(SplashScreen.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        HomeActivity home = homeWithSettings();
        home.findViewById(R.id.sbChangePassword).performClick();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        type(change, R.id.etOldPassword, "wrong11");
        type(change, R.id.etNewPassword, "newpass1");
        type(change, R.id.etConfirmPassword, "newpass1");
        change.findViewById(R.id.btChangePassword).performClick();
        TestSupport.idleUntil(() -> "Invalid current password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(SessionData.getPassword());
        String api = Utilities.baseUrl;
        Utilities.baseUrl = TestSupport.answering(500, "Server down");
        change.findViewById(R.id.btChangePassword).performClick();
        TestSupport.idleUntil(() -> "Error changing password".equals(ShadowToast.getTextOfLatestToast()));
        Utilities.baseUrl = api;

        type(change, R.id.etOldPassword, "secret1");
        change.findViewById(R.id.btChangePassword).performClick();
        TestSupport.idleUntil(change::isFinishing);
        assertNull(SessionData.getPassword());
        assertEquals(200, AuthApi.Factory.getInstance().getLogin(
                new LoginRequest(SessionData.getEmail(), "newpass1")).execute().code());
    }

    @Test
    public void editProfileFromSettingsSavesTheNames() throws Exception {
        HomeActivity home = homeWithSettings();
        home.findViewById(R.id.sbEditProfile).performClick();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Editor", ((EditText) edit.findViewById(R.id.etName)).getText().toString());
        type(edit, R.id.etName, "Eddie");
        type(edit, R.id.etLastName, "Lee");
        edit.findViewById(R.id.btUpdate).performClick();
        TestSupport.idleUntil(edit::isFinishing);
        User saved = AuthApi.Factory.getInstance().getProfile(SessionData.getUserId(), SessionData.getAuthToken()).execute().body();
        assertEquals("Eddie Lee", saved.getFirstName() + " " + saved.getLastName());
        assertEquals("Lee", Modal.getModal().getUser().getLastName());
    }

    @Test
    public void logoutFromSettingsAsksThenClearsTheSession() throws Exception {
        HomeActivity home = homeWithSettings();
        home.findViewById(R.id.sbLogout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("Do you want to logout."));
        dialog.findViewById(R.id.btNegative).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SessionData.isLoggedIn());
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.sbLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btPositive).performClick();
        assertFalse(SessionData.isLoggedIn());
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(home.isFinishing());
    }

    private static SplashScreen launch() {
        TestSupport.server();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.zenrovo.fancode", SplashScreen.class.getName());
        return Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
    }

    private static LoginActivity loginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(launch())).setup().get();
        TestSupport.idleUntil(() -> login.findViewById(R.id.btLogin) != null);
        return login;
    }

    private static HomeActivity homeWithSettings() throws Exception {
        TestSupport.signIn("Editor");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next(launch())).setup().get();
        shadowOf(home).clickMenuItem(R.id.lySettings);
        assertEquals(View.VISIBLE, home.findViewById(R.id.lySettings).getVisibility());
        return home;
    }

    private static Intent next(Activity activity) {
        Intent[] intent = new Intent[1];
        TestSupport.idleUntil(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return intent[0];
    }

    private static void signIn(LoginActivity login, String email, String password) {
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.btLogin).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void setVersion(String version) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().url() + "database/versionDetails").openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"version\":\"" + version + "\",\"forceUpdate\":false,\"updateLink\":\"https://updates.example/fancode.apk\",\"apkSize\":\"12\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static String lastCode(String email) {
        String code = null;
        for (JsonObject m : TestSupport.server().outbox()) {
            if ("otp".equals(m.get("type").getAsString()) && email.equalsIgnoreCase(m.get("to").getAsString())) {
                code = m.get("code").getAsString();
            }
        }
        return code;
    }
}
