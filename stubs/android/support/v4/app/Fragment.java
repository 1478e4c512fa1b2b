/* Stand-in for the Android support library: only the members the app calls, handing on to the framework. */
package android.support.v4.app;

/** Fragment on the framework's own. */
public class Fragment extends android.app.Fragment {
}
