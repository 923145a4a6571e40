/*
 * Configures Glide for the app: manifest module scanning is off, no modules are excluded, and
 * every RequestManager is a GlideRequests. Glide loads this class by its fixed name through
 * reflection and calls its one-Context constructor.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.nornezo.tv.etc.glide.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * The TV app's Glide module, as Glide's annotation processor would write it: Glide finds it by this
 * name and makes its request managers as GlideRequests.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // false means that modules declared in the manifest are not looked up.
        return false;
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // Every RequestManager that Glide builds through this factory is a GlideRequests
                // made from the same four arguments.
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
