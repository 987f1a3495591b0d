// Stand-in for WorkManager's WorkDatabase: each work's status by its id, and Companion.a, which
// makes the work database's open helper for a context and a configuration.
package androidx.work.impl;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import sqlitehelper.OpenHelperConfiguration;
import sqlitehelper.SupportOpenHelper;

/**
 * A plain class with a map here; WorkManager's WorkDatabase is an abstract Room database.
 */
public class WorkDatabase {
    public final Map<String, Object> workStatus = new HashMap<>();

    public static final class Companion {
        public static SupportOpenHelper a(Context context, OpenHelperConfiguration configuration) {
            return new OpenHelper(context, configuration);
        }
    }

    /** The work database's open helper. */
    public static final class OpenHelper implements SupportOpenHelper {
        public final Context context;
        public final OpenHelperConfiguration configuration;

        OpenHelper(Context context, OpenHelperConfiguration configuration) {
            this.context = context;
            this.configuration = configuration;
        }
    }
}
