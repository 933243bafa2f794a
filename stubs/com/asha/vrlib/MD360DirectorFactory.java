// Stand-in for com.asha.vrlib (the 360 video renderer, a customised build that is not served): makes
// the director (camera) of each eye; index 0 is the single or left eye, 1 the right eye.
package com.asha.vrlib;

public abstract class MD360DirectorFactory {

    public abstract MD360Director createDirector(int index);
}
