// Stand-in for an obfuscated fragment-library throwable: thrown where no branch matches.
package androidx.fragment.app;

public class g0_2 extends RuntimeException {
}
