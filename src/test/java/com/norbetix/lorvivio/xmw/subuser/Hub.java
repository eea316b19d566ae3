package com.norbetix.lorvivio.xmw.subuser;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.norbetix.lorvivio.xmw.componentDraw.MenuObject;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;

import java.util.HashMap;

import support.Backend;

/** Reaching screens from the hub the way the app does, for the sub-users, POD and gold card tests. */
public final class Hub {
    private Hub() {
    }

    /** The entry of the menu the server sent whose FORM_ID is formId. */
    public static MenuObject menuEntry(String formId) {
        HashMap<?, ?> groups = ClientVariable.getInstance(ClientVariable.currentModuleContext())
                .getCLIENT_LOGIN_RESPONSE().getMenuDetail();
        for (Object group : groups.values()) {
            MenuObject menu = new MenuObject(group);
            if (menu.getChildMenus() != null) {
                for (Object child : menu.getChildMenus()) {
                    if (formId.equals(((MenuObject) child).getFormId())) {
                        return (MenuObject) child;
                    }
                }
            }
        }
        throw new AssertionError("no menu entry " + formId);
    }

    /** The fragment shown under the tag, once its view is there. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(MainFragmentActivity hub, String tag) {
        Backend.waitUntil(() -> {
            Fragment f = hub.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return (T) hub.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The newest fragment of exactly this class, once its view is there. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(MainFragmentActivity hub, Class<T> type) {
        final Fragment[] found = new Fragment[1];
        Backend.waitUntil(() -> {
            found[0] = null;
            for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
                if (f.getClass() == type && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    /** Measures and lays out a view on a phone-sized area, as a frame would. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }
}
