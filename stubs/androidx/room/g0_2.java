// Stand-in for an obfuscated Room class: holds the open helper's callback in g.
package androidx.room;

import sqlitehelper.OpenHelperCallback;

public class g0_2 {
    public OpenHelperCallback g;
}
