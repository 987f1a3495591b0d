/*
 * Checks each kind of the forwarding function, where the int passed first picks what invoke does
 * with its bound target and its argument. A dynamic-proxy recorder implements interface targets,
 * logging each call as its method name plus deeply printed arguments, and returns "made" from
 * createOpenHelper and invoke, so tests can assert both the calls made and the values passed back.
 * statement builds a y0_2 whose per-type value arrays are read at the slot number itself, leaving
 * index 0 unused.
 */
package callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.e0_2;
import androidx.room.b_2;
import androidx.room.g0_2;
import androidx.room.q0_2;
import androidx.room.y0_2;
import androidx.work.impl.WorkDatabase;

import collections.CollectionOwner;

import credentialerrors.CredentialError;
import credentialerrors.UnknownError;

import intents.IntentErrorRunnable;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import runtime.UnitSingleton;

import sqlitebinding.StatementBinder;

import sqlitehelper.OpenHelperCallback;

import v4.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class ForwardingFunctionTest {
    private final List<String> calls = new ArrayList<>();

    /** Records each call as its method name and arguments. */
    private <T> T recorder(Class<T> type) {
        // Proxy.newProxyInstance implements only interfaces, so every type passed here must be an
        // interface.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
            (proxy, method, args) -> {
                // args is null for no-argument methods, so those calls are recorded as the bare
                // name; deepToString prints a byte array's contents, for example [7].
                calls.add(method.getName() + (args == null ? "" : Arrays.deepToString(args)));
                return method.getName().equals("createOpenHelper") || method.getName().equals("invoke") ? "made" : null;
            }));
    }

    /**
     * Slot 2 holds the long 42, slot 3 the double 1.5, slot 4 the text and slot 5 the blob.
     */
    private static y0_2 statement(int count, int[] types, String text, byte[] blob) {
        final y0_2 statement = new y0_2();
        statement.r = count;
        statement.q = types;
        statement.m = new long[] {0, 0, 42, 0, 0, 0};
        statement.n = new double[] {0, 0, 0, 1.5, 0, 0};
        statement.o = new String[] {null, null, null, null, text, null};
        statement.p = new byte[][] {null, null, null, null, null, blob};
        return statement;
    }

    @Test
    public void kind5BindsEachTypeCodeToItsSlotAndStopsAtNull() {
        final StatementBinder binder = recorder(StatementBinder.class);
        // Type codes 1 to 5 at slots 1 to 5 pick null, long, double, text and blob in turn;
        // types[0] is never read.
        final int[] types = {0, 1, 2, 3, 4, 5};
        assertSame(UnitSingleton.INSTANCE, new ForwardingFunction(5, statement(5, types, "rent", new byte[] {7})).invoke(binder));
        assertEquals(List.of("bindNull[1]", "bindLong[2, 42]", "bindDouble[3, 1.5]", "bindText[4, rent]", "bindBlob[5, [7]]"), calls);

        calls.clear();
        new ForwardingFunction(5, statement(0, types, "rent", null)).invoke(binder);
        assertTrue(calls.isEmpty());
        // A null text at slot 4 stops binding after the three earlier slots, and invoke returns
        // null instead of the unit instance.
        assertNull(new ForwardingFunction(5, statement(5, types, null, null)).invoke(binder));
        assertEquals(3, calls.size());
        calls.clear();
        // Likewise, a null blob at slot 5 stops binding after four slots.
        assertNull(new ForwardingFunction(5, statement(5, types, "rent", null)).invoke(binder));
        assertEquals(4, calls.size());
    }

    @Test
    public void kinds0And8PostTheErrorToTheOwnersExecutor() {
        final CredentialCallbackAdapterTest.Owner owner = new CredentialCallbackAdapterTest.Owner();
        final CredentialError error = new UnknownError("lost");
        // Kind 0 posts a plain task, while kind 8 posts the same error wrapped in an
        // IntentErrorRunnable; deliver confirms each posts exactly once.
        new ForwardingFunction(0, owner).invoke(error);
        assertSame(error, owner.deliver());
        new ForwardingFunction(8, owner).invoke(error);
        assertTrue(owner.posted.get(0) instanceof IntentErrorRunnable);
        assertSame(error, owner.deliver());
    }

    @Test
    public void kind11PrintsTheOwnerItselfAsThisCollection() {
        final CollectionOwner owner = new CollectionOwner() { };
        // The owner itself prints as "(this Collection)", the same text
        // AbstractCollection.toString uses for self-reference; other values print as their own
        // text.
        assertEquals("(this Collection)", new ForwardingFunction(11, owner).invoke(owner));
        assertEquals("12", new ForwardingFunction(11, owner).invoke(12));
    }

    @Test
    public void defaultKindRepliesSuccessOrTheErrorFromTheThrowable() {
        final ResultCallback callback = recorder(ResultCallback.class);
        // A null argument means success with a null result; a throwable becomes an error reply
        // with its simple class name, its message and its stack trace text.
        new ForwardingFunction(13, callback).invoke(null);
        new ForwardingFunction(13, callback).invoke(new IllegalStateException("closed"));
        assertEquals("success[null]", calls.get(0));
        assertTrue(calls.get(1).startsWith("error[IllegalStateException, closed, java.lang.IllegalStateException: closed"));
    }

    @Test
    public void kinds9And12TriggerTheActionAndCompleteTheSinkWithNull() {
        // Kind 9 ignores its argument and just runs the action; kind 12 ignores the throwable and
        // completes the sink with null.
        new ForwardingFunction(9, recorder(v4.NoArgAction.class)).invoke("token");
        new ForwardingFunction(12, recorder(results.ResultSink.class)).invoke(new IllegalStateException());
        assertEquals(List.of("invoke", "complete[null]"), calls);
    }

    @Test
    public void forwardingKindsReachTheirTargetOnce() {
        final e0_2 liveData = new e0_2();
        new ForwardingFunction(1, liveData).invoke(null);
        assertEquals(0L, liveData.value);
        final g0_2 holder = new g0_2();
        final OpenHelperCallback callback = new OpenHelperCallback() { };
        new ForwardingFunction(2, holder).invoke(callback);
        assertSame(callback, holder.g);
        assertEquals("made", new ForwardingFunction(3, recorder(q0_2.class)).invoke(new b_2()));
        final int[] types = {0, 2};
        // Kind 4 forwards its argument to the inner kind 5 function, which binds slot 1 with type
        // code 2, the long 0.
        new ForwardingFunction(4, new ForwardingFunction(5, statement(1, types, null, null)))
            .invoke(recorder(StatementBinder.class));
        final WorkDatabase database = new WorkDatabase();
        final UUID id = UUID.randomUUID();
        database.workStatus.put(id.toString(), "RUNNING");
        // Kind 6 looks up the status by the id's string form; kind 7 maps id strings to statuses
        // and leaves out ids without one, so "gone" is dropped.
        assertEquals("RUNNING", new ForwardingFunction(6, id).invoke(database));
        assertEquals(List.of("RUNNING"), new ForwardingFunction(7, List.of(id.toString(), "gone")).invoke(database));
        assertEquals("made", new ForwardingFunction(10, recorder(androidx.room.j_2.class)).invoke(null));
        // The first recorded call comes from kind 3 and is skipped, leaving the kind 4 bind and
        // then kind 10's no-argument invoke.
        assertEquals(List.of("bindLong[1, 0]", "invoke"), calls.subList(1, calls.size()));
    }
}
