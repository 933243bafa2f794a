/*
 * Turns the player's error callbacks into one ErrorDialogFragment shown over the activity. Each
 * handleError variant builds or looks up an ErrorDefinition, picks a background URL through
 * chooseBackgroundUrl, and hands both to showErrorDialogFragment. That method shows at most one
 * dialog at a time, guarded by the fragmentIsShowing flag. The flag is cleared by the dialog's
 * internal click callback, by its dismiss listener, by an IllegalStateException while showing, or
 * by dismissCurrentErrorDialogFragment. The dialog is sized and placed from NuviView's measured
 * size and location, and setters can change the image, definition map and show flags after
 * construction.
 */
package pl.welravex.nuvinbtheme.controller.error;

import android.content.res.Resources;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.Map;

import pl.welravex.nuvinbtheme.Const;
import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.model.ErrorDefinition;
import pl.welravex.nuvinbtheme.utils.Util;
import pl.welravex.nuvinbtheme.view.NuviView;
import pl.welravex.nuvinbtheme.view.fragment.error.ErrorDialogFragment;
import pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener;
import pl.welravex.nuviplayer.utils.NuviUtils;
import pl.welravex.nuviplayer.utils.ViewUtils;

import timber.log.Timber;

public class NuvieThemeErrorController implements ErrorOutListener {
    private AppCompatActivity activity;
    private NuviView nuviView;
    private ErrorDialogFragment errorDialogFragment;
    /**
     * Stops dialogs from stacking: while true, showErrorDialogFragment ignores new errors, so only
     * the first of several errors in a row is shown.
     */
    private boolean fragmentIsShowing;
    private String imageUrl;
    /**
     * Maps error codes to definitions; while null, handleError(int) uses
     * Const.getErrorDefinitions() instead.
     */
    private Map<Integer, ErrorDefinition> errorDefinitions = null;
    /**
     * When true, a code with no definition shows nothing instead of the default dialog.
     */
    private boolean notShowUndefined;
    /**
     * When true, showErrorDialogFragment shows no dialog for any definition.
     */
    private boolean disabledShowingErrors;
    /**
     * Filled by setWindowDimens just before each show, and left null while nuviView is null.
     */
    private Integer windowWidth;
    private Integer windowHeight;
    private Rect windowLocation;
    /**
     * Given to the default definition built for undefined codes; no code in this class assigns it.
     */
    protected ErrorClickListener errorClickListener;
    protected ErrorClickListener dialogUp18ClickListener;

    @Deprecated
    public NuvieThemeErrorController(){

    }

    @Deprecated
    public NuvieThemeErrorController(AppCompatActivity activity,
                                    NuviView nuviView){

        this.activity = activity;

        this.nuviView = nuviView;



    }
    @Deprecated
    public NuvieThemeErrorController(AppCompatActivity activity,
                                     NuviView nuviView, String imageUrl,
                                     Map<Integer, ErrorDefinition> errorDefinitions,
                                     boolean notShowUndefined){

        this.activity = activity;

        this.nuviView = nuviView;

        this.imageUrl = imageUrl;

        this.errorDefinitions = errorDefinitions;

        this.notShowUndefined = notShowUndefined;

    }

    @Deprecated
    public NuvieThemeErrorController(AppCompatActivity activity,
                                     NuviView nuviView, String imageUrl,
                                     boolean notShowUndefined){

        this.activity = activity;

        this.nuviView = nuviView;

        this.imageUrl = imageUrl;

        this.notShowUndefined = notShowUndefined;

    }

    public NuvieThemeErrorController(AppCompatActivity activity,
                                     NuviView nuviView,
                                     boolean disabledShowingErrors){

        this.activity = activity;

        this.nuviView = nuviView;

        this.disabledShowingErrors = disabledShowingErrors;

    }

    /**
     * Chains to the three-argument constructor, so activity, view and disabledShowingErrors are
     * set before the image URL and the undefined-code flag.
     */
    public NuvieThemeErrorController(AppCompatActivity activity,
                                     NuviView nuviView,
                                     boolean disabledShowingErrors,
                                     String imageUrl,
                                     boolean notShowUndefined){
        this(activity, nuviView, disabledShowingErrors);

        this.imageUrl = imageUrl;

        this.notShowUndefined = notShowUndefined;

    }

    public NuvieThemeErrorController(AppCompatActivity activity,
                                     NuviView nuviView,
                                     boolean disabledShowingErrors,
                                     String imageUrl,
                                     Map<Integer, ErrorDefinition> errorDefinitions,
                                     boolean notShowUndefined) {

        this(activity, nuviView, disabledShowingErrors, imageUrl,notShowUndefined);

        this.errorDefinitions = errorDefinitions;

    }

    @Override
    public void resetLastErrorNumber(){

    }

    /**
     * Wraps the given texts in a one-off definition with code -1 instead of looking up errorCode,
     * so the dialog still passes the single-dialog guard.
     */
    @Override
    public void handleError(String title, String body, String subtitle, int errorCode, boolean cancelable, ErrorClickListener clickListener,
                            String... imageUrl){

        ErrorDefinition errorDefinition = new ErrorDefinition(-1, title, body, subtitle, cancelable, clickListener);

        showErrorDialogFragment(errorDefinition, chooseBackgroundUrl(imageUrl));

    }

    @Override
    public void handleError(String title, String body, String subtitle, String subtitle2, String alertMessage, int errorCode, boolean cancelable, ErrorClickListener clickListener, String... imageUrl){

        // Here alertMessage fills the slot that subtitle fills in the shorter overload; subtitle
        // and subtitle2 are not passed on.
        ErrorDefinition errorDefinition = new ErrorDefinition(-1, title, body, alertMessage, cancelable, clickListener);

        showErrorDialogFragment(errorDefinition, chooseBackgroundUrl(imageUrl));

    }

    @Override
    public void handleError(int errorCode, String... imageUrl) {

        ErrorDefinition currentDefinition = null;

        // With no map set, the theme's own table in Const is used.
        currentDefinition = (errorDefinitions != null ? errorDefinitions : Const.getErrorDefinitions()).get(errorCode);

        // Example: errorDefinitions is null, the code is missing from Const's table and
        // notShowUndefined is false, so a cancelable dialog with the theme's default title and
        // text and an OK button is shown. With notShowUndefined true, null goes on and
        // showErrorDialogFragment shows nothing.
        if ((!notShowUndefined) && currentDefinition == null) {

            currentDefinition = new ErrorDefinition(-1, activity.getString(R.string.nb_default_error_title), activity.getString(R.string.nb_default_error_text),
                    activity.getString(android.R.string.ok),
                    true, //cancelable
                    errorClickListener);

        }

        showErrorDialogFragment(currentDefinition, chooseBackgroundUrl(imageUrl));

    }

    /**
     * Acts only while this controller has a dialog showing. The flag is cleared before removal, so
     * a failed removal still lets later errors show. commitAllowingStateLoss lets the removal run
     * after the activity has saved its state, and any IllegalStateException is only logged.
     */
    @Override
    public void dismissCurrentErrorDialogFragment() {

        if (fragmentIsShowing) {

            fragmentIsShowing = false;

            try {

                activity.getSupportFragmentManager().beginTransaction().remove(errorDialogFragment).commitAllowingStateLoss();

            } catch (IllegalStateException ex) {

                Timber.e(ex);

            }
        }
    }

    /**
     * The flag is set before the fragment is built, so a call made during setup is ignored. It is
     * reset if showing throws IllegalStateException, so later errors are not blocked.
     */
    private void showErrorDialogFragment(ErrorDefinition errorDefinition, String imgUrl) {

        if((!disabledShowingErrors) && (!fragmentIsShowing)){

            // A null definition, or one marked disableShow, shows nothing and leaves the flag
            // unchanged.
            if(errorDefinition != null && !errorDefinition.isDisableShow()){

                fragmentIsShowing = true;

                try {

                    setWindowDimens();

                    // Two listeners are passed: the definition's own, and an internal one whose
                    // onClick clears fragmentIsShowing so that the next error can appear.
                    errorDialogFragment = ErrorDialogFragment.getErrorDialogFragment(imgUrl,
                            errorDefinition, windowWidth, windowHeight, windowLocation, errorDefinition.getClickListener(), new ErrorClickListener() {

                                @Override
                                public void onShow() {

                                }

                                @Override
                                public void onClick() {

                                    fragmentIsShowing = false;

                                }
                            });
                    errorDialogFragment.setCancelable(errorDefinition.isCancelable());
                    // Closing by back or a tap outside lets the next error show too.
                    errorDialogFragment.setOnDismissListener(dialog -> fragmentIsShowing = false);
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    errorDialogFragment.show(transaction, ErrorDialogFragment.TAG);

                }catch (IllegalStateException ex){

                    Timber.e("IllegalStateException" + ex.getMessage());

                    fragmentIsShowing = false;

                }

            }
        }
    }

    /**
     * The first vararg wins over the stored imageUrl, and null or empty varargs fall back to it.
     * The URL is then sized through Util.getImgUrlWithScreenDim to a quarter of the screen; for
     * example, a 1920x1080 screen gives 480 and 270.
     */
    private String chooseBackgroundUrl(String[] imageUrl) {
        String bgUrl = (imageUrl != null && imageUrl.length > 0 ? imageUrl[0] : this.imageUrl);

        return Util.getImgUrlWithScreenDim(bgUrl, ( ViewUtils.getScreenWidth(Resources.getSystem()) / 4), (ViewUtils.getScreenHeight(Resources.getSystem()) / 4),"100/100","100/100");
    }

    public void setImageUrl(String imageUrl){

        this.imageUrl = imageUrl;

    }

    /**
     * Passing null makes handleError(int) use Const's table again.
     */
    public void setErrorDefinitions(Map<Integer, ErrorDefinition> errorDefinitions){

        this.errorDefinitions = errorDefinitions;

    }

    public void setNotShowUndefined(boolean notShowUndefined){

        this.notShowUndefined = notShowUndefined;

    }

    public void setDisabledShowingErrors(boolean disabledShowingErrors){

        this.disabledShowingErrors = disabledShowingErrors;

    }
    /**
     * Uses measured sizes, so the values come from the last layout pass; with a null nuviView the
     * previous values, or null, are kept.
     */
    private void setWindowDimens(){

        if(nuviView != null){

            windowWidth = nuviView.getMeasuredWidth();

            windowHeight = nuviView.getMeasuredHeight();

            windowLocation = NuviUtils.getViewLocation(nuviView);

        }
    }
}
