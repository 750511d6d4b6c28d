/*
 * Displays indoor positions and push messages from the SDK singletons in two text views. onCreate
 * configures JSLocateManager with indoorLocateListener and starts JSPushManager with
 * railPushListener. Locating itself starts and stops only through the buttons handled in onClick.
 * Each callback turns its data into a String and posts it to handler with a code naming the target
 * view, so every view update runs in handleMessage. onDestroy stops both managers.
 */
package altetor.demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.altetor.sdk.IndoorLocateListener;
import com.altetor.sdk.RailPushListener;
import com.altetor.sdk.locate.JSLocateManager;
import com.altetor.sdk.locate.JSPosition;
import com.altetor.sdk.locate.JSPushException;
import com.altetor.sdk.locate.JSPushManager;
import com.altetor.sdk.locate.JSPushMessage;

@SuppressLint("HandlerLeak")
public class LocateActivity extends Activity {
    
    TextView locateResult;
    TextView testString;
    
    /**
     * Message codes carried in msg.what; handleMessage uses them to pick which TextView receives
     * msg.obj.
     */
    private static final int UPDATE_LOCATE_RESULT_VIEW = 1;
    private static final int UPDATE_TEST_STRING_VIEW = 2;
	
    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity, the
     * main thread; listeners can post from whichever thread the SDK calls them on and setText
     * still runs here. handleMessage casts msg.obj to String, and any unknown code falls to
     * default and is ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_LOCATE_RESULT_VIEW:
                    locateResult.setText((String)msg.obj);
                    break;
                case UPDATE_TEST_STRING_VIEW:
                    testString.setText((String)msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locate);
		
		// Only configuration happens here; locating does not begin until the start button reaches
		// JSLocateManager.start() in onClick, unlike push, which starts at once below.
		JSLocateManager.getInstance().setRootFolderName("LocateDemo");
		JSLocateManager.getInstance().init(getApplicationContext());
		JSLocateManager.getInstance().setOnIndoorLocateListener(indoorLocateListener);
        JSLocateManager.getInstance().setLocateTimesSecond(7);
        JSLocateManager.getInstance().setUploadPosition(true);

        JSPushManager.getInstance().init(getApplicationContext());
        JSPushManager.getInstance().setOnRailPushListener(railPushListener);
        JSPushManager.getInstance().start();
		initView();
	}

    /**
     * Looks up the two views that handleMessage writes into.
     */
    private void initView() {
        locateResult = findViewById(R.id.locate_result_view);
        testString = findViewById(R.id.test_view);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.locate, menu);
		return true;
	}

    @Override
    protected void onDestroy() {
        // Locating and push end with the screen, so the SDK's singletons stop calling into it.
        JSLocateManager.getInstance().stop();
        JSPushManager.getInstance().stop();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Both a message and an exception are shown as their toString text in the same view, so each
     * one replaces whatever was shown before.
     */
    RailPushListener railPushListener = new RailPushListener() {
        
        @Override
        public void onReceivePushMessage(JSPushMessage pushMessage) {
            Message msg = new Message();
            msg.what = UPDATE_TEST_STRING_VIEW;
            msg.obj = pushMessage.toString();
            handler.sendMessage(msg);
        }

        @Override
        public void onExceptionMessage(JSPushException pushException) {
            Message msg = new Message();
            msg.what = UPDATE_TEST_STRING_VIEW;
            msg.obj = pushException.toString();
            handler.sendMessage(msg);
        }
    };
    
    IndoorLocateListener indoorLocateListener = new IndoorLocateListener() {
        @Override
        public void onReceivePosition(JSPosition position) {
            Log.d("DemoLog", "receive");
            String coord = "Version: " + JSLocateManager.getInstance().getVersion() + "\r\n";
            coord += "User id: " + position.getUserID() + "\r\n";
            coord += "Error code: " + String.valueOf(position.getErrorCode()) + "\r\n";
            coord += "Build id: " + String.valueOf(position.getBuildID()) + "\r\n";
            coord += "Floor id: " + String.valueOf(position.getFloorID()) + "\r\n";
            coord += "X: " + String.valueOf(position.getxMeters()) + "\r\n";
            coord += "Y: " + String.valueOf(position.getyMeters()) + "\r\n";
            coord += "Accuracy: " + String.valueOf(position.getAccuracy()) + "\r\n";
            coord += "Angle: " + String.valueOf(position.getAngle()) + "\r\n";
            coord += "NearsetDevice: " + String.valueOf(position.getNearestDeviceID()) + "\r\n";
            coord += "Timestamp: " + String.valueOf(position.getTimeStampMillisecond()) + "\r\n";
            coord += "Info: " + String.valueOf(position.getInfo()) + "\r\n";
            Message msg = new Message();
            msg.what = UPDATE_LOCATE_RESULT_VIEW;
            msg.obj = coord;
            handler.sendMessage(msg);
        }
    };


    /**
     * Chooses by view id: the two buttons start or stop locating only, leaving push running, and
     * any other id does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.start_button:
                JSLocateManager.getInstance().start();
                break;
            case R.id.stop_button:
                JSLocateManager.getInstance().stop();
                break;

            default:
                break;
        }
    }
}
