/*
 * Mutable holder for one ad layout: base width and height, orientation, scaling flags, an
 * animating button, layers, boards, a timer, errors, a textual duration and a remaining time. It
 * has no logic of its own: each field is read and written only through its getter and setter, and
 * toString prints them all, nesting the toString of each child object.
 */
package pl.welravex.adoceanvastlib.model.adself;

import java.util.List;

public class AdSelfModel
{
    /**
     * Width and height are plain ints, left at 0 until a setter runs.
     */
    private int baseWidth;
    private String orientation;
    private int baseHeight;
    private boolean scaleUp;
    private AnimatingButton animatingButton;
    private Layers layers;
    /**
     * Boards and errors are stored by reference: setters keep the caller's list and getters hand
     * back that same list, so edits on either side show in the model.
     */
    private List<Board> boards;
    private Timer timer;
    private boolean scaleDown;
    private boolean allowCircular;
    private List<Error> errors;
    /**
     * Duration is text, unlike the int durations on Board, Layer and Layers;
     * TimeUtils.durationToInt turns hh:mm:ss or hh:mm:ss.sss text into milliseconds and returns 1
     * for zero or unparsable input.
     */
    private String duration;
    private int timeLeft;

    public int getBaseWidth()
    {
        return baseWidth;
    }

    public void setBaseWidth(int baseWidth)
    {
        this.baseWidth = baseWidth;
    }

    public String getOrientation()
    {
        return orientation;
    }

    public void setOrientation(String orientation)
    {
        this.orientation = orientation;
    }

    public int getBaseHeight()
    {
        return baseHeight;
    }

    public void setBaseHeight(int baseHeight)
    {
        this.baseHeight = baseHeight;
    }

    public boolean getScaleUp()
    {
        return scaleUp;
    }

    public void setScaleUp(boolean scaleUp)
    {
        this.scaleUp = scaleUp;
    }

    public Layers getLayers()
    {
        return layers;
    }

    public void setLayers(Layers layers)
    {
        this.layers = layers;
    }

    public boolean getScaleDown()
    {
        return scaleDown;
    }

    public void setScaleDown(boolean scaleDown)
    {
        this.scaleDown = scaleDown;
    }

    public boolean isAllowCircular()
    {
        return allowCircular;
    }

    public void setAllowCircular(boolean allowCircular)
    {
        this.allowCircular = allowCircular;
    }

    public AnimatingButton getAnimatingButton()
    {
        return animatingButton;
    }

    public void setAnimatingButton(AnimatingButton animatingButton)
    {
        this.animatingButton = animatingButton;
    }

    public Timer getTimer()
    {
        return timer;
    }

    public void setTimer(Timer timer)
    {
        this.timer = timer;
    }

    public String getDuration()
    {
        return duration;
    }

    public void setDuration(String duration)
    {
        this.duration = duration;
    }

    public int getTimeLeft()
    {
        return timeLeft;
    }

    public void setTimeLeft(int timeLeft)
    {
        this.timeLeft = timeLeft;
    }

    public List<Board> getBoards()
    {
        return boards;
    }

    public void setBoards(List<Board> boards)
    {
        this.boards = boards;
    }

    public List<Error> getErrors()
    {
        return errors;
    }

    public void setErrors(List<Error> errors)
    {
        this.errors = errors;
    }

    @Override
    public String toString()
    {
        // String fields are wrapped in single quotes, and null fields print as null.
        return "AdSelfModel{" +
                "baseWidth=" + baseWidth +
                ", orientation='" + orientation + '\'' +
                ", baseHeight=" + baseHeight +
                ", scaleUp=" + scaleUp +
                ", animatingButton=" + animatingButton +
                ", layers=" + layers +
                ", boards=" + boards +
                ", timer=" + timer +
                ", scaleDown=" + scaleDown +
                ", allowCircular=" + allowCircular +
                ", errors=" + errors +
                ", duration='" + duration + '\'' +
                ", timeLeft=" + timeLeft +
                '}';
    }
}
