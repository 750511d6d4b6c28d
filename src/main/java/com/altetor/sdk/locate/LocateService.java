/*
 * Runs positioning as an Android bound service driven by three java.util.Timer loops, each on its
 * own thread. The scan loop starts in onCreate, keeps the beacon scan unit running and keeps its
 * filter pruned. The locate loop, started by startLocate, turns the filtered data into a
 * JSPosition and passes it to the downloader, the listener and the uploader. The push loop,
 * started by startRailPush, keeps the websocket connected. Clients bind, call getService, then set
 * the listener, websocket helper and flags before starting the loops, which read those fields on
 * their own threads.
 */
package com.altetor.sdk.locate;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.altetor.sdk.IndoorLocateListener;
import com.altetor.sdk.download.DownloaderAPI;

import java.util.Timer;
import java.util.TimerTask;

public class LocateService extends Service {

    private final String TAG = "BleScanService";

    private final int SCAN_FREQUENCY_MILLISECOND = 800;
    /**
     * Below Android N each 800 ms scan tick scans for 600 ms and then stops, leaving about 200 ms
     * without scanning.
     */
    private final int SCAN_TIME_MILLISECOND = 600;
    private final int LOCATE_FREQUENCY_MILLISECOND = 1000;
    private final int PUSH_HEART_MILLISECOND = 3000;

    /**
     * Each Timer runs its tasks on one background thread, and a cancelled Timer cannot take new
     * tasks, so the start methods always build a new one.
     */
    private Timer mTimerScan;
    private Timer mTimerLocate;
    private Timer mTimerPush;

    private boolean isOffLineMode = false;
    private boolean isUploadPosition = false;

    /**
     * Stays null until a listener is set. The setters below ignore null, so a set listener or
     * helper cannot be cleared by passing null.
     */
    private IndoorLocateListener indoorLocateListener = null;
    private JSWebSocketUtils webSocketUtils = null;

    /**
     * Returned from onBind so a client in the same process can cast the IBinder and call
     * getService to reach this instance directly.
     */
    public class BleScanServiceBinder extends Binder {
        public LocateService getService() {
            return LocateService.this;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(TAG, "BleSnifferService onBind");
        return new BleScanServiceBinder();
    }

    @Override
    public void onCreate() {
        Log.v(TAG, "BleSnifferService onCreate");
        mTimerScan = new Timer();
        // First scan tick comes after 1 ms, then every 800 ms for the life of the service, whether
        // or not locating has started.
        mTimerScan.scheduleAtFixedRate(new TimerTaskScan(), 1, SCAN_FREQUENCY_MILLISECOND);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // End the scan timer first so no later tick restarts the scan unit, then stop the scan
        // unit and release it; the locate and push timers end with the service.
        if (mTimerScan != null) {
            mTimerScan.cancel();
        }
        SKYBeaconScanUnit.getInstance().stop();
        SKYBeaconScanUnit.getInstance().destory();
        stopLocate();
        stopRailPush();
        super.onDestroy();
    }

    public void setUploadPosition(boolean isUpload) {
        this.isUploadPosition = isUpload;
    }

    public boolean isUploadPosition() {
        return this.isUploadPosition;
    }

    public void setOnIndoorLocateListener(IndoorLocateListener indoorLocateListener) {
        if (indoorLocateListener != null) {
            this.indoorLocateListener = indoorLocateListener;
        }
    }

    public void setWebSocketUtils(JSWebSocketUtils webSocketUtils) {
        if (webSocketUtils != null) {
            this.webSocketUtils = webSocketUtils;
        }
    }

    /**
     * Changes only the flag; a running locate timer picks up the new mode on its next tick.
     */
    public void onLineMode() {
        this.isOffLineMode = false;
    }

    public void offLineMode() {
        this.isOffLineMode = true;
    }

    public void startLocate(boolean isOffLineMode) {
        this.isOffLineMode = isOffLineMode;
        // A second start replaces the running timer instead of leaving it running beside the new one.
        stopLocate();
        mTimerLocate = new Timer();
        // First locate tick comes after 2000 ms, by which point scan ticks at 1, 801 and 1601 ms
        // are due, then one every 1000 ms.
        mTimerLocate.scheduleAtFixedRate(new TimerTaskLocate(), 2000, LOCATE_FREQUENCY_MILLISECOND);
    }

    /**
     * The Timer reference is kept after cancel; a second call cancels it again, which has no
     * further effect.
     */
    public void stopLocate() {
        if (mTimerLocate != null) {
            mTimerLocate.cancel();
        }
    }

    public void startRailPush() {
        stopRailPush();
        mTimerPush = new Timer();
        // schedule runs at a fixed delay, so a slow blocking connect pushes the next tick back
        // instead of causing catch-up runs. The helper must be set with setWebSocketUtils first;
        // until then each tick throws inside its try and does nothing.
        mTimerPush.schedule(new TimerTaskPush(), 100, PUSH_HEART_MILLISECOND);
    }

    public void stopRailPush() {
        if (mTimerPush != null) {
            mTimerPush.cancel();
        }
    }

    /**
     * timesThreshold 7 makes removeTimeoutBeacons run on every eighth tick: times climbs from 0 to
     * 7 over seven ticks, and the eighth tick sees 7, resets and prunes, about every 6400 ms at an
     * 800 ms period.
     */
    private class TimerTaskScan extends TimerTask {

        private int times = 0;
        private int timesThreshold = 7;

        @Override
        public void run() {
            // When init returns false the tick does nothing, and init is tried again on the next
            // tick.
            if (SKYBeaconScanUnit.getInstance().init(getApplicationContext())) {
                // From Android N on, the scan runs continuously and is restarted only if it has
                // stopped; older versions scan in a bounded window each tick.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (!SKYBeaconScanUnit.getInstance().isStart()) {
                        SKYBeaconScanUnit.getInstance().start();
                    }

                    SKYBeaconFilter.getInstance().filterBeacons();

                    if (times >= timesThreshold) {
                        times = 0;
                        SKYBeaconFilter.getInstance().removeTimeoutBeacons();
                    } else {
                        times++;
                    }
                } else {
                    SKYBeaconScanUnit.getInstance().start();
                    try {
                        // Sleeping blocks the timer thread. If interrupted, the trace is printed
                        // and the scan is still stopped and filtered.
                        Thread.sleep(SCAN_TIME_MILLISECOND);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    SKYBeaconScanUnit.getInstance().stop();
                    SKYBeaconFilter.getInstance().filterBeacons();

                    if (times >= timesThreshold) {
                        times = 0;
                        SKYBeaconFilter.getInstance().removeTimeoutBeacons();
                    } else {
                        times++;
                    }
                }
            }
        }
    }

    /**
     * Builds a request from the protocol helper, asks LocateAPI for a position and parses it into
     * a new JSPosition each tick, so a listener may keep the object it receives.
     */
    private class TimerTaskLocate extends TimerTask {
        @Override
        public void run() {
            String locateTmp = LocateAPIProtocol.getLocateJsonStr();
            String resultTmp = LocateAPI.getIndoorPosition(locateTmp);
            JSPosition result = new JSPosition();
            LocateAPIProtocol.getLocatePosition(resultTmp, result);
            if (!isOffLineMode) {
                DownloaderAPI.getInstance().downloadDatas(result);
            }
            if (indoorLocateListener != null) {
                indoorLocateListener.onReceivePosition(result);
            }
            // Only a fix with error code 0 is uploaded, and only while upload is enabled; the
            // listener receives failed fixes too.
            if (isUploadPosition && result.getErrorCode() == 0) {
                JSPositionUpload.postLocateResult(result);
            }
        }
    }

    /**
     * When the socket is neither open nor connecting, builds a fresh helper from the old one's
     * server URI, listener and region, and replaces the field so later ticks check the new one.
     * connectBlocking holds the timer thread until the attempt ends; any exception is dropped, and
     * the next tick, 3000 ms later, tries again.
     */
    private class TimerTaskPush extends TimerTask {
        @Override
        public void run() {
            try {
                if (!webSocketUtils.isOpen() && !webSocketUtils.isConnecting()) {
                    webSocketUtils = new JSWebSocketUtils(webSocketUtils.getServerUri(), webSocketUtils.getRailPushListener(), webSocketUtils.getPushRegion());
                    if (webSocketUtils.init()) {
                        webSocketUtils.connectBlocking();
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
