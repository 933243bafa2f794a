/*
 * Shows a list of episodes as fixed-size horizontal cards, sized from the screen width, and
 * highlights one current card with its description and a circular countdown. When the countdown
 * finishes and stopAnimate is still false, the listener is asked to start the episode at
 * currentPosition. The adapter keeps the current card's holder in viewHolder so that
 * showCurrentItem can reset that card before styling a new one. A tap on a card gives the holder
 * and its position to the listener. Thumbnails load through Glide into the card background, and a
 * view tag keeps a recycled card from getting an older image.
 */
package pl.welravex.nuvinbtheme.view.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.model.ThemeTypeColor;
import pl.welravex.nuvinbtheme.utils.Util;
import pl.welravex.nuvinbtheme.view.animations.VideoCircleViewAnimation;
import pl.welravex.nuvinbtheme.view.widget.PlayCircleView;
import pl.welravex.nuviplayer.utils.ViewUtils;
import pl.welravex.nuviplayer.video.playlist.movie.Info;

public class PlaylistEpisodeAdapter extends RecyclerView.Adapter<PlaylistEpisodeAdapter.PlaylistEpisodeViewHolder> {

    private static final float DIV_FACTOR = 3.1f; //number of main items visible at the time
    /**
     * Card height is three quarters of its width, e.g. 348 px wide gives 261 px high.
     */
    private static final float RATIO_FACTOR = 0.75f;

    private final Activity activity;
    private final IEpisodeListener mListener;
    private List<Info> mItems;
    /**
     * Holder of the card shown as current; set when the current position is bound and replaced by
     * showCurrentItem.
     */
    private PlaylistEpisodeViewHolder viewHolder;
    /**
     * Index into mItems of the highlighted episode; clicks and showCurrentItem change it, and the
     * countdown's end callback reads it to choose which episode to start.
     */
    private int currentPosition;
    private long playCircleAnimationDuration;
    /**
     * When true, binding the current card shows a full circle with no countdown, and a countdown
     * already running does not start an episode when it ends.
     */
    private boolean stopAnimate;
    private final int padding;
    private final int itemWidth;
    private final int itemHeight;
    /**
     * Only the card at this position gets padding around its main view.
     */
    private int initialPosition;
    private ThemeTypeColor themeTypeColor;

    /**
     * items must not be null; currentPosition and initialPosition are indices into it.
     */
    public PlaylistEpisodeAdapter(Activity activity, long playCircleAnimationDuration, List<Info> items, int currentPosition, int initialPosition, ThemeTypeColor themeTypeColor, IEpisodeListener listener) {
        if (items == null) {
            throw new IllegalArgumentException("modelData must not be null");
        }
        this.activity = activity;
        this.playCircleAnimationDuration = playCircleAnimationDuration;
        mItems = items;
        mListener = listener;
        this.currentPosition = currentPosition;
        this.initialPosition = initialPosition;
        padding = activity.getResources().getDimensionPixelOffset(R.dimen.playlist_main_padding);
        // Width is the system screen width divided by 3.1 but never less than the dimension
        // resource, e.g. a 1080 px screen gives 348 px when the resource is smaller.
        itemWidth = Math.max((int) (ViewUtils.getScreenWidth(Resources.getSystem()) / DIV_FACTOR),
                activity.getResources().getDimensionPixelSize(R.dimen.playlist_episode_item_width));
        itemHeight = (int) (itemWidth * RATIO_FACTOR);
        this.themeTypeColor = themeTypeColor;
    }

    @NonNull
    @Override
    public PlaylistEpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nb_playlist_episode_item, parent, false);
        return new PlaylistEpisodeViewHolder(itemView, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull PlaylistEpisodeViewHolder holder, int position) {

        setBackgroundFromUrl(holder.mMainView, mItems.get(position).getMedia().getThumbnailSmall());
        holder.mTitle.setText(String.format(activity.getString(R.string.nb_playlist_episode_item_text), String.valueOf(mItems.get(position).getEpisodeNumber())));
        holder.mDetails.setText(mItems.get(position).getDescription());
        Util.setElipse(holder.mDetails);
        // Description and circle are visible only on the current card; other cards keep their
        // space but are hidden.
        holder.mDetails.setVisibility((currentPosition == position) ? View.VISIBLE : View.INVISIBLE);
        holder.mCircleView.setVisibility((currentPosition == position) ? View.VISIBLE : View.INVISIBLE);

        if (currentPosition == position) {
            viewHolder = holder;
            if (!stopAnimate) {
                // The countdown restarts each time the current card is bound, for example when it
                // scrolls back into view.
                startCirclePlayAnimation(holder);
            } else {
                // An angle of 360 draws the circle fully closed, the resting state with no
                // countdown.
                holder.mCircleAnimation.setAngle(360f);
            }
        } else {
            holder.mCircleAnimation.setAngle(360f);
            // Recycled cards may still carry bold white text from showCurrentItem, so the layout's
            // original colours saved in the holder are restored.
            holder.mTitle.setTypeface(null, Typeface.NORMAL);
            holder.mTitle.setTextColor(holder.mTitleColors);
        }
        if (position == initialPosition) {
            holder.mWrapperMainView.setPadding(padding, padding, padding, padding);
        } else {
            // Padding is reset explicitly because a recycled holder may have been the initial
            // card.
            holder.mWrapperMainView.setPadding(0, 0, 0, 0);
        }

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Clears the styling on the previous current card, styles the given card, then records both; a
     * null holder only clears the old card while currentPosition is still updated.
     */
    public void showCurrentItem(PlaylistEpisodeViewHolder holder, int currentPosition) {

        if (viewHolder != null) {
            viewHolder.mDetails.setVisibility(View.INVISIBLE);
            viewHolder.mCircleView.setVisibility(View.INVISIBLE);
            viewHolder.mTitle.setTypeface(null, Typeface.NORMAL);

            // A running countdown is cancelled only when stopAnimate is set; otherwise it keeps
            // running on the old card.
            if (stopAnimate) {
                viewHolder.mCircleAnimation.clearAnimation();
            }
            // A partly drawn circle is closed and laid out again so the old card does not keep a
            // half-finished ring.
            if(viewHolder.mCircleAnimation.getAngle() < 360f) {
                viewHolder.mCircleAnimation.setAngle(360f);
                viewHolder.mCircleAnimation.requestLayout();
            }
        }
        if (holder != null) {
            holder.mDetails.setVisibility(View.VISIBLE);
            holder.mCircleView.setVisibility(View.VISIBLE);
            holder.mTitle.setTypeface(null, Typeface.BOLD);
            holder.mTitle.setTextColor(Color.WHITE);
            // The new current card shows a full circle; no countdown is started here.
            holder.mCircleAnimation.setAngle(360f);
        }
        this.currentPosition = currentPosition;
        viewHolder = holder;
    }

    /**
     * The countdown runs for the duration given to the constructor and is attached to the holder's
     * circle view.
     */
    private void startCirclePlayAnimation(PlaylistEpisodeViewHolder holder) {
        VideoCircleViewAnimation circleAnimation = new VideoCircleViewAnimation(holder.mCircleAnimation);
        circleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!stopAnimate) {
                    // currentPosition is read when the countdown ends, not when it starts, so the
                    // episode started is the one current at that moment.
                    mListener.startEpisode(mItems.get(currentPosition).getEpisodeId());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        circleAnimation.setDuration(playCircleAnimationDuration);
        holder.mCircleAnimation.startAnimation(circleAnimation);
    }

    /**
     * Only later binds and end callbacks read this flag; setting it does not by itself stop a
     * running countdown.
     */
    public void setStopAnimate(boolean stopAnimate) {
        this.stopAnimate = stopAnimate;
    }

    public boolean isStopAnimate() {
        return stopAnimate;
    }

    interface IEpisodeListener {
        void setSelectedEpisodeOrStartEpisode(PlaylistEpisodeViewHolder holder, int currentSeason);

        void startEpisode(String episodesId);
    }

    /**
     * Inner class, because it reads the adapter's itemWidth, itemHeight, themeTypeColor and
     * currentPosition.
     */
    public class PlaylistEpisodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final IEpisodeListener mListener;
        final RelativeLayout mMainView;
        final TextView mTitle;
        final ColorStateList mTitleColors;
        final TextView mDetails;
        final FrameLayout mCircleView;
        final PlayCircleView mCircleAnimation;
        final ImageView mPlayImage;
        final RelativeLayout mMain;
        final LinearLayout mWrapperMainView;

        PlaylistEpisodeViewHolder(View view, IEpisodeListener listener) {
            super(view);
            mListener = listener;
            mMain = view.findViewById(R.id.nb_main_episode_item);
            // Card size is fixed once, when the holder is created, from the values computed in the
            // constructor.
            mMain.getLayoutParams().width = itemWidth;
            mMain.getLayoutParams().height = itemHeight;
            mWrapperMainView = view.findViewById(R.id.nb_layout_wrapper_playlist);
            mTitle = view.findViewById(R.id.nb_playlist_episode_item_text);
            // Saved before any restyling so onBindViewHolder can restore the default title
            // colours.
            mTitleColors = mTitle.getTextColors();
            mMainView = view.findViewById(R.id.nb_playlist_episode_item_main_layout);
            mCircleView = view.findViewById(R.id.nb_playlist_episode_item_circle_view);
            mCircleAnimation = view.findViewById(R.id.nb_playlist_episode_item_circle_animation);
            mPlayImage = view.findViewById(R.id.nb_playlist_episode_item_circle_image);
            mDetails = view.findViewById(R.id.nb_playlist_episode_item_details);
            mCircleAnimation.applyTheme(themeTypeColor);
            mMainView.setOnClickListener(this);
            mPlayImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the holder is
            // detached or an update is pending. Such a click is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // currentPosition is updated before the listener runs, so the listener and any later
            // countdown end see the clicked position.
            currentPosition = getAdapterPosition();
            // The card area and the play image take the same path.
            if (v.getId() == mMainView.getId() || v.getId() == mPlayImage.getId()) {
                currentPosition = getAdapterPosition();
                mListener.setSelectedEpisodeOrStartEpisode(this, currentPosition);
                return;
            }

        }
    }

    private void setBackgroundFromUrl(final View view, final String url) {

        // With a null view or URL the call does nothing and the current background stays.
        if (view == null || url == null) {
            return;
        }
        // The tag records the latest URL requested for this view; the check in the callback drops
        // a result whose URL no longer matches, as happens when the view was rebound.
        view.setTag(url);

        Glide.with(activity)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (!url.equals(view.getTag())) {
                            return;
                        }
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.getResources(), resource);
                        // setBackground exists from API 16; older versions use
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            view.setBackground(bitmapDrawable);
                        } else {
                            view.setBackgroundDrawable(bitmapDrawable);
                        }
                    }
                });
    }
}
