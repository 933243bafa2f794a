/*
 * Drives the end-of-video credits screen that offers the next episode or a next movie. The
 * constructor takes the controller and credits layouts from NuviView; initViews then finds the
 * child views, sets up touch and click handling, loads a background and fills the texts from the
 * Info. showCredits hides the rating and media controls and can run a circle animation whose end
 * starts the next item. hideCredits restores the controls and calls the CreditsViewListener
 * according to the credits type and the NextEpisodeState. Whether credits are showing is kept in
 * the static isCreditsHidden flag, which all instances share.
 */
package pl.welravex.nuvinbtheme.controller.video;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.utils.Util;
import pl.welravex.nuvinbtheme.view.NuviView;
import pl.welravex.nuvinbtheme.view.animations.VideoCircleViewAnimation;
import pl.welravex.nuvinbtheme.view.fragment.credits.CreditsFragment;
import pl.welravex.nuvinbtheme.view.widget.PlayCircleView;
import pl.welravex.nuviplayer.types.NextEpisodeState;
import pl.welravex.nuviplayer.utils.ViewUtils;
import pl.welravex.nuviplayer.video.playlist.movie.Info;

import timber.log.Timber;

public class CreditsViewController {
	
	private AppCompatActivity activity;
	private View controllerLayout;
	private View creditsViewLayout;
	private NuviView nuviView;
	private CreditsViewListener creditsViewListener;
	private View creditsView;
	private TextView labelTextView;
	private TextView episodeDetailsTextView;
	private View mainLayout;
	/**
	 * Static, so it is shared by all instances and outlives any one controller. showCredits and
	 * hideCredits act only when this flag changes, so repeated calls do nothing.
	 */
	public static boolean isCreditsHidden = true;
	private PlayCircleView playCircleView;
	/**
	 * Length in milliseconds of the circle animation; when it ends, the next episode is started.
	 */
	private long animationDuration;
	private Info info;
	private CreditsFragment.CreditsType creditsType;
	private View playButton;
	private int fullWidth;
	private int fullHeight;

    /**
     * nuviView must already hold its view components, and creditsView must contain the ids used in
     * initFromResources, because initViews runs inside this constructor.
     */
    public CreditsViewController(AppCompatActivity activity, NuviView nuviView, long animationDuration,
                                 CreditsViewListener creditsViewListener, Info info, View creditsView, int fullWidth, int fullHeight,
                                 CreditsFragment.CreditsType creditsType){
    	this.activity = activity;
    	this.nuviView = nuviView;
    	this.creditsViewListener = creditsViewListener;
    	this.animationDuration = animationDuration;
    	this.info = info;
    	this.creditsView = creditsView;
        this.controllerLayout = nuviView.getViewComponents().getControllerLayout();
        this.creditsViewLayout = nuviView.getViewComponents().getCreditsLayout();
        this.fullWidth = fullWidth;
        this.fullHeight = fullHeight;
        this.creditsType = creditsType;
		initViews();
    }
	
	public void setBackgroundColor(int color){
		mainLayout.setBackgroundColor(color);
	}
	
	public void setBackgroundDrawable(Drawable drawable){
		mainLayout.setBackgroundDrawable(drawable);
	}
	
	private void setBackgroundUrl(String imageUrl){
			setBackgroundFromUrl(imageUrl);
	}
	
	private void calculateDimens() {
        activity.getResources().getDimension(R.dimen.nb_credits_margin_left);
        activity.getResources().getDimension(R.dimen.nb_credits_video_stub);
    }

	/**
	 * Marks credits as shown before hiding the rating and media controls. Without the animation
	 * nothing here starts the next item; that then waits for a play click or a touch on the
	 * controller layout.
	 */
	public void showCredits(boolean withAnimation){
        if(isCreditsHidden){
            isCreditsHidden = false;
            viewsVisibility(false);
            if(withAnimation){
                startCirclePlayAnimation();
            }
            controllerLayout.setVisibility(View.INVISIBLE);
        }
	}

	private void viewsVisibility(boolean visible){
		nuviView.getViewComponents().getRatingView().setVisibility(visible ? View.VISIBLE : View.GONE);
        nuviView.getViewComponents().getMediaControllerLayout().setVisibility(visible? View.VISIBLE : View.GONE);
    }
	
	/**
	 * With HIDDEN (back to the video), the rating and media controls are restored. With
	 * NOT_STARTED (play clicked or animation ended), they stay hidden and NEXT_EPISODE also gets
	 * onNextEpisodePlay. NEXT_EPISODE always gets the new state, while NEXT_MOVIE gets
	 * onSimilarProgramClicked whatever the state. The credits layout is hidden last in every case.
	 */
	private void hideCredits(NextEpisodeState nextEpisodeStartTime){
		if(!isCreditsHidden){
			isCreditsHidden = true;
			controllerLayout.setVisibility(View.VISIBLE);
			if(nextEpisodeStartTime == NextEpisodeState.HIDDEN) {
                viewsVisibility(true);
            }
            if(creditsViewListener != null && creditsType == CreditsFragment.CreditsType.NEXT_EPISODE) {
				creditsViewListener.changeNextEpisodeState(nextEpisodeStartTime);
				if(nextEpisodeStartTime == NextEpisodeState.NOT_STARTED){
					creditsViewListener.onNextEpisodePlay();
				}
			}else if(creditsViewListener != null && creditsType == CreditsFragment.CreditsType.NEXT_MOVIE){
				creditsViewListener.onSimilarProgramClicked();
			}
			creditsViewLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Order matters: views must be found before listeners are attached and before the background
	 * and texts are set, or those steps would use null fields.
	 */
	private void initViews() {
		initFromResources();
		initClickableElements();
		setBackgroundFromPlaylist();
		initDataFromPlaylist();
	}

	private void initClickableElements() {
		// Returns true for every touch, so touches on the credits layout are consumed there.
		mainLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		controllerLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch while credits show returns to the video. Returning false leaves the
				// event unconsumed for the layout's other handling.
				if(!isCreditsHidden) {
					hideCredits(NextEpisodeState.HIDDEN);
					creditsViewListener.onNextEpisodeBackToVideo();
				}
				return false;
			}
		});
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runNextEpisode();
			}
		});
	}

	private void initFromResources() {
		playCircleView = (PlayCircleView) creditsView.findViewById(R.id.nb_video_circle);
		mainLayout = creditsView.findViewById(R.id.nb_credits_main_layout);
		labelTextView = (TextView) creditsView.findViewById(R.id.nb_tv_label);
		episodeDetailsTextView = (TextView) creditsView.findViewById(R.id.nb_tv_episode_details);
		playButton = creditsView.findViewById(R.id.nb_credits_play_button);
	}
	
	/**
	 * Shared by the play button and the end of the animation; the isCreditsHidden check in
	 * hideCredits turns the later of the two into a no-op.
	 */
	private void runNextEpisode() {
		hideCredits(NextEpisodeState.NOT_STARTED);
	}
	/**
	 * With a null info the texts keep their layout defaults. The label uses the movie title when
	 * Util.isMovie says so, and the details scroll view is reset to the top.
	 */
	private void initDataFromPlaylist(){
		if(info != null) {
        Util.setValue(labelTextView, Util.isMovie(info) ? activity.getString(R.string.nb_credits_title_movie) :
				activity.getString(R.string.nb_credits_title));
		Util.setValue(episodeDetailsTextView, info.getDescription());
        ScrollView scroll = (ScrollView) creditsView.findViewById(R.id.nb_scroll_episode_details);
        scroll.fullScroll(View.FOCUS_UP);
        }
	}
	
	/**
	 * Any exception, such as a null info or media, is only logged and no background is set. The
	 * thumbnail URL is sized to the full screen.
	 */
	private void setBackgroundFromPlaylist(){
        try {
            setBackgroundUrl(Util.getImgUrlWithScreenDim(info.getMedia().getThumbnailBig(),
                    ViewUtils.getScreenWidth(Resources.getSystem()),
                    ViewUtils.getScreenHeight(Resources.getSystem()),null,null));
        }catch (Exception e){
            Timber.e(e.getMessage());
        }
	}
	
	/**
	 * Glide is bound to the activity and sets the background later, when the bitmap is ready; a
	 * null url loads nothing.
	 */
	private void setBackgroundFromUrl(String url) {
		if(url != null) {
			Glide.with(activity)
					.asBitmap()
					.load(url)
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
									Drawable d= new BitmapDrawable(activity.getResources(),resource);
									mainLayout.setBackgroundDrawable(d);
						}
					});
		}
	}

	/**
	 * Callbacks raised from hideCredits and from the controller-layout touch; which ones fire
	 * depends on the credits type and the NextEpisodeState.
	 */
	public static interface CreditsViewListener {
		public void onNextEpisodeBackToVideo();
		public void onNextEpisodePlay();
		public void onSimilarProgramClicked();
		public void changeNextEpisodeState(NextEpisodeState nextEpisodeState);
	}
	
	private void moveToBack(View currentView) {
		  ViewGroup parent = ((ViewGroup)currentView.getParent());
		  int index = parent.indexOfChild(currentView);
		  for(int i = 0; i < index; i++) {
		    View child = parent.getChildAt(i);
		    parent.bringChildToFront(child);
		  }
		}
	
	/**
	 * Runs a linear animation on playCircleView for animationDuration; when it ends, it starts the
	 * next episode just as the play button does.
	 */
	private void startCirclePlayAnimation(){
		VideoCircleViewAnimation animation = new VideoCircleViewAnimation(playCircleView);
		animation.setInterpolator(new LinearInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
                runNextEpisode();
			}
		});
		animation.setDuration(animationDuration);
		playCircleView.startAnimation(animation);
	}
}
