/*
 * Holds a replaceable static Strategy; the field is volatile so every thread sees a replacement.
 */
package ads.identifier;

import android.annotation.TargetApi;

final public class StrategyHolder {
    public static volatile Strategy strategy = new DefaultStrategy();

    @TargetApi(28) public static void checkApi28() { }

    public static void checkLevel(int i) { }
}
