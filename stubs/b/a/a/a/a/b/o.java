// Stand-in for the crash kit registry's id manager (remote crash reporting, not served): nothing is sent.
package b.a.a.a.a.b;

import android.content.Context;

import java.util.Collection;

public class o {
    public o(Context context, String packageName, String installerName, Collection kits) {
    }
}
