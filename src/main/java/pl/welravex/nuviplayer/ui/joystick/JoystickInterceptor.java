package pl.welravex.nuviplayer.ui.joystick;

import android.view.MotionEvent;

import pl.welravex.nuviplayer.NuviPlayer;
import pl.welravex.nuviplayer.video.controller.Controller;

/**
 * Turns a 360 video with a game controller's stick while the controller is in TV steering mode.
 */
public class JoystickInterceptor {

    /**
     * Stick positions nearer the centre than this count as rest.
     */
    static final float DEAD_ZONE = 0.15f;
    /**
     * Degrees turned per event at full deflection.
     */
    static final int MAX_STEP = 5;

    private final NuviPlayer nuviPlayer;

    public JoystickInterceptor(NuviPlayer nuviPlayer) {
        this.nuviPlayer = nuviPlayer;
    }

    public boolean handleJoystickEvent(MotionEvent event) {
        Controller controller = nuviPlayer.getVideoController();
        if (controller == null || !controller.isTvSteeringMode()) {
            return false;
        }
        int dX = step(event.getAxisValue(MotionEvent.AXIS_X));
        int dY = step(event.getAxisValue(MotionEvent.AXIS_Y));
        if (dX == 0 && dY == 0) {
            return false;
        }
        controller.dragScreen(dX, dY);
        return true;
    }

    static int step(float axis) {
        return Math.abs(axis) < DEAD_ZONE ? 0 : Math.round(axis * MAX_STEP);
    }
}
