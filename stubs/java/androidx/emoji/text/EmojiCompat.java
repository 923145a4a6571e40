/*
 * Stand-in for androidx.emoji's EmojiCompat (no registry here serves androidx.emoji): init with a config,
 * setReplaceAll, registerInitCallback. It holds no emoji font and replaces no characters; init ends at once
 * and tells the registered callbacks that it is initialized.
 */
package androidx.emoji.text;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class EmojiCompat {
    private static volatile EmojiCompat instance;
    private final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
    }

    public static EmojiCompat init(@NonNull Config config) {
        if (instance == null) {
            synchronized (EmojiCompat.class) {
                if (instance == null) {
                    instance = new EmojiCompat(config);
                    for (InitCallback callback : config.callbacks) {
                        // Callbacks run at once on the caller's thread, under the class lock,
                        // unlike the library, which posts them to the main thread after the font
                        // loads.
                        callback.onInitialized();
                    }
                }
            }
        }
        return instance;
    }

    public static EmojiCompat get() {
        if (instance == null) throw new IllegalStateException("EmojiCompat is not initialized.");
        return instance;
    }

    public CharSequence process(CharSequence text) {
        return text;
    }

    public abstract static class InitCallback {
        public void onInitialized() {
        }

        public void onFailed(@Nullable Throwable throwable) {
        }
    }

    public abstract static class Config {
        final List<InitCallback> callbacks = new ArrayList<>();
        boolean replaceAll;

        protected Config() {
        }

        public Config setReplaceAll(boolean replaceAll) {
            this.replaceAll = replaceAll;
            return this;
        }

        public Config registerInitCallback(@NonNull InitCallback callback) {
            callbacks.add(callback);
            return this;
        }
    }
}
