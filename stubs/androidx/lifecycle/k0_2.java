// Stand-in for an obfuscated lifecycle class: the app's process lifecycle. m counts resumed and l
// started activities; n says pause was sent, o that stop was; q is the registry that events go to.
package androidx.lifecycle;

public class k0_2 {
    public int l;
    public int m;
    public boolean n;
    public boolean o;
    public v_2 q = new v_2();
}
