/*
 * Drives the splash screen under Robolectric and checks which activity it opens for each stored
 * session. nextScreen grants the start permissions, launches the splash, confirms it starts
 * nothing at once, then moves the main looper's clock past the delay and returns the started
 * activity's class name; each test stores a session through TestSupport first, or none at all.
 */
package com.belnotec.hotel;

import android.content.Intent;

import com.belnotec.bblibrary.util.permission.OpenPermission2;
import com.belnotec.hotel.business.main.SplashActivity;
import com.belnotec.hotel.business.main.home.ManagerMainActivity;
import com.belnotec.hotel.business.main.home.SecurityMainActivity;
import com.belnotec.hotel.business.main.login.LoginOrRegisterActivity;
import com.belnotec.hotel.business.main.login.RealNameConfirmationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher splash, once permitted and after its second, routes by the stored session. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private String nextScreen() {
        // Granted before launch, so the splash does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(OpenPermission2.INIT_PERMISSION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing may be started before the clock moves.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Runs delayed main-thread tasks due within 1100 ms of virtual time.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    @Test
    public void noSessionOpensLogin() {
        // With no stored session the splash goes to login.
        assertEquals(LoginOrRegisterActivity.class.getName(), nextScreen());
    }

    @Test
    public void managerSessionOpensManagerMain() {
        TestSupport.manager();
        assertEquals(ManagerMainActivity.class.getName(), nextScreen());
    }

    @Test
    public void securitySessionOpensSecurityMain() {
        TestSupport.security();
        assertEquals(SecurityMainActivity.class.getName(), nextScreen());
    }

    @Test
    public void uncertifiedSessionOpensRealNameCheck() {
        // A user with role, certification and profile flags all 0.
        TestSupport.login(3, "token-new-3", 0, 0, 0);
        assertEquals(RealNameConfirmationActivity.class.getName(), nextScreen());
    }
}
