/*
 * Looks up the video views from an inflated root view once, in the constructor, and hands them out
 * through getters. Two surfaces, a plain SurfaceView and a GLSurfaceView, share the screen.
 * switchSurfaceVisibility shows one of them. getActiveSurfaceView then picks whichever one is
 * visible. The SurfaceHolder is read from the plain surface at construction time.
 */
package pl.welravex.nuviplayer.video.view;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import pl.redcdn.player.RedCdnSubtitlesLayout;
import pl.welravex.nuviplayer.R;
import pl.welravex.nuviplayer.base.BaseComponents;

public class VideoViewComponents extends BaseComponents {

  /**
   * Surface View used to display a video - by default.
   */
  private SurfaceView surfaceView;

  /**
   * OpenGL Surface View used to display a video.
   */
  private GLSurfaceView glSurfaceView;

  /**
   * Holder for {@link SurfaceView}.
   */
  private SurfaceHolder surfaceHolder;

  /**
   * Main layout with all components.
   */
  private FrameLayout mainVideoLayout;

  /**
   * Layout for main surface view.
   */
  private View surfaceContainer;

  /**
   * Layout used to display subtitles.
   */
  private RedCdnSubtitlesLayout subtitleLayout;

  public SurfaceView getSurfaceView() {
    return surfaceView;
  }

  public GLSurfaceView getGlSurfaceView() {
    return glSurfaceView;
  }

  /**
   * Replaces the GL view found at construction, so later switchSurfaceVisibility and
   * getActiveSurfaceView calls act on the new view.
   */
  public void setGlSurfaceView(GLSurfaceView glSurfaceView) {
    this.glSurfaceView = glSurfaceView;
  }

  public SurfaceHolder getSurfaceHolder() {
    return surfaceHolder;
  }

  public FrameLayout getMainVideoLayout() {
    return mainVideoLayout;
  }

  public View getSurfaceContainer() {
    return surfaceContainer;
  }

  public RedCdnSubtitlesLayout getSubtitleLayout() {
    return subtitleLayout;
  }

  /**
   * Exactly one surface ends up visible. The hidden one is GONE, so it also takes no layout space.
   * Passing true shows the plain surface and hides the GL one.
   */
  public void switchSurfaceVisibility(boolean showPlainSurface){
    surfaceView.setVisibility(showPlainSurface ? View.VISIBLE : View.GONE);
    glSurfaceView.setVisibility(showPlainSurface ? View.GONE : View.VISIBLE);
  }

  /**
   * The plain surface is checked first, so it wins if both happen to be visible. A GLSurfaceView
   * is a SurfaceView, so either can be returned. The result is null when neither is visible.
   */
  public SurfaceView getActiveSurfaceView() {
    if (surfaceView.getVisibility() == View.VISIBLE) {
      return surfaceView;
    } else if (glSurfaceView.getVisibility() == View.VISIBLE) {
      return glSurfaceView;
    }
    return null;
  }

  /**
   * Does nothing when no surface is visible. After both have been hidden, a call with true cannot
   * bring one back; switchSurfaceVisibility can.
   */
  public void setActiveSurfaceVisibility(boolean isVisible) {
    if (getActiveSurfaceView() != null) {
      getActiveSurfaceView().setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
  }

  public VideoViewComponents(View rootView) {
    initVideoComponents(rootView);
  }

  private void initVideoComponents(View rootView) {
    // Init base.
    init(rootView, R.id.core_video_layout);

    // Init video components.
    surfaceView = (SurfaceView) rootView.findViewById(R.id.core_surface_view);
    glSurfaceView = (GLSurfaceView) rootView.findViewById(R.id.core_gl_surface_view);

    surfaceContainer = rootView.findViewById(R.id.core_surface_container);
    mainVideoLayout = (FrameLayout) rootView.findViewById(R.id.core_main_video_layout);
    subtitleLayout = (RedCdnSubtitlesLayout) rootView.findViewById(R.id.core_subtitles);

    // Init SurfaceView's holder.
    surfaceHolder = surfaceView.getHolder();
  }
}
