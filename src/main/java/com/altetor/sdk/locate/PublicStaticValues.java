/*
 * Holds SDK-wide storage paths and the server address in static fields, set once when the class
 * loads. FILE_ROOT lies under external storage, and each directory name starts and ends with a
 * slash.
 */
package com.altetor.sdk.locate;

import android.os.Environment;

public class PublicStaticValues {

    public static String FILE_ROOT = Environment.getExternalStorageDirectory() + "/Altetor/SDK/";
    public static String FILE_LOCATE_DATAS_DERECTORY = "/LocateDatas/";
    public static String FILE_INDOOR_LOCATION_DATAS_DERECTORY = "/IndoorLocation/";
    public static String FILE_BUILD_JUDGEMENT_DATAS_DERECTORY = "/BuildJudgement/";
    public static String FILE_LOGS_DERECTORY = "/Logs//";

    public static String FILE_DOWNLOAD_TMP_DERECTORY = "/Download/";

    /**
     * host:port of the token, upload and rail push server, from the system property altetor.server.
     */
    public static final String SERVER_ADDRESS = System.getProperty("altetor.server", "192.168.0.123:46000");

}
