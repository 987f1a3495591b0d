/*
 * Exercises each kind of TaskRunnable, whose int picks what run does with its bound target. The
 * kinds cover reporting errors to a credential owner, dispatching lifecycle events, launching a
 * refresh, recreating an activity, running a pending runnable, pumping a stream session, emitting
 * network state and answering calls as not implemented. The shared owner only queues executor
 * work, and seen collects whatever events, bytes and results the targets report.
 */
package callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.lifecycle.k0_2;
import androidx.lifecycle.m_2;
import androidx.lifecycle.v_2;
import androidx.room.r0_2;

import activitytasks.RunnableHolder;

import connectivity.ConnectivityListener;

import credentialerrors.UnknownError;

import in.teldario.exp.sms.AppDriver;

import io.flutter.plugin.common.EventChannel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import methodcalls.MethodCallHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import streaming.CloseEvent;
import streaming.FailureResult;
import streaming.PauseEvent;
import streaming.ResumeEvent;
import streaming.StreamSession;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableTest {
    private final CredentialCallbackAdapterTest.Owner owner = new CredentialCallbackAdapterTest.Owner();
    private final List<Object> seen = new ArrayList<>();

    @Test
    public void kinds0And3SendUnknownErrorToTheCallback() {
        new TaskRunnable(0, owner).run();
        new TaskRunnable(3, owner).run();
        // Both errors arrive without any posted work being run, so these kinds call the callback
        // directly.
        assertEquals(2, owner.errors.size());
        assertTrue(owner.errors.get(1) instanceof UnknownError);
        assertTrue(owner.errors.get(0).getMessage().startsWith("Failed to launch the selector UI."));
    }

    @Test
    public void kind1SendsPauseThenStopOnlyWhenBothCountsAreZero() {
        final k0_2 lifecycle = new k0_2();
        lifecycle.q = new v_2() { @Override public void e(m_2 event) { seen.add(event); } };
        // While either count is 1 nothing is dispatched; only when both are 0 does run emit
        // ON_PAUSE then ON_STOP and set o.
        lifecycle.l = 1;
        lifecycle.m = 1;
        new TaskRunnable(1, lifecycle).run();
        assertTrue(seen.isEmpty());
        lifecycle.l = 0;
        lifecycle.m = 0;
        new TaskRunnable(1, lifecycle).run();
        assertEquals(List.of(m_2.ON_PAUSE, m_2.ON_STOP), seen);
        assertTrue(lifecycle.o);
    }

    @Test
    public void kind2LaunchesTheRefreshOnceWhileFlagged() {
        final r0_2 store = new r0_2();
        // With c at 1, a second run before the launched work runs launches nothing, and once that
        // work has run, a new launch goes out.
        store.c = 1;
        store.l = () -> "scope";
        final List<Runnable> launched = new ArrayList<>();
        store.s = launched::add;
        new TaskRunnable(2, store).run();
        new TaskRunnable(2, store).run();
        assertEquals(1, launched.size());
        launched.get(0).run();
        new TaskRunnable(2, store).run();
        assertEquals(2, launched.size());
    }

    @Test
    public void kind4RecreatesTheActivityAndLeavesAFinishingOneAlone() {
        final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        final Activity first = controller.get();
        new TaskRunnable(4, first).run();
        // Idling the main looper lets the recreation finish before the old instance is checked and
        // the controller's new one is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isDestroyed());
        final Activity second = controller.get();
        assertNotSame(first, second);
        second.finish();
        // A finishing activity is left alone, so the controller keeps the same instance.
        new TaskRunnable(4, second).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second, controller.get());
    }

    @Test
    public void kind5RunsItsPendingRunnableOnce() {
        final RunnableHolder holder = new RunnableHolder();
        holder.pending = () -> seen.add("ran");
        new TaskRunnable(5, holder).run();
        // The second run finds pending already cleared, so the runnable runs only once.
        new TaskRunnable(5, holder).run();
        assertEquals(List.of("ran"), seen);
        assertNull(holder.pending);
    }

    @Test
    public void kind7PumpsHoldsWhilePausedAndEndsOnClose() throws Exception {
        final AtomicInteger reads = new AtomicInteger();
        // The source yields one byte on each of its first two reads and empty arrays after that,
        // so at most two chunks can reach the sink.
        final StreamSession session = new StreamSession(
            () -> reads.incrementAndGet() <= 2 ? new byte[] {1} : new byte[0], seen::add, (s, r) -> seen.add(r));
        // The pump gets its own thread because run blocks until a close event ends it.
        final Thread pump = new Thread(new TaskRunnable(7, session));
        pump.start();
        session.events.put(PauseEvent.INSTANCE);
        Thread.sleep(100);
        // held is sampled after the pause has taken effect, and the next 100 ms must add no reads.
        final int held = reads.get();
        Thread.sleep(100);
        assertEquals(held, reads.get());
        session.events.put(ResumeEvent.INSTANCE);
        while (reads.get() == held) Thread.sleep(5);
        // The close is sent only after a read follows the resume, which shows that reading
        // restarted.
        session.events.put(new CloseEvent(1000, "done"));
        pump.join(5000);
        // Exactly the two one-byte chunks arrive, so empty reads never reach the sink and no
        // failure is reported.
        assertEquals(2, seen.size());
        assertEquals(1000, session.closeCode);
        assertEquals("done", session.closeReason);
        assertNull(session.closeFailure);
    }

    @Test
    public void kind7ReportsAReadFailureAndClosesWithTheCloseEvent() {
        final IOException broken = new IOException("reset");
        final StreamSession[] session = new StreamSession[1];
        // The source queues a resume and a close before it throws, so the failure report and the
        // close both happen within one synchronous run.
        session[0] = new StreamSession(() -> {
            session[0].events.add(ResumeEvent.INSTANCE);
            session[0].events.add(new CloseEvent(1011, "bye"));
            throw broken;
        }, seen::add, (s, r) -> seen.add(r));
        new TaskRunnable(7, session[0]).run();
        // The listener receives the exact IOException wrapped in a FailureResult.
        assertSame(broken, ((FailureResult) seen.get(0)).failure);
        assertEquals(1011, session[0].closeCode);
        assertEquals("bye", session[0].closeReason);
        // The read failure is kept as the close failure, alongside the close event's code and
        // reason.
        assertSame(broken, session[0].closeFailure);
    }

    @Test
    public void kind11SendsTheNetworkStateAndKinds9And12AnswerNotImplemented() {
        final ConnectivityManager manager = (ConnectivityManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The shadow reports wifi capabilities for the active network, so the emitted map has wifi
        // true and mobile false.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
        new TaskRunnable(11, new ConnectivityListener(new ConnectivityListener.Owner(manager), new EventChannel.EventSink() {
            @Override public void success(Object event) { seen.add(event); }
            @Override public void error(String code, String message, Object details) { }
            @Override public void endOfStream() { }
        })).run();
        assertEquals(true, ((Map<?, ?>) seen.get(0)).get("wifi"));
        assertEquals(false, ((Map<?, ?>) seen.get(0)).get("mobile"));

        final AppDriver.Reply held = new AppDriver.Reply();
        final AppDriver.Reply direct = new AppDriver.Reply();
        // Kind 9 answers the reply that a MethodCallHolder holds, and kind 12 answers the reply
        // given directly, both as notImplemented.
        new TaskRunnable(9, new MethodCallHolder(held)).run();
        new TaskRunnable(12, direct).run();
        assertEquals("notImplemented", held.kind);
        assertEquals("notImplemented", direct.kind);
    }

    @Test
    public void aThrowableReachesTheCallerUnwrapped() {
        final IOException checked = new IOException("disk");
        // Kind 13 rethrows the action's checked IOException itself, unwrapped, even though
        // Runnable.run declares none.
        assertSame(checked, assertThrows(IOException.class,
            () -> new TaskRunnable(13, (actions.Action) () -> { throw checked; }).run()));
    }
}
