// Stand-in for the crash kit registry's kit base type (remote crash reporting, not served).
package b.a.a.a;

public abstract class i {
}
