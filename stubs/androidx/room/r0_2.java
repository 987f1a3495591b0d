// Stand-in for an obfuscated Room class: an invalidation store. c counts observers, p flags a
// pending refresh, l is the database whose scope the refresh runs in and s the executor it runs on.
package androidx.room;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class r0_2 {
    public int c;
    public final AtomicBoolean p = new AtomicBoolean(false);
    public Database l;
    public Executor s;

    public interface Database {
        Object getCoroutineScope();
    }
}
