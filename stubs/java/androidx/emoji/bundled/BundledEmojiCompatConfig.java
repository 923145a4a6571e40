/*
 * Stand-in for androidx.emoji's BundledEmojiCompatConfig (the config over the emoji font bundled in the
 * emoji-bundled library, which no registry here serves): see EmojiCompat.
 */
package androidx.emoji.bundled;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.emoji.text.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {
    /**
     * Ignores context and loads no bundled font, unlike the library's config.
     */
    public BundledEmojiCompatConfig(@NonNull Context context) {
    }
}
