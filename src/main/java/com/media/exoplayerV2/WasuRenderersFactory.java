/*
 * Builds the player's renderer array in a fixed order: a MediaCodec video renderer, a MediaCodec
 * audio renderer with an optional extension audio renderer loaded by reflection, a text renderer,
 * a metadata renderer, then whatever buildOtherRenderers adds. createRenderers calls the protected
 * build methods in that order, each appending to one shared list, so a subclass can override any
 * step. The extension renderer mode decides whether the extension class is looked up at all and
 * where it sits relative to the MediaCodec audio renderer. Constructor overloads chain to the
 * four-argument one, defaulting to no DRM manager, mode 0 and 5000 ms video joining time.
 */
package com.media.exoplayerV2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class WasuRenderersFactory implements RenderersFactory {

  /**
   * Source-retained marker with no value constraint, so any int is accepted; the code reads 0 as
   * no extensions, 2 as extension before MediaCodec audio and any other nonzero value as after it.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ExtensionRendererMode {}

  private final Context context;
  /**
   * Null unless a constructor is given one.
   */
  private final @Nullable DrmSessionManager drmSessionManager;
  /**
   * Mutable so setExtensionRendererMode can change it after construction; read on each
   * createRenderers call.
   */
  @ExtensionRendererMode private int extensionRendererMode;
  /**
   * Passed to the video renderer as its allowed joining time in milliseconds.
   */
  private final long allowedVideoJoiningTimeMs;

  public WasuRenderersFactory(Context context) {
    this(context, null);
  }

  public WasuRenderersFactory(
      Context context, @Nullable DrmSessionManager drmSessionManager) {
    this(context, drmSessionManager, 0);
  }

  public WasuRenderersFactory(
      Context context,
      @Nullable DrmSessionManager drmSessionManager,
      @ExtensionRendererMode int extensionRendererMode) {
    this(context, drmSessionManager, extensionRendererMode, 5000L);
  }

  public WasuRenderersFactory(
      Context context,
      @Nullable DrmSessionManager drmSessionManager,
      @ExtensionRendererMode int extensionRendererMode,
      long allowedVideoJoiningTimeMs) {
    this.context = context;
    this.extensionRendererMode = extensionRendererMode;
    this.allowedVideoJoiningTimeMs = allowedVideoJoiningTimeMs;
    this.drmSessionManager = drmSessionManager;
  }

  /**
   * Returns this for chaining; it must run before the player is built, since that is when
   * createRenderers reads the mode.
   */
  public WasuRenderersFactory setExtensionRendererMode(@ExtensionRendererMode int extensionRendererMode) {
    this.extensionRendererMode = extensionRendererMode;
    return this;
  }

  @Override
  public Renderer[] createRenderers(
      Handler eventHandler,
      VideoRendererEventListener videoRendererEventListener,
      AudioRendererEventListener audioRendererEventListener,
      TextOutput textRendererOutput,
      MetadataOutput metadataRendererOutput) {
    // The manager given at construction; ExoPlayer 2.12 and later hand DRM to the media source.
    DrmSessionManager drmSessionManager = this.drmSessionManager;
    // Order matters because the player addresses renderers by index and, for each track, tries
    // earlier renderers first.
    ArrayList<Renderer> renderersList = new ArrayList<>();
    buildVideoRenderers(
        context,
        drmSessionManager,
        allowedVideoJoiningTimeMs,
        eventHandler,
        videoRendererEventListener,
        extensionRendererMode,
        renderersList);
    buildAudioRenderers(
        context,
        drmSessionManager,
        buildAudioProcessors(),
        eventHandler,
        audioRendererEventListener,
        extensionRendererMode,
        renderersList);
    buildTextRenderers(
        context, textRendererOutput, eventHandler.getLooper(), extensionRendererMode, renderersList);
    buildMetadataRenderers(
        context,
        metadataRendererOutput,
        eventHandler.getLooper(),
        extensionRendererMode,
        renderersList);
    buildOtherRenderers(context, eventHandler, extensionRendererMode, renderersList);
    return renderersList.toArray(new Renderer[renderersList.size()]);
  }

  protected void buildVideoRenderers(
      Context context,
      @Nullable DrmSessionManager drmSessionManager,
      long allowedVideoJoiningTimeMs,
      Handler eventHandler,
      VideoRendererEventListener eventListener,
      @ExtensionRendererMode int extensionRendererMode,
      ArrayList<Renderer> out) {
    // The final 50 is how many dropped frames accumulate before the listener receives a
    // dropped-frames report.
    out.add(
        new MediaCodecVideoRenderer(
            context,
            MediaCodecSelector.DEFAULT,
            allowedVideoJoiningTimeMs,
            eventHandler,
            eventListener,
            50));
    // No extension video renderer is added in any mode; mode 0 just returns earlier.
    if (extensionRendererMode == 0) {
      return;
    }
    out.size();
  }

  /**
   * Builds audio renderers.
   *
   * @param context The {@link Context} associated with the player.
   * @param drmSessionManager An optional {@link DrmSessionManager}. May be null.
   * @param audioProcessors An array of {@link AudioProcessor}s passed to the renderers. May be empty.
   * @param eventHandler The handler for renderer events.
   * @param eventListener An event listener.
   * @param extensionRendererMode The extension renderer mode.
   * @param out A list to which the built renderers are appended.
   */
  protected void buildAudioRenderers(
          Context context,
          @Nullable DrmSessionManager drmSessionManager,
          AudioProcessor[] audioProcessors,
          Handler eventHandler,
          AudioRendererEventListener eventListener,
          @ExtensionRendererMode int extensionRendererMode,
          ArrayList<Renderer> out) {
    out.add(
            new MediaCodecAudioRenderer(
                    context,
                    MediaCodecSelector.DEFAULT,
                    eventHandler,
                    eventListener,
                    AudioCapabilities.getCapabilities(context),
                    audioProcessors));

    if (extensionRendererMode == 0) {
      return;
    }
    // With video and MediaCodec audio already added the size is 2, so mode 1 inserts the extension
    // at index 2, after MediaCodec audio, and mode 2 at index 1, before it, which makes the
    // extension the first choice.
    int extensionRendererIndex = out.size();
    if (extensionRendererMode == 2) {
      extensionRendererIndex--;
    }

    try {
      // Looked up by name so the build works without the extension present; the class needs a
      // public constructor taking Handler, AudioRendererEventListener and AudioProcessor[].
      Class<?> clazz =
              Class.forName("com.media.exoplayerV2.ext.a");
      Constructor<?> constructor = clazz.getConstructor(Handler.class,
              AudioRendererEventListener.class, AudioProcessor[].class);
      Renderer renderer =
              (Renderer)
                      constructor.newInstance(eventHandler, eventListener, audioProcessors);
      out.add(extensionRendererIndex, renderer);

      Log.i("WasuRenderersFactory", "Loaded FfmpegAudioRenderer.");
    } catch (ClassNotFoundException e) {
      // Extension class not present; continue without it.
    } catch (Exception e) {
      // The extension is present, but instantiation failed.
      throw new RuntimeException(e);
    }
  }

  protected void buildTextRenderers(
      Context context,
      TextOutput output,
      Looper outputLooper,
      @ExtensionRendererMode int extensionRendererMode,
      ArrayList<Renderer> out) {
    // Text cues are delivered to output on outputLooper, which createRenderers takes from the
    // event handler.
    out.add(new TextRenderer(output, outputLooper));
  }

  protected void buildMetadataRenderers(
      Context context,
      MetadataOutput output,
      Looper outputLooper,
      @ExtensionRendererMode int extensionRendererMode,
      ArrayList<Renderer> out) {
    // Metadata is delivered to output on outputLooper, the event handler's looper.
    out.add(new MetadataRenderer(output, outputLooper));
  }

  /**
   * Empty by default; the same array goes to the MediaCodec audio renderer and to any extension
   * audio renderer.
   */
  protected AudioProcessor[] buildAudioProcessors() {
    return new AudioProcessor[0];
  }

  /**
   * Empty hook for subclasses to append extra renderers after the metadata renderer.
   */
  protected void buildOtherRenderers(
      Context context,
      Handler eventHandler,
      @ExtensionRendererMode int extensionRendererMode,
      ArrayList<Renderer> out) {}
}
