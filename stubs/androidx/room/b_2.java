// Stand-in for an obfuscated Room class: a database configuration that an open helper is made for.
package androidx.room;

public class b_2 {
}
