// Stand-in for an obfuscated lifecycle live-data class: j sets the value that it holds.
package androidx.lifecycle;

public class e0_2 {
    public Object value;

    public void j(Object value) {
        this.value = value;
    }
}
