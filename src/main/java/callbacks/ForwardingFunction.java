package callbacks;

import androidx.lifecycle.e0_2;
import androidx.room.g0_2;
import androidx.room.q0_2;
import androidx.room.y0_2;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.utils.PreferenceUtils;
import androidx.work.impl.utils.StatusRunnable;

import collections.CollectionOwner;

import credentialerrors.CredentialError;

import functions.OneArgFunction;

import intents.IntentCallbackProvider;
import intents.IntentErrorRunnable;

import java.util.List;
import java.util.UUID;

import results.ResultSink;

import sqlitebinding.StatementBinder;

import sqlitehelper.OpenHelperCallback;

import runtime.UnitSingleton;

import v4.NoArgAction;
import v4.ResultCallback;
import v4.ResultErrors;

/**
 * A one-argument function whose behaviour is chosen by kind. Target must hold the type that kind
 * casts it to, and p1 likewise.
 */
public final class ForwardingFunction implements OneArgFunction {
    /**
     * payload is not stored, so this constructor behaves like the two-argument one.
     */
    public ForwardingFunction(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
    }

    public ForwardingFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object p1) {

            switch (this.kind) {
                case 0:

                    CallbackProvider owner = (CallbackProvider) this.target;
                    CredentialError error = (CredentialError) p1;
                    // Posted to the owner's executor rather than calling back inline.
                    owner.executor().execute(new ErrorDispatcher(owner, error, 1));

                    return UnitSingleton.INSTANCE;
                case 1:

                    ((e0_2) this.target).j(PreferenceUtils.a((Long) p1));
                    return UnitSingleton.INSTANCE;
                case 2:

                    g0_2 holder = (g0_2) this.target;
                    OpenHelperCallback callback = (OpenHelperCallback) p1;
                    // Only stores the callback on the holder; nothing is opened here.
                    holder.g = callback;

                    return UnitSingleton.INSTANCE;
                case 3:

                    q0_2 helperFactory = (q0_2) this.target;
                    androidx.room.b_2 configuration = (androidx.room.b_2) p1;
                    return helperFactory.createOpenHelper(configuration);
                case 4:

                    ForwardingFunction bindersWithSideEffects = (ForwardingFunction) this.target;
                    StatementBinder bindersFromStatement = (StatementBinder) p1;

                    // Wraps the binder and forwards it to another ForwardingFunction, which is why
                    // target has this type.
                    bindersWithSideEffects.invoke(new androidx.room.a_2(bindersFromStatement));

                    return UnitSingleton.INSTANCE;
                case 5:

                    y0_2 compiledStatement = (y0_2) this.target;
                    StatementBinder binder = (StatementBinder) p1;

                    // Slots are 1-based like SQLite parameters, and the value arrays are read at
                    // the same index. For example, count 3 binds slots 1, 2 and 3, so each array
                    // needs at least 4 entries. A count of 0 binds nothing.
                    int count = compiledStatement.r;
                    if (1 <= count) {

                        int index = 1;
                        while (true) {

                            // Each slot's type code selects how its value is bound.
                            switch (compiledStatement.q[index]) {
                                case 1:

                                    // A type code outside 1 to 5 matches no case, and that slot is
                                    // left unbound.
                                    binder.bindNull(index);
                                    break;
                                case 2:

                                    binder.bindLong(index, compiledStatement.m[index]);
                                    break;
                                case 3:

                                    binder.bindDouble(index, compiledStatement.n[index]);
                                    break;
                                case 4:

                                    String text = compiledStatement.o[index];
                                    // A null text or blob stops binding at this slot and returns
                                    // null instead of Unit. Earlier slots stay bound.
                                    if (text == null) {
                                        io.flutter.plugin.editing.a_2.i("Required value was null.");
                                        return null;
                                    }
                                    binder.bindText(index, text);
                                    break;
                                case 5:

                                    byte[] blob = compiledStatement.p[index];
                                    if (blob == null) {
                                        io.flutter.plugin.editing.a_2.i("Required value was null.");
                                        return null;
                                    }
                                    binder.bindBlob(index, blob);
                                    break;
                            }

                            // The check comes after binding, so the last slot (index equal to
                            // count) is bound before the loop exits.
                            if (index == count) {
                                break;
                            }
                            index++;
                        }
                    }

                    return UnitSingleton.INSTANCE;
                case 6:

                    WorkDatabase workDatabase = (WorkDatabase) p1;
                    UUID workId = (UUID) this.target;

                    return StatusRunnable.e(workId, workDatabase);
                case 7:

                    WorkDatabase workDatabase2 = (WorkDatabase) p1;
                    List workSpecIdList = (List) this.target;

                    return StatusRunnable.c(workSpecIdList, workDatabase2);
                case 8:

                    IntentCallbackProvider intentCallbackProvider = (IntentCallbackProvider) this.target;
                    CredentialError error2 = (CredentialError) p1;
                    intentCallbackProvider.executor().execute(new IntentErrorRunnable(intentCallbackProvider, error2, 2));

                    return UnitSingleton.INSTANCE;
                case 9:

                    NoArgAction tokenUpdater = (NoArgAction) this.target;
                    String newToken = (String) p1;
                    // The new token is not passed on; the action is only triggered.
                    tokenUpdater.invoke();
                    return UnitSingleton.INSTANCE;
                case 10:

                    androidx.room.j_2 jobTask = (androidx.room.j_2) this.target;

                    return jobTask.invoke();
                case 11:

                    CollectionOwner setRef = (CollectionOwner) this.target;
                    // Keeps a collection that contains itself from recursing while printing.
                    return p1 == setRef ? "(this Collection)" : String.valueOf(p1);
                case 12:

                    ResultSink sink = (ResultSink) this.target;
                    Throwable cause = (Throwable) p1;

                    // The cause is ignored, and the sink completes with null either way.
                    sink.complete(null);
                    return UnitSingleton.INSTANCE;
                default:

                    Throwable throwable = (Throwable) p1;
                    ResultCallback callback2 = (ResultCallback) this.target;

                    // A null throwable means success with a null result.
                    if (throwable == null) {
                        callback2.success(null);
                    } else {
                        ResultErrors.failWith(callback2, throwable);
                    }
                    return UnitSingleton.INSTANCE;
            }

    }

    public final int kind;
    public final Object target;
}
