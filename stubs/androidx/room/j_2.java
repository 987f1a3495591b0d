// Stand-in for an obfuscated Room class: a job whose invoke gives its result.
package androidx.room;

public interface j_2 {
    Object invoke();
}
