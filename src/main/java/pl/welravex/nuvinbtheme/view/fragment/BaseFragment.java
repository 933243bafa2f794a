/*
 * Base dialog fragment that shows its dialog full-screen and lets callers place and size the
 * dialog window. onCreate picks a full-screen platform theme by API level. onActivityCreated then
 * paints the window background from a color resource, applies gravity, offset and size from the
 * stored fields, and hides the system navigation bar. The location, width and height setters take
 * effect only if called before onActivityCreated, because the layout is applied once there.
 */
package pl.welravex.nuvinbtheme.view.fragment;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuviplayer.utils.NuviUtils;

public class BaseFragment extends DialogFragment {

    /**
     * Offset of the window from its top-centre anchor; when null, x and y keep their defaults.
     */
    private Rect windowLocation;
    /**
     * The -1 default equals WindowManager.LayoutParams.MATCH_PARENT, so a width or height that is
     * never set fills the screen.
     */
    private int windowWidth = -1;
    private int windowHeight = -1;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog and its window exist by this point in the lifecycle, which
        // setFullScreenAndBackground needs.
        setFullScreenAndBackground();
    }

    /**
     * Sets a rectangle location to locate dialog on a screen.
     */
    public void setWindowLocation(Rect windowLocation) {
        this.windowLocation = windowLocation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else {
            this.setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        }
    }

    protected Rect getWindowLocation() {
        return windowLocation;
    }

    protected int getWindowWidth() {
        return windowWidth;
    }

    public void setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
    }

    protected int getWindowHeight() {
        return windowHeight;
    }

    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }

    private void setFullScreenAndBackground() {
        Window window = getDialog().getWindow();
        Drawable myDrawable = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.nb_dialog_fragment_background_color));
        window.setBackgroundDrawable(myDrawable);
        setLayout(window);
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        NuviUtils.hideSystemNavigationBar(window.getDecorView());
    }

    private void setLayout(Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // With TOP | CENTER_HORIZONTAL gravity, x shifts the window sideways from the horizontal
        // centre and y moves it down from the top edge.
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        if (windowLocation != null) {
            layoutParams.x = windowLocation.left;
            layoutParams.y = windowLocation.top;
        }
        // The stored width replaces the MATCH_PARENT assigned above; left at -1, it is
        // MATCH_PARENT again.
        layoutParams.width = windowWidth;
        layoutParams.height = windowHeight;
        getDialog().getWindow().setAttributes(layoutParams);
    }

}
