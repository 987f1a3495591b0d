// Stand-in for an obfuscated Room class: makes the open helper for a configuration.
package androidx.room;

public interface q0_2 {
    Object createOpenHelper(b_2 configuration);
}
