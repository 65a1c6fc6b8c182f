/*
 * Drives a cold start under Robolectric with native graphics: it resolves the launcher intent,
 * runs SplashScreen, follows the activity it starts, then builds that activity. The test then
 * prints the screen's visible texts and the path of a screenshot.
 */
package com.zenrovo.fancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenrovo.fancode.auth.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as the launcher starts it; also the README's start command, which prints the
 * screen that shows and saves it as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherOpensLoginWhenSignedOut() throws Exception {
        // Runs before any activity is built, so SplashScreen and LoginActivity find TestSupport's
        // server set up.
        TestSupport.server();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // With no one signed in, the splash hands over to LoginActivity; getNextStartedActivity
        // returns the intent Robolectric recorded rather than launching it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Login's views can appear only after queued main-looper work, so the test waits for the
        // login button before it reads the email field.
        TestSupport.idleUntil(() -> login.findViewById(R.id.btLogin) != null);
        assertNotNull(login.findViewById(R.id.etEmail));
        System.out.println("SCREEN " + login.getClass().getSimpleName() + ": "
                + TestSupport.texts(login.getWindow().getDecorView()));
        // screenshot writes the image under the name start and returns the file, whose absolute
        // path goes on the PNG line.
        System.out.println("PNG " + TestSupport.screenshot(login, "start").getAbsolutePath());
    }
}
