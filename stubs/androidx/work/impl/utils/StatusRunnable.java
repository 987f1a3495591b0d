// Stand-in for WorkManager's StatusRunnable: reads work statuses from the work database.
package androidx.work.impl.utils;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class StatusRunnable {
    /** The status of one work, null when the database lacks it. */
    public static Object e(UUID id, WorkDatabase workDatabase) {
        return workDatabase.workStatus.get(id.toString());
    }

    /** The statuses of the works with these ids that the database holds. */
    public static List<Object> c(List<?> ids, WorkDatabase workDatabase) {
        final List<Object> statuses = new ArrayList<>();
        for (Object id : ids) {
            final Object status = workDatabase.workStatus.get(String.valueOf(id));
            if (status != null) statuses.add(status);
        }
        return statuses;
    }
}
