package pl.welravex.nuvinbtheme.model;

import android.graphics.drawable.Drawable;

import pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener;

/**
 * What the error dialog shows for one error: icon, title, message and button text, whether back
 * or a tap outside may close it, and who hears its button. The icon is a drawable resource id, -1
 * for the dialog's default icon; an icon URL or drawable, when set, comes first.
 */
public class ErrorDefinition {

    private final int iconResource;
    private final String title;
    private final String message;
    private final String buttonText;
    private final boolean cancelable;
    private final ErrorOutListener.ErrorClickListener clickListener;
    private String iconString;
    private Drawable iconDrawable;
    private boolean disableShow;

    public ErrorDefinition(int iconResource, String title, String message, String buttonText,
                           boolean cancelable, ErrorOutListener.ErrorClickListener clickListener) {
        this.iconResource = iconResource;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.cancelable = cancelable;
        this.clickListener = clickListener;
    }

    public int getIconResource() {
        return iconResource;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getButtonText() {
        return buttonText;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public ErrorOutListener.ErrorClickListener getClickListener() {
        return clickListener;
    }

    public String getIconString() {
        return iconString;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    /**
     * A definition with this set is never shown.
     */
    public boolean isDisableShow() {
        return disableShow;
    }
}
