// Stand-in for an obfuscated lifecycle class: a lifecycle registry; e takes an event.
package androidx.lifecycle;

public class v_2 {
    public m_2 lastEvent;

    public void e(m_2 event) {
        lastEvent = event;
    }
}
