/*
 * Layout that shows a taken picture with buttons over it. The constructor inflates
 * core_adself_image_view into this layout. init then stores the button list, bitmap and listener
 * and fills the image view and the button container, adding only buttons placed for preview or
 * both, each through AdSelfView.addButtonToView.
 */
package pl.welravex.adplugin.adself;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import pl.welravex.adoceanvastlib.model.adself.Button;
import pl.welravex.nuviplayer.R;

public class AdSelfTakePictureView extends RelativeLayout {

    private List<Button> buttonList;
    private Bitmap image;
    private RelativeLayout buttonsContainer;
    private AdSelfView.OnClickButtonListener onClickButtonListener;

    public AdSelfTakePictureView(Context context) {
        this(context, null);
    }

    public AdSelfTakePictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdSelfTakePictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        // Inflating with attachToRoot set to true returns this layout itself, so the click
        // listener is cleared on the root.
        View view = LayoutInflater.from(context).inflate(R.layout.core_adself_image_view, this, true);
        view.setOnClickListener(null);
    }

    /**
     * Must be called after construction, and buttonList must not be null, since createView
     * iterates it without a check.
     */
    public void init(List<Button> buttonList, Bitmap image, AdSelfView.OnClickButtonListener onClickButtonListener){
        this.buttonList = buttonList;
        this.image = image;
        this.onClickButtonListener = onClickButtonListener;

        createView(this);
    }

    private void createView(View view){
        ImageView imageAdSelf = view.findViewById(R.id.core_adself_image);
        imageAdSelf.setImageBitmap(image);

        buttonsContainer = view.findViewById(R.id.core_video_view_buttons_container);
        for(Button but: buttonList){
            if("preview".equals(but.getPlacement()) || "both".equals(but.getPlacement())){
                AdSelfView.addButtonToView(getContext(), but, onClickButtonListener, buttonsContainer);
            }
        }
    }

    public Bitmap getImage() {
        return image;
    }
}
