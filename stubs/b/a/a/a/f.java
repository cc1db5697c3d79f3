// Stand-in for a setting handed to the crash kit registry (remote crash reporting, not served); d is its default.
package b.a.a.a;

public class f {
    public static final f d = new f();
}
