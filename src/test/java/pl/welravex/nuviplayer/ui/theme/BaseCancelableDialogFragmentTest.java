package pl.welravex.nuviplayer.ui.theme;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class BaseCancelableDialogFragmentTest {

    @Test
    public void timeShowsHoursOnlyFromAnHourOn() {
        BaseCancelableDialogFragment dialog = new BaseCancelableDialogFragment() {
            @Override
            public void onClick(View v) {
            }
        };
        assertEquals("1:35", dialog.getTime(95));
        assertEquals("1:02:05", dialog.getTime(3725));
    }
}
