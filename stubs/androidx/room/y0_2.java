// Stand-in for an obfuscated Room class: a compiled query's arguments. r is the slot count; q holds
// each slot's type code (1 null, 2 long, 3 double, 4 text, 5 blob) and m, n, o, p its long, double,
// text and blob value, all indexed by 1-based slot.
package androidx.room;

public class y0_2 {
    public int r;
    public int[] q;
    public long[] m;
    public double[] n;
    public String[] o;
    public byte[][] p;
}
