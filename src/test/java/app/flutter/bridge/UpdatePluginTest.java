/*
 * Drives the update plugin through its method channel against a fake store update manager under
 * Robolectric, checking how and when each flow's reply settles. Every call goes through update,
 * which idles the main looper so posted work and listeners run before the assertions. Most tests
 * first install the fake and make an update available through checkForUpdate. Replies are
 * AppDriver.Reply records whose kind, code and value fields show which way the call was answered,
 * and a null kind means the reply is still pending.
 */
package app.flutter.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.AdInspectorError;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import in.teldario.exp.MainActivity;
import in.teldario.exp.sms.AppDriver;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdatePluginTest {
    /**
     * JUnit makes a new instance per test method, so each test gets its own activity, plugin and
     * fake manager.
     */
    private final MainActivity activity = AppDriver.start();
    private final UpdatePlugin plugin =
        (UpdatePlugin) activity.getFlutterEngine().getPlugins().get(UpdatePlugin.class);
    private final FakeAppUpdateManager store = new FakeAppUpdateManager(activity);

    private AppDriver.Reply update(String method) {
        final AppDriver.Reply reply = AppDriver.call(activity, UpdatePlugin.METHOD_CHANNEL, method);
        // Without idling, replies answered from main-looper callbacks would still be empty when
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    private void checkForUpdate() {
        // Installing the fake before the call is what lets the check reach it instead of the real
        // store.
        plugin.appUpdateManager = store;
        store.setUpdateAvailable(7);
        final AppDriver.Reply check = update("checkForUpdate");
        // 2 matches Play Core's UpdateAvailability value for an available update, and 7 echoes the
        // version code set just above.
        assertEquals(2, ((Map<?, ?>) check.value).get("updateAvailability"));
        assertEquals(7, ((Map<?, ?>) check.value).get("availableVersionCode"));
    }

    @Test
    public void flexibleFlowSettlesOnDownloadedAndOnInstallError() {
        checkForUpdate();
        final AppDriver.Reply done = update("startFlexibleUpdate");
        assertTrue(store.isConfirmationDialogVisible());
        store.userAcceptsUpdate();
        store.downloadStarts();
        // Kind stays null while downloading, because the flexible flow answers only once the
        // download completes.
        assertNull(done.kind);
        store.downloadCompletes();
        assertEquals("success", done.kind);

        // The first update is installed before version 8 is offered, so the second flow starts
        // from a settled fake.
        store.completeUpdate();
        store.installCompletes();
        store.setUpdateAvailable(8);
        final AppDriver.Reply failed = update("startFlexibleUpdate");
        store.userAcceptsUpdate();
        store.downloadStarts();
        // The fake's install error -6 travels to the reply as the string value under a fixed error
        // code.
        store.setInstallErrorCode(-6);
        store.downloadFails();
        assertEquals("Error during installation", failed.code);
        assertEquals("-6", failed.value);
    }

    @Test
    public void immediateFlowSettlesThroughActivityResult() {
        checkForUpdate();
        final AppDriver.Reply denied = update("performImmediateUpdate");
        assertTrue(store.isImmediateFlowVisible());
        // A cancelled activity result under this request code settles the pending immediate-flow
        // reply as USER_DENIED_UPDATE.
        shadowOf(activity).callOnActivityResult(1276, Activity.RESULT_CANCELED, null);
        assertEquals("USER_DENIED_UPDATE", denied.code);
        final AppDriver.Reply done = update("performImmediateUpdate");
        shadowOf(activity).callOnActivityResult(1276, Activity.RESULT_OK, null);
        assertEquals("success", done.kind);
        // Once settled, the plugin drops its pending reply, so a later activity result has nothing
        // left to answer.
        assertNull(plugin.pendingResult);
    }

    @Test
    public void flowStartedBeforeTheCheckIsAnsweredOnce() {
        // No check runs first, so the plugin has no update info when the immediate flow is
        // requested and answers with UPDATE_ERROR at once.
        plugin.appUpdateManager = store;
        final AppDriver.Reply failed = update("performImmediateUpdate");
        assertEquals("UPDATE_ERROR", failed.code);
        // The late activity result must not answer a second time, so the kind stays error.
        shadowOf(activity).callOnActivityResult(1276, Activity.RESULT_OK, null);
        assertEquals("error", failed.kind);
    }

    @Test
    public void installStatusesReachTheEventStream() {
        checkForUpdate();
        final List<Object> statuses = new ArrayList<>();
        // Listening on the event channel directly collects every install status the plugin emits.
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().listen(
            UpdatePlugin.EVENT_CHANNEL, null, new EventChannel.EventSink() {
                @Override public void success(Object event) { statuses.add(event); }
                @Override public void error(String code, String message, Object details) { }
                @Override public void endOfStream() { }
            });
        update("startFlexibleUpdate");
        store.userAcceptsUpdate();
        store.downloadStarts();
        // 1, 2 and 11 are Play Core's InstallStatus values for pending, downloading and
        // downloaded.
        store.downloadCompletes();
        // The flexible flow's own listener forwards each status too.
        assertEquals(List.of(1, 2, 11), new ArrayList<>(new LinkedHashSet<>(statuses)));
    }

    @Test
    public void withoutManagerTheRequestIsRecordedAndNothingStarts() {
        // With no manager, the plugin records the update type and the reply but starts nothing, so
        // the reply stays unanswered.
        plugin.appUpdateManager = null;
        final AppDriver.Reply reply = update("startFlexibleUpdate");
        assertNull(reply.kind);
        // 0 is Play Core's AppUpdateType value for a flexible update, which is what
        // startFlexibleUpdate records.
        assertEquals(Integer.valueOf(0), plugin.updateType);
        assertSame(reply, plugin.pendingResult);
        assertFalse(store.isConfirmationDialogVisible());
    }

    @Test
    public void adInspectorReplies() {
        final AppDriver.Reply value = new AppDriver.Reply();
        new AdInspectorResultHandler(value).replySuccess(3);
        assertEquals(3, value.value);

        final AppDriver.Reply closed = new AppDriver.Reply();
        new AdInspectorResultHandler(closed).onAdInspectorClosed(null);
        assertEquals("success", closed.kind);
        // Reusing one reply shows that the error's numeric code becomes the reply code as a string
        // and its message becomes the value.
        new AdInspectorResultHandler(closed).onAdInspectorClosed(new AdInspectorError(2, "busy", "ads"));
        assertEquals("2", closed.code);
        assertEquals("busy", closed.value);

        final AppDriver.Reply failed = new AppDriver.Reply();
        new AdInspectorResultHandler(failed).onFailure(new IllegalStateException("no network"));
        // Task failures use the fixed TASK_FAILURE code, with the exception message as the value.
        assertEquals("TASK_FAILURE", failed.code);
        assertEquals("no network", failed.value);
    }
}
