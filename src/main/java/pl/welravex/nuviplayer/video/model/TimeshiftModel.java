package pl.welravex.nuviplayer.video.model;

import java.util.Date;

/**
 * In getTimeshiftStart, start wins over dvrWindow when both are set.
 */
class TimeshiftModel {
    public Integer dvrWindow; //time in seconds
    public Date start;
}
