/* Stand-in for the crash-report kit's start call, under its obfuscated name: it reports nothing. */
package a.a.a.a;

import android.content.Context;

public class f {
    public static void a(Context context, com.a.a.a_2... kits) {
    }
}
