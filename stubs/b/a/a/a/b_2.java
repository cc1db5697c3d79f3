// Stand-in for the crash kit registry's logger (remote crash reporting, not served): a plain value.
package b.a.a.a;

public class b_2 {
    public b_2() {
    }

    public b_2(byte unused) {
    }
}
