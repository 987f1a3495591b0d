// Stand-in for an obfuscated lifecycle class: the lifecycle events that are called.
package androidx.lifecycle;

public enum m_2 {
    ON_PAUSE,
    ON_STOP
}
