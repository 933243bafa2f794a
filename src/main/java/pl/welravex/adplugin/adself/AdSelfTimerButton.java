/*
 * Shows a timer's animation frames and, when tapped, switches the timer between paused and
 * running. initView stores the listener and, only for timers placed "main", sizes and positions
 * the view from the Timer model and installs the click handler, provided both frame lists exist.
 * changeBackgroundFrameByTick, called with elapsed seconds, records the tick and picks the
 * matching pause-list frame. The click handler reuses that tick to pick a frame from the play or
 * pause list and tells the listener.
 */
package pl.welravex.adplugin.adself;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.List;

import pl.welravex.adoceanvastlib.model.adself.Timer;

public class AdSelfTimerButton extends AppCompatImageView {

    // boolean value which informed has timerButton pause or not
    private boolean isTimerButtonPause;
    // listener notified when the timer button is paused or resumed
    private AnimationButtonListener animationButtonListener;
    // timerbutton model
    private Timer timerButton;
    // value which describe where the timer is in progress
    private int timerTick;


    public AdSelfTimerButton(Context context) {
        super(context);
    }

    public void initView(Timer timer, AnimationButtonListener animationButtonListener) {
        this.animationButtonListener = animationButtonListener;
        // only "main" timers are added
        if ("main".equals(timer.getPlacement())) {
            addTimerButton(timer);
        }
    }


    /**
     * if exist, create and add timerButton
     *
     * @param timerButton timer button object
     */
    private void addTimerButton(Timer timerButton) {
        this.timerButton = timerButton;
        if (timerButton != null && timerButton.getImgPlayList() != null && timerButton.getImgPauseList() != null) {
            this.createTimerButton(timerButton);

        }
    }

    /**
     * Frame index is tick * 1000 / (animationDuration / frameCount): 3000 ms over 30 frames gives
     * 100 ms per frame, so tick 2 shows frame 20. An index past the end sets nothing and keeps the
     * current image. timerButton is read without a check, so initView must have received a "main"
     * timer first.
     */
    public void changeBackgroundFrameByTick(int interval) {
        /**
         * change the displayed image on the button
         */
        this.timerTick = interval;
        final int intervalInMs = 1000;
        if (timerButton.getImgPauseList() == null || timerButton.getImgPauseList().isEmpty()) {
            return;
        }
        // Math.max(1, ...) keeps the divisor above zero when the duration is shorter than the
        // frame count, e.g. 10 ms over 30 frames.
        int frameDuration = Math.max(1, timerButton.getAnimationDuration() / timerButton.getImgPauseList().size());
        int index = timerTick * intervalInMs / frameDuration;
        if (timerButton.getImgPauseList() != null && timerButton.getImgPauseList().size() > index) {
            if (timerButton.getImgPauseList().size() < index) {
                index = timerButton.getImgPauseList().size() - 1;
            }
            this.setImageDrawable(timerButton.getImgPauseList().get(index));
        }
    }


    /**
     * create timer button
     *
     * @param timerButton timerButton object
     */
    private void createTimerButton(final Timer timerButton) {
        final int intervalInMs = 1000;

        this.setX(timerButton.getX());
        this.setY(timerButton.getY());
        this.setLayoutParams(new ViewGroup.LayoutParams(timerButton.getWidth(), timerButton.getHeight()));

        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips first, so tapping a running timer shows the play frames and calls
                // onClickPauseTimerButton, and the next tap shows the pause frames and resumes.
                isTimerButtonPause = !isTimerButtonPause;
                List<BitmapDrawable> pauseList = timerButton.getImgPauseList();
                // One frame is assumed when the pause list is missing or empty, so the divisor is
                // never zero.
                int frames = pauseList == null || pauseList.isEmpty() ? 1 : pauseList.size();
                int duration = Math.max(1, timerButton.getAnimationDuration() / frames);
                int index = timerTick * intervalInMs / duration;
                List<BitmapDrawable> imgList;
                if (isTimerButtonPause) {
                    imgList = timerButton.getImgPlayList();
                    animationButtonListener.onClickPauseTimerButton(timerButton);
                } else {
                    imgList = timerButton.getImgPauseList();
                    animationButtonListener.onClickResumeTimerButton(timerButton);
                }

                if (imgList != null && !imgList.isEmpty()) {
                    // Here an index past the list is clamped to the last frame: tick 5 with 100 ms
                    // frames gives 50, which shows frame 29 of a 30-frame list.
                    if (imgList.size() <= index) {
                        index = imgList.size() - 1;
                    }

                    ((ImageView) v).setImageDrawable(imgList.get(index));
                }
            }
        });
    }


    //adself listener
    interface AnimationButtonListener {
        void onClickPauseTimerButton(Timer button);

        void onClickResumeTimerButton(Timer button);
    }
}
