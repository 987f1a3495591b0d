// Stand-in for WorkManager's WorkDatabase: each work's status by its id.
package androidx.work.impl;

import java.util.HashMap;
import java.util.Map;

public class WorkDatabase {
    public final Map<String, Object> workStatus = new HashMap<>();
}
