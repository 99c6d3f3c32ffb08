/*
 * Stand-in for GrenderG's Toasty (es.dmoral.toasty), which is not served: styled
 * error and warning toasts, here plain platform Toasts.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    /** withIcon asks for the library's icon; a plain text Toast has none. */
    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    /**
     * withIcon is ignored here too; the library shows its warning icon when it is true.
     */
    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
