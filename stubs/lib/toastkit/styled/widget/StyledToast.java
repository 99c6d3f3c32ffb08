/*
 * Stand-in for toastkit's StyledToast (toastkit.styled.widget), which is not served: styled
 * error and warning toasts, here plain platform Toasts.
 */
package toastkit.styled.widget;

import android.content.Context;
import android.widget.Toast;

public class StyledToast {

    /** withIcon asks for the library's icon; a plain text Toast has none. */
    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
