// Stand-in for an obfuscated Room class: b recalculates; this stand-in has nothing to recalculate.
package androidx.room;

public class y_2 {
    public void b() {
    }
}
