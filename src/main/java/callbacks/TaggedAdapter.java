package callbacks;

import android.content.Context;
import android.view.View;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;
import androidx.work.impl.WorkDatabase;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import io.flutter.util.ViewUtils;

import java.lang.reflect.Constructor;

/**
 * One class behind several callback interfaces. The kind picks the behaviour and fixes which type
 * target must hold, so a wrong pairing fails with ClassCastException when the method is called.
 */
public final class TaggedAdapter implements tasks.OnSuccessCallback, sqlitehelper.SupportOpenHelperFactory, ObjectConstructor, ViewUtils.ViewVisitor {
    public TaggedAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public sqlitehelper.SupportOpenHelper createOpenHelper(sqlitehelper.OpenHelperConfiguration configuration) {
        // Target must be a Context here, whatever the kind.
        return WorkDatabase.Companion.a((Context) this.target, configuration);
    }

    @Override
    public Object construct() {
        Object result;

            // Kind 3 treats target as a Class. Every other kind treats it as a Constructor.
            switch (this.kind) {
                case 3:
                    result = ConstructorConstructor.e((Class) this.target);
                    break;
                default:
                    result = ConstructorConstructor.s((Constructor) this.target);
            }

        return result;
    }

    @Override
    public void onSuccess(Object value) {

            // Kinds not listed here, including 3, fall to the default branch, which needs a
            // SignInCallback target.
            switch (this.kind) {
                case 0:
                    ((Dispatch) this.target).invoke(value);
                    return;
                case 2:
                    ((Dispatch) this.target).invoke(value);
                    return;
                case 5:
                    ((handlers.SuccessHandler) this.target).invoke(value);
                    return;
                case 7:
                    ((Dispatch) this.target).invoke(value);
                    return;
                case 8:
                    ((Dispatch) this.target).invoke(value);
                    return;
                case 10:
                    CredentialProviderPlayServicesImpl.$r8$lambda$wNyRQU4FRR3qZkFIXqBcIQRWXcc((credentialprovider.SignInRequest) this.target, value);
                    return;
                default:
                    CredentialProviderPlayServicesImpl.$r8$lambda$NQbSk4pvJcM237tlhW3qXRMIF0Y((credentialprovider.SignInCallback) this.target, value);
            }

    }

    @Override
    public boolean run(View view) {

        // This visitor needs a Class array target. The result only reports what ViewUtils returns
        // for the view.
        return ViewUtils.a((Class[]) this.target, view);

    }

    public final int kind;
    public final Object target;
}
