/*
 * Reads the raw appfilter XML resource and collects each item's component as "package/activity"
 * into a static list, which AppListLoader reads through getComponents(). Entries accumulate across
 * calls, so loading twice stores duplicates.
 */
package dratavan.theme.pulse.util;

import android.content.Context;

import com.crash.report.CrashReporter;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import dratavan.theme.pulse.R;

public final class AppFilterParser {

    /**
     * Shared and mutable, filled only by loadAppFilter, and empty until that has run.
     */
    public static ArrayList<String> components = new ArrayList<>();

    public static void loadAppFilter(final Context context)
    {
        try {
            final XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            final XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
            xmlPullParser.setInput(context.getResources().openRawResource(R.raw.appfilter), (String)null);

            int value = xmlPullParser.getEventType();
            // Event 1 is XmlPullParser.END_DOCUMENT and event 2 is START_TAG. The name is only used
            // on START_TAG, so a null name on text events is never dereferenced.
            while (value != 1) {
                final String name = xmlPullParser.getName();
                switch (value) {
                    case 2:
                        if (name.equals("item")) {
                            try {
                                // strip the leading "ComponentInfo{" and the trailing "}" of the component
                                String componentD = xmlPullParser.getAttributeValue(null, "component").split("/")[1];
                                // Example: "ComponentInfo{com.example/com.example.Main}" splits
                                // into "ComponentInfo{com.example" and "com.example.Main}".
                                // Dropping the last character gives com.example.Main.
                                componentD = componentD.substring(0, componentD.length() - 1);

                                String componentP = xmlPullParser.getAttributeValue(null, "component").split("/")[0];
                                // Dropping the first 14 characters removes "ComponentInfo{",
                                // leaving com.example, so the stored entry is
                                // com.example/com.example.Main.
                                componentP = componentP.substring(14, componentP.length());

                                components.add(componentP + "/" + componentD);
                            }
                            catch (ArrayIndexOutOfBoundsException | StringIndexOutOfBoundsException ex) {
                                // A component with no slash, or with too short a first part, is
                                // logged and skipped, and parsing goes on with the next event.
                                ex.printStackTrace();
                                CrashReporter.getInstance().core.logException(ex);
                                xmlPullParser.getAttributeValue(null, "component");
                            }
                        }
                        break;
                }

                // advance to the next parser event
                value = xmlPullParser.next();

            }
        }
        catch (IOException | XmlPullParserException ex) {
            // An I/O or XML error ends parsing early, and entries added before it stay in the
            // list.
            ex.printStackTrace();
            CrashReporter.getInstance().core.logException(ex);
        }

    }

    // this should allow this to be used elsewhere
    public static ArrayList<String> getComponents() {
        return components;
    }
}
