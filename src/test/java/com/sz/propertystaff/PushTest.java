/*
 * Robolectric tests for push. For each simulated manufacturer they start the app and check which
 * registration token reaches JavaScript in an uploadDeviceToken event. They also check how a
 * notification payload reaches JavaScript as a pushedMessage event: at launch, through onNewIntent
 * or after login. The static Push.sLogin flag is reset after each test so that one test's login
 * does not carry into the next.
 */
package com.sz.propertystaff;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.sz.propertystaff.push.Push;
import com.sz.propertystaff.push.huawei.SZHMSMessageService;
import com.sz.propertystaff.push.xiaomi.XIAOMIMessageReceiver;
import com.sz.propertystaff.reactnative.module.AppUpdateModule;
import com.sz.propertystaff.reactnative.module.ImageUpload;
import com.sz.propertystaff.reactnative.module.NetworkManager;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @After
    public void logOut() {
        Push.sLogin = false;
    }

    @Test
    public void appStartsWithItsModulesAndVivoPush() {
        // The manufacturer is set before start, since MainActivity.onCreate sets up push on a
        // fresh launch.
        ShadowBuild.setManufacturer("vivo");
        ReactContext context = JsSide.start();

        assertNotNull(context.getNativeModule(NetworkManager.class));
        assertNotNull(context.getNativeModule(ImageUpload.class));
        assertNotNull(context.getNativeModule(AppUpdateModule.class));
        assertTrue(context.getCurrentActivity() instanceof MainActivity);
        // initPush initialised vivo push, so turnOnPush got a registration id and sent it to JS
        String regId = PushClient.getInstance(context).getRegId();
        assertNotNull(regId);
        // For vivo the token is expected at startup without any login call, and the same id is set
        // as the alias.
        assertEquals(regId, JsSide.events(context, "uploadDeviceToken").get(0).getString("deviceToken"));
        assertEquals("vivo", JsSide.events(context, "uploadDeviceToken").get(0).getString("manufacturer"));
        assertEquals(regId, PushClient.getInstance(context).getAlias());
    }

    @Test
    public void huaweiNewTokenGoesToJs() {
        ShadowBuild.setManufacturer("HUAWEI");
        ReactContext context = JsSide.start();

        // HMS Core hands the service its token
        Robolectric.buildService(SZHMSMessageService.class).create().get().onNewToken("hms-token");

        ReadableMap event = JsSide.events(context, "uploadDeviceToken").get(0);
        // The event reports the manufacturer in lower case although the build says HUAWEI.
        assertEquals("hms-token", event.getString("deviceToken"));
        assertEquals("huawei", event.getString("manufacturer"));
    }

    @Test
    public void xiaomiRegistrationIdGoesToJsAtLoginAsAlias() {
        ShadowBuild.setManufacturer("Xiaomi");
        ReactContext context = JsSide.start();
        // The static id is read straight after start, so registration must have completed during
        // launch.
        String regId = XIAOMIMessageReceiver.mRegId;
        assertNotNull(regId);

        // For Xiaomi the token event is expected after loginSuccess, and the id is then the only
        // alias.
        context.getNativeModule(NetworkManager.class).loginSuccess();

        ReadableMap event = JsSide.events(context, "uploadDeviceToken").get(0);
        assertEquals(regId, event.getString("deviceToken"));
        assertEquals("xiaomi", event.getString("manufacturer"));
        assertEquals(List.of(regId), MiPushClient.getAllAlias(context));
    }

    @Test
    public void otherMakerSendsNoToken() {
        ShadowBuild.setManufacturer("OPPO");
        ReactContext context = JsSide.start();

        context.getNativeModule(NetworkManager.class).loginSuccess();

        ReadableMap event = JsSide.events(context, "uploadDeviceToken").get(0);
        // A maker with no push library here still gets an event, with a null token and its
        // lower-case name.
        assertNull(event.getString("deviceToken"));
        assertEquals("oppo", event.getString("manufacturer"));
    }

    @Test
    public void huaweiNotificationIsHeldUntilLogin() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        // The ext extra carries the JSON payload of a notification that launched the app.
        ReactContext context = JsSide.start(new Intent(Intent.ACTION_MAIN).putExtra("ext", "{\"id\":1}"));
        // The pause gives an early event time to appear, so the empty check means something.
        Thread.sleep(400);
        assertTrue(JsSide.events(context, "pushedMessage").isEmpty());

        context.getNativeModule(NetworkManager.class).loginSuccess();

        JsSide.waitFor(() -> !JsSide.events(context, "pushedMessage").isEmpty());
        // A second pause after the first event checks that the held payload is delivered exactly
        // once.
        Thread.sleep(400);
        List<ReadableMap> events = JsSide.events(context, "pushedMessage");
        assertEquals(1, events.size());
        assertEquals("{\"id\":1}", events.get(0).getString("extras"));
    }

    @Test
    public void vivoNotificationReachesTheRunningApp() {
        ShadowBuild.setManufacturer("vivo");
        ReactContext context = JsSide.start();
        context.getNativeModule(NetworkManager.class).loginSuccess();
        // Login alone sends no pushedMessage, because the launch intent had no payload.
        assertTrue(JsSide.events(context, "pushedMessage").isEmpty());

        // singleTask: the tapped notification comes to the running activity as a new intent
        ((MainActivity) context.getCurrentActivity()).onNewIntent(new Intent().putExtra("ext", "{\"id\":2}"));

        // The app is already logged in, so the payload from the new intent is delivered at once.
        assertEquals("{\"id\":2}", JsSide.events(context, "pushedMessage").get(0).getString("extras"));
    }

    @Test
    public void xiaomiTappedNotificationOpensTheAppWithItsContent() {
        ShadowBuild.setManufacturer("Xiaomi");
        Application app = RuntimeEnvironment.getApplication();
        // Setting the flag directly stands for an earlier login, so the payload is not held back.
        Push.sLogin = true;
        MiPushMessage message = new MiPushMessage();
        message.setContent("{\"id\":3}");

        new XIAOMIMessageReceiver().onNotificationMessageClicked(app, message);
        // The receiver starts the activity from the application context, so the intent appears on
        // the application's shadow.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Launching with that intent plays a cold start from the notification, carrying the
        // xiaomiPush extra.
        ReactContext context = JsSide.start(opened);

        assertEquals("{\"id\":3}", JsSide.events(context, "pushedMessage").get(0).getString("extras"));
    }
}
