/*
 * Keeps one image loader for the whole process and collects, for each engine, the cell view
 * classes and card classes keyed by their type string. init stores the loader in a static field,
 * so the cells of every engine share it until destory clears it. Each InnerBuilder gathers its
 * registrations, and build hands both maps to the new TangramEngine, which keeps them.
 */
package com.zalriria.tvcomponent.tangram;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zalriria.tvcomponent.tangram.dataparser.concrete.Card;
import com.zalriria.tvcomponent.tangram.util.IInnerImageSetter;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets up the page engines: init once with the host's image loader, then an InnerBuilder per engine with the
 * cell views and cards that its pages use.
 */
public class TangramBuilder {
    /**
     * Static, so one loader serves every engine; it is null before init and after destory.
     */
    private static IInnerImageSetter imageSetter;

    public static void init(Context context, IInnerImageSetter setter, Class<? extends ImageView> imageClass) {
        imageSetter = setter;
    }

    /**
     * Does nothing while no loader is set, so images simply stay unloaded.
     */
    public static void loadImage(ImageView view, String url) {
        if (imageSetter != null) {
            imageSetter.doLoadImageUrl(view, url);
        }
    }

    public static InnerBuilder newInnerBuilder(Context context) {
        return new InnerBuilder(context);
    }

    public static void destory() {
        imageSetter = null;
    }

    public static class InnerBuilder {
        private final Context context;
        private final Map<String, Class<? extends View>> cells = new HashMap<>();
        private final Map<String, Class<? extends Card>> cards = new HashMap<>();

        InnerBuilder(Context context) {
            this.context = context;
        }

        /**
         * Registering the same type twice keeps the last class.
         */
        public void registerCell(String type, Class<? extends View> viewClass) {
            cells.put(type, viewClass);
        }

        public void registerCard(String type, Class<? extends Card> cardClass) {
            cards.put(type, cardClass);
        }

        /**
         * Register every cell type before this, because the engine builds its list of view types
         * from the cell map's keys when it is made.
         */
        public TangramEngine build() {
            return new TangramEngine(context, cells, cards);
        }
    }
}
