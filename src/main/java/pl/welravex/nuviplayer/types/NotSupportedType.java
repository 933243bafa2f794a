/*
 * Lists the 360-video control modes marked as not supported.
 */
package pl.welravex.nuviplayer.types;

public enum NotSupportedType {

    VIDEO_360_MOTION,
    VIDEO_360_TOUCH,
    VIDEO_360_MOTION_WITH_TOUCH

}
