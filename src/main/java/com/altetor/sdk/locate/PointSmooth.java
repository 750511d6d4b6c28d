/*
 * Turns sparse position fixes into a stream of smaller steps for display. setLocateResult records
 * the newest fix and derives a per-frame step from the shown point toward it. A timer fires
 * numbersOfFrames times per 900 ms, advances the shown point by that step without passing the fix,
 * stamps it and hands it to the ViewLocateListener. The shown point is startCoord, a JSPosition
 * taken from setLocateResult and changed in place by the timer thread. start or
 * setLocateTimesSecond launches the timer, and stop cancels it and clears all state.
 */
package com.altetor.sdk.locate;

import com.altetor.sdk.sensor.OrientationSensor;
import com.altetor.sdk.utils.DataConvertUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PointSmooth {

    /**
     * The span over which the motion toward one fix is spread.
     */
    private final int LOCATE_FREQUENCY_MILLISECOND = 900;

    /**
     * Frames per fix; the default of 2 gives a 450 ms timer period.
     */
    private int numbersOfFrames = 2;

    private double deltaX = 0;
    private double deltaY = 0;

    /**
     * Counts consecutive failed fixes and is reset by any successful one.
     */
    private int falseNum = 0;

    private Timer mTimerSmooth = null;

    private JSPosition newestCoord = null;
    private JSPosition startCoord = null;

    private ViewLocateListener viewLocateListener = null;

    public boolean start() {
        // Integer division truncates: 7 frames give 900 / 7 = 128 ms, and 15 frames give 60 ms.
        int sleepMillisecond = LOCATE_FREQUENCY_MILLISECOND / numbersOfFrames;

        if (mTimerSmooth != null) {
            mTimerSmooth.cancel();
            mTimerSmooth = null;
        }
        mTimerSmooth = new Timer();
        mTimerSmooth.scheduleAtFixedRate(new TimerTaskSmooth(), 20, sleepMillisecond);

        return true;
    }

    /**
     * Clearing both coordinates makes a later start emit nothing until the next fix arrives.
     */
    public boolean stop() {

        if (mTimerSmooth != null) {
            mTimerSmooth.cancel();
            mTimerSmooth = null;
        }

        deltaX = 0;
        deltaY = 0;

        falseNum = 0;

        newestCoord = null;
        startCoord = null;

        return true;
    }

    public boolean setLocateTimesSecond(int times) {
        // Clamps the rate to 2..15 frames, so 20 becomes 15 and a 60 ms period. It then restarts
        // the timer even if start was never called, and the current step keeps the old frame count
        // until the next fix.
        if (times > 15) {
            times = 15;
        }
        if (times < 2) {
            times = 2;
        }

        numbersOfFrames = times;

        int sleepMillisecond = LOCATE_FREQUENCY_MILLISECOND / numbersOfFrames;

        if (mTimerSmooth != null) {
            mTimerSmooth.cancel();
            mTimerSmooth = null;
        }
        mTimerSmooth = new Timer();
        mTimerSmooth.scheduleAtFixedRate(new TimerTaskSmooth(), 20, sleepMillisecond);

        return true;
    }

    public void setOnViewLocateListener(ViewLocateListener viewLocateListener) {
        if (viewLocateListener != null) {
            this.viewLocateListener = viewLocateListener;
        }
    }

    /**
     * skyPosition must not be null. A successful fix restarts from itself when there is no shown
     * point, when the shown point is a failed fix, or when the building or floor differs.
     * Otherwise the step is the gap divided by the frames: shown x 10, fix x 14 and 2 frames give
     * deltaX 2, so ticks show 12, then 14, then stay at 14.
     */
    public void setLocateResult(JSPosition skyPosition) {
        if(skyPosition.getErrorCode() == 0) {

            falseNum = 0;

            newestCoord = skyPosition;

            if(startCoord == null) {
                startCoord = skyPosition;
                deltaX = 0;
                deltaY = 0;
            } else if(startCoord.getErrorCode() != 0) {
                startCoord = skyPosition;
                deltaX = 0;
                deltaY = 0;
            } else if(!(startCoord.getBuildID().equals(newestCoord.getBuildID()) && startCoord.getFloorID() == newestCoord.getFloorID())) {
                startCoord = skyPosition;
                deltaX = 0;
                deltaY = 0;
            } else {
                deltaX = (newestCoord.getxMeters() - startCoord.getxMeters()) / numbersOfFrames;
                deltaY = (newestCoord.getyMeters() - startCoord.getyMeters()) / numbersOfFrames;
            }
        } else {
            falseNum++;
            // The fourth failure in a row parks both coordinates on that failed fix with zero
            // step. The timer then repeats it until a good fix arrives and, through the error-code
            // check above, replaces it.
            if(falseNum > 3) {
                startCoord = skyPosition;
                newestCoord = skyPosition;
                deltaX = 0;
                deltaY = 0;
            }
        }
    }

    private class TimerTaskSmooth extends TimerTask {

        @Override
        public void run() {
            // Catching here keeps an exception from ending the Timer thread, so only this tick is
            // lost.
            try {
                if (startCoord != null) {
                    double xTmp = startCoord.getxMeters() + deltaX;
                    double yTmp = startCoord.getyMeters() + deltaY;
                    // A step that would pass the newest fix stops on it, so the point does not
                    // overshoot while it waits for the next fix.
                    if ((newestCoord.getxMeters() - xTmp) * deltaX < 0) {
                        xTmp = newestCoord.getxMeters();
                    }
                    if ((newestCoord.getyMeters() - yTmp) * deltaY < 0) {
                        yTmp = newestCoord.getyMeters();
                    }

                    // Rounds coordinates to three decimal places, with a '.' whatever the locale,
                    // so Double.valueOf reads them back.
                    DecimalFormat df = new DecimalFormat("######0.000", DecimalFormatSymbols.getInstance(Locale.US));
                    xTmp = Double.valueOf(df.format(xTmp));
                    yTmp = Double.valueOf(df.format(yTmp));

                    startCoord.setxMeters(xTmp);
                    startCoord.setyMeters(yTmp);
                    // Each emission gets the current time, the newest fix's nearest device and the
                    // orientation angle truncated to int.
                    startCoord.setTimeStampMillisecond(DataConvertUtils.getCurrentTimestampMillisecond());
                    startCoord.setNearestDeviceID(newestCoord.getNearestDeviceID());

                    startCoord.setAngle((int) OrientationSensor.getInstance().getAngle());

                    if (viewLocateListener != null) {
                        viewLocateListener.onReceivePosition(startCoord);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Called on the timer thread once per frame with startCoord, which the next tick changes in
     * place.
     */
    public interface ViewLocateListener {
        void onReceivePosition(JSPosition skyPosition);
    }
}
