/*
 * Full-screen error dialog built on BaseFragment that shows an icon, a title, a message and one
 * confirm button over a downloaded background. The factory stores the error definition, the
 * background URL and the click listeners, and also the window size and location when all three are
 * given. onCreateView finds the views and fills them from the definition, sizes the icon margin
 * and text padding from the screen dimensions, sets fonts, starts the background download and
 * calls onShow on each listener. The button calls onClick on each listener and then dismisses. A
 * dismiss listener set separately is forwarded after the base dismiss handling.
 */
package pl.welravex.nuvinbtheme.view.fragment.error;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.model.ErrorDefinition;
import pl.welravex.nuvinbtheme.utils.Util;
import pl.welravex.nuvinbtheme.view.fragment.BaseFragment;
import pl.welravex.nuviplayer.NuviApp;
import pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener;
import pl.welravex.nuviplayer.utils.ViewUtils;

import timber.log.Timber;

/**
 * DialogFragment used for showing information about error.
 */
public class ErrorDialogFragment extends BaseFragment {

    public static final String TAG = ErrorDialogFragment.class.getSimpleName();

    private ErrorDefinition errorDefinition;

    private ImageView errorIcon;
    private TextView errorTitle;
    private TextView errorText;
    private ImageButton button;

    /**
     * Varargs array from the factory; it may be null or hold null entries, and both are skipped
     * wherever it is iterated.
     */
    private ErrorOutListener.ErrorClickListener[] errorClickListeners;
    private String backgroundUrl;
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * Window size and location are applied only when all three are non-null. If any is missing,
     * none is set, and the base defaults fill the screen with no offset.
     */
    public static ErrorDialogFragment getErrorDialogFragment(String backgroundUrl, ErrorDefinition errorDefinition, Integer windowWidth, Integer windowHeight, Rect windowLocation, ErrorOutListener.ErrorClickListener... clickListener) {
        ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
        errorDialogFragment.errorDefinition = errorDefinition;
        errorDialogFragment.backgroundUrl = backgroundUrl;
        errorDialogFragment.errorClickListeners = clickListener;
        // State lives in fields rather than arguments, so the retained instance is what carries it
        // across a configuration change.
        errorDialogFragment.setRetainInstance(true);
        if (windowHeight != null && windowWidth != null && windowLocation != null) {
            errorDialogFragment.setWindowWidth(windowWidth);
            errorDialogFragment.setWindowHeight(windowHeight);
            errorDialogFragment.setWindowLocation(windowLocation);
        }
        return errorDialogFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nb_error_fragment_dialog, container, false);
        init(view);
        initializeComponent();
        setMargins();
        setFonts();
        // Any exception while building the URL or starting the download is logged with Timber, and
        // the dialog still shows without that background.
        try {
            String bg = Util.getImgUrlWithScreenDim(backgroundUrl, ViewUtils.getScreenWidth(Resources.getSystem()), ViewUtils.getScreenHeight(Resources.getSystem()), null, null);
            setImageFromUrl(bg, view.findViewById(R.id.nb_error_container));
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        if (errorClickListeners != null) {
            for (ErrorOutListener.ErrorClickListener errorClickListener : errorClickListeners) {
                if (errorClickListener != null) {
                    errorClickListener.onShow();
                }
            }
        }
        return view;
    }


    private void init(View view) {
        errorIcon = view.findViewById(R.id.nb_error_icon);
        errorTitle = view.findViewById(R.id.nb_error_title);
        errorText = view.findViewById(R.id.nb_error_text);
        button = view.findViewById(R.id.nb_button_ok);
    }

    private void setFonts() {
        String font = "Lato-Light.ttf";
        Util.setFont(errorTitle, font);
        Util.setFont(errorText, font);
    }

    private void initializeComponent() {
        setErrorIcon();
        // A null title falls back to the nb_sorry_for_problems string resource; the message is
        // shown as given.
        String title = errorDefinition.getTitle() != null ? errorDefinition.getTitle() : getString(R.string.nb_sorry_for_problems);
        errorTitle.setText(title);
        errorText.setText(errorDefinition.getMessage());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each non-null listener gets onClick in array order before the dialog is
                // dismissed.
                if (errorClickListeners != null) {
                    for (ErrorOutListener.ErrorClickListener errorClickListener : errorClickListeners) {
                        if (errorClickListener != null) {
                            errorClickListener.onClick();
                        }
                    }
                }
                dismiss();
            }
        });
    }

    /**
     * Chooses the icon source in order: a URL string, then a drawable, then a resource id unless
     * it is -1, and otherwise the bundled nb_error_icon. Only the first available source is used.
     */
    private void setErrorIcon() {
        if (errorDefinition.getIconString() != null) {
            setImageFromUrl(errorDefinition.getIconString(), errorIcon);
        } else if (errorDefinition.getIconDrawable() != null) {
            errorIcon.setImageDrawable(errorDefinition.getIconDrawable());
        } else if (errorDefinition.getIconResource() != -1) {
            errorIcon.setImageResource(errorDefinition.getIconResource());
        } else {
            errorIcon.setImageResource(R.drawable.nb_error_icon);
        }
    }

    /**
     * Pushes the icon down by a fifth of the screen height and pads the text by a fifth of the
     * width on each side; on 1920 by 1080 that gives a 216 px top margin and 384 px side padding.
     * The cast requires the icon's parent in the layout to be a RelativeLayout.
     */
    private void setMargins() {
        int w = Resources.getSystem().getDisplayMetrics().widthPixels;
        int h = Resources.getSystem().getDisplayMetrics().heightPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) errorIcon.getLayoutParams();
        layoutParams.topMargin = h / 5;
        errorIcon.setLayoutParams(layoutParams);
        int margin = w / 5;
        errorText.setPadding(margin, 0, margin, 0);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * The base dismissal runs first, then the optional listener receives the same dialog
     * interface.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Only delegates, so the full-screen theme chosen in BaseFragment still applies.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Loads the URL as a bitmap asynchronously with Glide; a null URL loads nothing. When the
     * bitmap is ready, a RelativeLayout gets it as its background, an ImageView gets it as its
     * image, and any other view type is left unchanged.
     */
    private void setImageFromUrl(String url, final View container) {
        if (url != null) {
            Glide.with(getContext())
                    .asBitmap()
                    .load(url)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            BitmapDrawable backgroundDrawable = new BitmapDrawable(NuviApp.getAppContext().getResources(), resource);
                            if (container instanceof RelativeLayout) {
                                container.setBackgroundDrawable(backgroundDrawable);
                            } else if (container instanceof ImageView) {
                                ((ImageView) container).setImageDrawable(backgroundDrawable);
                            }
                        }
                    });
        }
    }

}
