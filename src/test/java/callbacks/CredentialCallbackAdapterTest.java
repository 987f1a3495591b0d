/*
 * Tests how the credential callback adapter turns sign-in failures into credential errors and
 * schedules tasks, using an owner whose executor only queues work. The first constructor argument
 * picks the path: 0 for begin sign in and 1 for the sign-in intent. Nothing reaches the error
 * callback until the test runs what was posted, so each test checks both that work was posted and
 * what it delivers.
 */
package callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.CancellationSignal;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import credentialerrors.CredentialError;
import credentialerrors.InterruptedError;
import credentialerrors.NoCredentialError;

import futures.FutureHandle;
import futures.TaskInput;

import intents.IntentCallbackProvider;
import intents.IntentErrorRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CredentialCallbackAdapterTest {
    /** An owner whose executor holds posted work until the test runs it. */
    static class Owner implements IntentCallbackProvider {
        final List<Runnable> posted = new ArrayList<>();
        final List<CredentialError> errors = new ArrayList<>();

        /**
         * Method references make the callback append to errors and the executor append to posted,
         * so nothing runs on its own.
         */
        @Override public ErrorCallback callback() { return errors::add; }
        @Override public Executor executor() { return posted::add; }

        /**
         * Fails the test unless exactly one task was posted and no error arrived early, then runs
         * the task and returns the single error it produced.
         */
        CredentialError deliver() {
            assertEquals(1, posted.size());
            assertTrue(errors.isEmpty());
            posted.remove(0).run();
            return errors.remove(0);
        }
    }

    private final Owner owner = new Owner();

    @Test
    public void beginSignInFailuresMapByStatusCodeOnTheOwnersExecutor() {
        // Status 7 is CommonStatusCodes.NETWORK_ERROR, one of the retryable codes, so it maps to
        // an interrupted error.
        final ApiException retryable = new ApiException(new Status(7));
        new CredentialCallbackAdapter(0, owner, new CancellationSignal()).onFailure(retryable);
        final CredentialError interrupted = owner.deliver();
        assertTrue(interrupted instanceof InterruptedError);
        assertEquals("During begin sign in, failure response from one tap: " + retryable.getMessage(),
            interrupted.getMessage());

        // Status 10 is DEVELOPER_ERROR, outside the retryable set, so it maps to no credential; a
        // null signal leaves delivery uncancellable.
        new CredentialCallbackAdapter(0, owner, null).onFailure(new ApiException(new Status(10)));
        assertTrue(owner.deliver() instanceof NoCredentialError);
        // A non-ApiException also maps to no credential, and its null message is printed as "null"
        // at the end.
        new CredentialCallbackAdapter(0, owner, null).onFailure(new IllegalStateException());
        final CredentialError other = owner.deliver();
        assertTrue(other instanceof NoCredentialError);
        assertTrue(other.getMessage().endsWith("one tap: null"));
    }

    @Test
    public void cancelledSignalDeliversNothing() {
        final CancellationSignal signal = new CancellationSignal();
        // The signal is cancelled before either failure, so neither path posts anything to the
        // executor.
        signal.cancel();
        new CredentialCallbackAdapter(0, owner, signal).onFailure(new ApiException(new Status(7)));
        new CredentialCallbackAdapter(1, owner, signal).onFailure(new ApiException(new Status(7)));
        assertTrue(owner.posted.isEmpty());
    }

    @Test
    public void intentPathDeliversThroughIntentErrorRunnable() {
        // Status 15 is TIMEOUT, which is retryable, so the intent path also yields an interrupted
        // error, posted wrapped in an IntentErrorRunnable.
        new CredentialCallbackAdapter(1, owner, null).onFailure(new ApiException(new Status(15)));
        assertTrue(owner.posted.get(0) instanceof IntentErrorRunnable);
        final CredentialError error = owner.deliver();
        assertTrue(error instanceof InterruptedError);
        assertTrue(error.getMessage().startsWith("During get sign-in intent, failure response from one tap: "));
    }

    @Test
    public void scheduleTaskRunsOnTheExecutorUnlessCancelledFirst() throws Exception {
        final TaskInput input = new TaskInput(new FutureHandle());
        // This constructor takes the executor and a zero-argument function, and scheduleTask posts
        // work that completes the input's future with the function's result.
        new CredentialCallbackAdapter(0, owner.executor(), (functions.ZeroArgFunction) () -> "done")
            .scheduleTask(input);
        // The future stays undone until the posted work runs, which shows the function is not
        // called inline.
        assertFalse(input.future.isDone());
        owner.posted.remove(0).run();
        assertEquals("done", input.future.get());

        final IllegalStateException broken = new IllegalStateException("broken");
        final TaskInput failing = new TaskInput(new FutureHandle());
        new CredentialCallbackAdapter(0, owner.executor(), (functions.ZeroArgFunction) () -> { throw broken; })
            .scheduleTask(failing);
        owner.posted.remove(0).run();
        // A thrown exception completes the future exceptionally, so get wraps that same instance
        // in an ExecutionException.
        assertSame(broken, assertThrows(ExecutionException.class, failing.future::get).getCause());

        final boolean[] ran = {false};
        final TaskInput cancelled = new TaskInput(new FutureHandle());
        new CredentialCallbackAdapter(0, owner.executor(), (functions.ZeroArgFunction) () -> ran[0] = true)
            .scheduleTask(cancelled);
        // Cancelling before the posted work runs makes it skip the function entirely.
        cancelled.future.cancel(false);
        owner.posted.remove(0).run();
        assertFalse(ran[0]);
    }
}
