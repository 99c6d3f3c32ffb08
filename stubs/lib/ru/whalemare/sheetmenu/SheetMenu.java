/*
 * Stand-in for whalemare's SheetMenu (ru.whalemare.sheetmenu), which is not served: a sheet at the
 * bottom of the screen listing a menu resource's items; a tap hands that MenuItem to the listener.
 */
package ru.whalemare.sheetmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public class SheetMenu {

    private final Activity activity;
    private CharSequence title;
    private int menuRes;
    private MenuItem.OnMenuItemClickListener listener;

    private SheetMenu(Activity activity) {
        this.activity = activity;
    }

    public static SheetMenu with(Activity activity) {
        return new SheetMenu(activity);
    }

    public SheetMenu setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public SheetMenu setMenu(int menuRes) {
        this.menuRes = menuRes;
        return this;
    }

    public SheetMenu setClick(MenuItem.OnMenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        // A PopupMenu only serves to inflate the menu resource into real MenuItems.
        PopupMenu popup = new PopupMenu(activity, activity.getWindow().getDecorView());
        popup.getMenuInflater().inflate(menuRes, popup.getMenu());
        Menu menu = popup.getMenu();
        final List<MenuItem> items = new ArrayList<>();
        List<CharSequence> labels = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                items.add(item);
                labels.add(item.getTitle());
            }
        }
        // An AlertDialog moved to the bottom stands in for the library's bottom sheet dialog, so
        // it lists titles only, without the items' icons.
        AlertDialog sheet = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(labels.toArray(new CharSequence[0]), (dialog, which) -> {
                    if (listener != null) {
                        listener.onMenuItemClick(items.get(which));
                    }
                })
                .create();
        sheet.getWindow().setGravity(Gravity.BOTTOM);
        sheet.show();
    }
}
