// Stand-in for an obfuscated lifecycle class: a lifecycle registry; e takes an event. This
// stand-in has no observers to tell.
package androidx.lifecycle;

public class v_2 {
    public void e(m_2 event) {
    }
}
