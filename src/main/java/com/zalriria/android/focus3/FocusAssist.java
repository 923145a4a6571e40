package com.zalriria.android.focus3;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The focus helper of one window. Registered areas get told when the focus comes into them and
 * leaves them (and show their focus background while they hold it); rules may take a focus request
 * that comes into the window, and pick the next view of a directional move.
 */
public class FocusAssist {

    /** Told when the focus comes into a registered area, and when it leaves it. */
    public interface FocusListener {
        void onFocusIn(View currentFocusedView, View previousFocusedView, View sourceFocusView);

        void onFocusOut(View previousFocusedView, View currentFocusedView, View destFocusedView);
    }

    /** Takes a focus request that comes into the window; true when it handled it. */
    public interface RequestFocusRule {
        boolean requestFocus(int direction, Rect previewRect);
    }

    /** Picks the view a directional move goes to; suggest is what the framework would pick. */
    public interface FocusSearchRule {
        View applyRule(View focused, int direction, View suggest);
    }

    private static final Map<Window, FocusAssist> ASSISTS = new WeakHashMap<>();

    private static class Area {
        final FocusListener listener;
        final Drawable focusBackground;
        final Drawable normalBackground;

        Area(FocusListener listener, Drawable focusBackground, Drawable normalBackground) {
            this.listener = listener;
            this.focusBackground = focusBackground;
            this.normalBackground = normalBackground;
        }
    }

    private final Window window;
    private final Map<View, Area> areas = new LinkedHashMap<>();
    private final List<RequestFocusRule> requestFocusRules = new ArrayList<>();
    private final List<FocusSearchRule> focusSearchRules = new ArrayList<>();
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusChange =
            new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    dispatch(oldFocus, newFocus);
                }
            };

    private FocusAssist(Window window) {
        this.window = window;
        window.getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(focusChange);
    }

    /** The window's helper, made on first use. */
    public static FocusAssist obtain(Window window) {
        synchronized (ASSISTS) {
            FocusAssist assist = ASSISTS.get(window);
            if (assist == null) {
                assist = new FocusAssist(window);
                ASSISTS.put(window, assist);
            }
            return assist;
        }
    }

    /** Forgets the window's areas and rules (when its screen goes). */
    public static void release(Window window) {
        FocusAssist assist;
        synchronized (ASSISTS) {
            assist = ASSISTS.remove(window);
        }
        if (assist != null) {
            assist.window.getDecorView().getViewTreeObserver().removeOnGlobalFocusChangeListener(assist.focusChange);
            assist.areas.clear();
            assist.requestFocusRules.clear();
            assist.focusSearchRules.clear();
        }
    }

    public void register(View area) {
        register(area, null, null, null);
    }

    /**
     * The area shows focusBackground while the focus is in it, and normalBackground (or the one it
     * had) after.
     */
    public void register(View area, FocusListener listener, Drawable focusBackground, Drawable normalBackground) {
        if (area != null) {
            areas.put(area, new Area(listener, focusBackground,
                    normalBackground != null ? normalBackground : area.getBackground()));
        }
    }

    public void registerRequestFocusRule(RequestFocusRule rule) {
        if (!requestFocusRules.contains(rule)) {
            requestFocusRules.add(rule);
        }
    }

    public void unregisterRequestFocusRule(RequestFocusRule rule) {
        requestFocusRules.remove(rule);
    }

    public void registerFocusSearchRule(FocusSearchRule rule) {
        focusSearchRules.add(rule);
    }

    /**
     * A focus request that comes into the window: the rules in the order given, until one takes
     * it (a rule may unregister itself while it runs); else the window's first focusable view.
     */
    public boolean requestFocus(int direction, Rect previewRect) {
        for (RequestFocusRule rule : new ArrayList<>(requestFocusRules)) {
            if (rule.requestFocus(direction, previewRect)) {
                return true;
            }
        }
        View decor = window.getDecorView();
        return decor instanceof ViewGroup && decor.requestFocus(direction, previewRect);
    }

    /** The view a move in direction from focused goes to: the framework's pick, then each rule's. */
    public View focusSearch(View focused, int direction) {
        View root = window.getDecorView();
        View next = root instanceof ViewGroup
                ? FocusFinder.getInstance().findNextFocus((ViewGroup) root, focused, direction) : null;
        for (FocusSearchRule rule : focusSearchRules) {
            next = rule.applyRule(focused, direction, next);
        }
        return next;
    }

    private void dispatch(View oldFocus, View newFocus) {
        for (Map.Entry<View, Area> entry : new ArrayList<>(areas.entrySet())) {
            View area = entry.getKey();
            boolean wasIn = isWithin(oldFocus, area);
            boolean isIn = isWithin(newFocus, area);
            Area a = entry.getValue();
            if (wasIn && !isIn) {
                if (a.focusBackground != null) {
                    area.setBackground(a.normalBackground);
                }
                if (a.listener != null) {
                    a.listener.onFocusOut(oldFocus, newFocus, newFocus);
                }
            } else if (isIn && !wasIn) {
                if (a.focusBackground != null) {
                    area.setBackground(a.focusBackground);
                }
                if (a.listener != null) {
                    a.listener.onFocusIn(newFocus, oldFocus, oldFocus);
                }
            }
        }
    }

    private static boolean isWithin(View view, View area) {
        if (view == null) {
            return false;
        }
        if (view == area) {
            return true;
        }
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == area) {
                return true;
            }
        }
        return false;
    }
}
