/*
 * Collects Bluetooth LE scan frames and runs them through stages held in one process-wide
 * instance. addDevice parks the latest raw frame per device. filterBeacons decodes each parked
 * frame and merges it into the per-address single-ID map; frames whose multi-ID flag is 1 also go
 * into the multi-ID map, and frames of -88 dBm or stronger are queued on the locate list, after
 * which the raw map is emptied. addDeviceNearby keeps a separate newest-first history per address
 * with weighted rssi smoothing. removeTimeoutBeacons must be called periodically to prune the
 * address-keyed stores; the getters return copies, and getLocateBeaconList drains its list.
 */
package com.altetor.sdk.locate;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.altetor.sdk.utils.DataConvertUtils;
import com.altetor.sdk.utils.DefaultStaticValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 设备过滤器 <p>
 * 一级过滤为协议解码,只需要往其中add SKYBeaconScan<p>
 * 二级过滤为 维护IBeacon列表,只需要往其addDeviceNearby设备<p>
 * 三级过滤为 信号强度过滤,结果由getLocateBeaconList取出<p>
 */
public class SKYBeaconFilter {

private final String TAG ="SKYBeaconFilter";

    /*
     * 从获取sky信息帧到超时不更新的时间
     */
    private static long TIMEOUT_MILLISECOND_THRESHOLD = 5000;//Milliseconds
    /**
     * Age limit for the newest-first lists in ibeaconNearbyUsed: a tail frame is trimmed once it
     * is more than 8000 ms older than the pruning time, while the two first-stage maps use the
     * 5000 ms limit above.
     */
    private static long NEARBY_TIMEOUT_MILLISECOND_THRESHOLD = 8000;//Milliseconds

    /*
     * 第一级(过滤)数据结构,存储设备解码后的sky信息帧
     */
	private Map<String, SKYBeacon> ibeaconMap = new HashMap<String, SKYBeacon>();
    /**
     * Keyed by device address. Entries are only created from frames whose Seekcy flag is 1 and
     * whose hardware version differs from its default, and later frames merge field by field into
     * the stored object.
     */
    private Map<String, SKYBeaconMultiIDs> ibeaconMultiIDsMap = new HashMap<String, SKYBeaconMultiIDs>();

    /*
     * 第一级(原始)数据结构,存储设备原始数据,也就是待解析.
     * bluetoothDevice 与 SKYBeaconScanRaw是一一对应的
     */
	private Map<BluetoothDevice, SKYBeaconScanRaw> ibeaconMapRaw = new HashMap<BluetoothDevice, SKYBeaconScanRaw>();

    /*
     * 第二级过滤策略,存储实时返回的beacon
     */
    private Map<String,LinkedList<SKYBeacon>> ibeaconNearbyUsed = new HashMap<String,LinkedList<SKYBeacon>>();

    /*
     * 第三级过滤策略,存储待准备算法计算的beacon信息,rssi满足阈值的beacon存入其中
     */
    private List<SKYBeacon> locateBeaconList = new ArrayList<SKYBeacon>();

    /**
     * Created lazily by getInstance; the private constructor leaves that as the only way to obtain
     * a filter.
     */
    private static SKYBeaconFilter instance = null;
	/**
	 * Monitor shared by the pruning, getter, clear and insert code for ibeaconMap,
	 * ibeaconMultiIDsMap and ibeaconNearbyUsed; getLocateBeaconList synchronizes on
	 * locateBeaconList instead.
	 */
	private Object lock = new Object();

    /**
     * Age window for getBeaconList and getBeaconMultiIDsList only. It does not change what
     * removeTimeoutBeacons deletes, so with 2000 a frame 3000 ms old is still stored but no longer
     * returned.
     */
    private int cacheTimeMillisecond = 5000;
    /**
     * Synchronized so concurrent first calls cannot build two instances.
     */
    public static synchronized SKYBeaconFilter getInstance() {
        if (instance == null){
            instance = new SKYBeaconFilter();
        }
		return instance;
	}

    /**
     * 设置缓存beacon的时间
     * @param cacheTimeMillisecond millisecond
     */
    public void setCacheTimeMillisecond(int cacheTimeMillisecond) {
        // No range check. The getters keep entries strictly younger than this, so 0 or a negative
        // value makes them return nothing for frames stamped at or before the current time.
        this.cacheTimeMillisecond = cacheTimeMillisecond;
    }

    /*
     * 第一级过滤策略,入口函数
     * 定期扫描列表中的beacon,去除其中长时间未更新的beacon数据
     */
    public void removeTimeoutBeacons(){
    	
        // Taken once before locking so every entry in all three stores is aged against the same
        // moment.
        long timestamp = DataConvertUtils.getCurrentTimestampMillisecond();
        synchronized (lock) {
            Iterator<Entry<String, SKYBeacon>> iterator =
            		ibeaconMap.entrySet().iterator();
            while(iterator.hasNext()){
                Entry<String, SKYBeacon> entry = iterator.next();
                SKYBeacon content = entry.getValue();
                // Strictly greater, so an entry exactly 5000 ms old survives this pass.
                if (timestamp - content.getTimestampMillisecond() > TIMEOUT_MILLISECOND_THRESHOLD){
                    iterator.remove();
                }
            }

            Iterator<Entry<String, SKYBeaconMultiIDs>> iterator1 =
                    ibeaconMultiIDsMap.entrySet().iterator();
            while(iterator1.hasNext()){
                Entry<String, SKYBeaconMultiIDs> entry = iterator1.next();
                SKYBeaconMultiIDs content = entry.getValue();
                // An expired container goes as a whole. Otherwise only its stale per-ID beacons
                // are dropped below, and a container whose list becomes empty is kept until its
                // own timestamp expires.
                if (timestamp - content.getTimestampMillisecond() > TIMEOUT_MILLISECOND_THRESHOLD){
                    iterator1.remove();
                }
                else{
                    // getBeaconList hands back the stored list itself, so removing through this
                    // iterator edits the object held in the map.
                    Iterator<SKYBeacon> iterator2 = content.getBeaconList().iterator();
                    while(iterator2.hasNext()){
                        SKYBeacon tmpBeacon = iterator2.next();
                        if( (timestamp - tmpBeacon.getTimestampMillisecond()) > TIMEOUT_MILLISECOND_THRESHOLD ){
                            iterator2.remove();
                        }
                    }

                }

            }
            // Nearby lists hold the newest frame first, so trimming from the tail until a fresh
            // frame appears removes the stale suffix when timestamps rise with insertion. Example:
            // at time 20000 a list [19000, 15000, 11000] loses 11000, which is 9000 old, and the
            // loop stops at 15000, which is 5000 old.
            Iterator<Entry<String, LinkedList<SKYBeacon>>> iterator2 =
                    ibeaconNearbyUsed.entrySet().iterator();
            while(iterator2.hasNext()){
                long timestampDiff=0;
                Entry<String, LinkedList<SKYBeacon>> entry = iterator2.next();
                int listSize = entry.getValue().size();
                while(listSize > 0){
                    timestampDiff = timestamp - entry.getValue().getLast().getTimestampMillisecond();
                    if(timestampDiff > NEARBY_TIMEOUT_MILLISECOND_THRESHOLD){
                        entry.getValue().removeLast();
                        listSize = entry.getValue().size();
                    }
                    else{
                        break;
                    }
                }
                // Dropping empty lists keeps addDeviceNearby from calling getFirst on an empty
                // list.
                if ( entry.getValue().size() ==0 ) {
                    iterator2.remove();
                }
            }
        }
    }

    /*
     * 第一级过滤策略,入口函数
     * 定期扫描列表中的原始beacon数据,过滤掉已经废弃的数据
     */
    public void filterBeacons(){
        // Any exception from decoding or merging ends the pass inside the empty catch. That also
        // skips clearMapRaw, so every raw frame, including those already processed, stays for the
        // next call.
        try{

            Log.d(TAG,"size: "+String.valueOf(ibeaconMapRaw.size())+ "\r\n");
            Iterator<Entry<BluetoothDevice, SKYBeaconScanRaw>> iterator =
                    ibeaconMapRaw.entrySet().iterator();
            while(iterator.hasNext()){
                Entry<BluetoothDevice, SKYBeaconScanRaw> entry = iterator.next();
                BluetoothDevice key = entry.getKey();
                SKYBeaconScanRaw content = entry.getValue();
                // HashMap accepts a null key, so a null device passed to addDevice is skipped here
                // rather than decoded.
                if (key == null)
                    continue;

                // A fresh container per frame is handed to the decoder together with the raw data;
                // its fields afterwards decide whether and how addDeviceMultiIDs merges.
                SKYBeaconMultiIDs skyBeaconMultiIDs = new SKYBeaconMultiIDs();
                SKYBeacon skyBeacon = SKYBeaconScanProtocol.formatToSKYBeacon(content,skyBeaconMultiIDs);

                /*
                 * 第三级过滤
                 * 信号强度过滤
                 * 当rssi不小于-88时才进入待计算的列表中
                 * 目前beacon均为dbm; 姿态信号非常强时-43; 
                 */
                if (skyBeacon == null) {
                    continue;
                }
                // addDeviceSingleID may overwrite this object's rssi with an average, so
                // addDeviceMultiIDs and the -88 check below see the smoothed value, not the raw
                // one.
                addDeviceSingleID(skyBeacon);
                addDeviceMultiIDs(skyBeaconMultiIDs, skyBeacon);
                // Only frames with rssi of -88 or stronger enter the locate list. Example: -88 and
                // -43 are kept, while -90 is skipped.
                if(skyBeacon.getRssi() < -88) {
                    continue;
                }
                // Frames accumulate here across passes until getLocateBeaconList drains them.
                locateBeaconList.add(skyBeacon);



                Log.d(TAG,
                        "scan beacons:"  + String.valueOf(skyBeacon.getRssi())+
                        "," + skyBeacon.getProximityUUID()+
                        "," + String.valueOf(skyBeacon.getMajor()) + 
                        "," + String.valueOf(skyBeacon.getMinor()));

                
            }
            // Each parked frame is decoded once; devices not re-added before the next pass
            // contribute nothing to it.
            clearMapRaw();
        }catch(Exception e){

        }
    }

    /*
     * 第一级过滤结果存储数据结构访问函数
     * @return 设备Map
     */
    public Map<String, SKYBeacon> getBeaconMapList(){
    	// The copy is taken under the lock so the caller can iterate it while filtering continues;
    	// the SKYBeacon values are the stored objects, not copies.
    	Map<String, SKYBeacon> ret = new HashMap<String, SKYBeacon>();
    	synchronized (lock) {
    		ret.putAll(ibeaconMap);
    	}
    	return ret;
    }

    /*
     * 第一级过滤结果存储数据结构访问函数
     * @return 设备Map
     */
    public Map<String, SKYBeaconMultiIDs> getBeaconMultiIDsMapList(){
    	// Same for multi-ID containers, which later merges in addDeviceMultiIDs keep editing in
    	// place, including their beacon lists.
    	Map<String, SKYBeaconMultiIDs> ret = new HashMap<String, SKYBeaconMultiIDs>();
    	synchronized (lock) {
    		ret.putAll(ibeaconMultiIDsMap);
    	}
    	return ret;
    }

    /*
     * 第一级过滤结果存储数据结构访问函数
     * timeout的设备不会被返回
     * @return 设备BEACON - List 形式
     */
    public List<SKYBeacon> getBeaconList(){
        // Selection uses cacheTimeMillisecond. With 5000, a frame 4999 ms old is returned and one
        // 5000 ms old is not, even though removeTimeoutBeacons keeps it until it passes 5000.
        List<SKYBeacon> ret = new ArrayList<SKYBeacon>();
        long deltaMillisecond = 0;
        long timestampMillisecond = DataConvertUtils.getCurrentTimestampMillisecond();
        synchronized (lock) {
            Iterator<Entry<String, SKYBeacon>> iterator =
                ibeaconMap.entrySet().iterator();
            while(iterator.hasNext()){
            	Entry<String, SKYBeacon> entry = iterator.next();
                String key = entry.getKey();
            	SKYBeacon content = entry.getValue();
            	if (key == null)
            		continue;
            	deltaMillisecond = timestampMillisecond - content.getTimestampMillisecond();
            	
            	if (deltaMillisecond < cacheTimeMillisecond){
            		//added to return
            		ret.add(content);
            	}
            }
        }
        return ret;
    }

    /*
     * 第一级过滤结果存储数据结构访问函数
     * timeout的设备不会被返回
     * @return 设备BEACON - List 形式
     */
    public List<SKYBeaconMultiIDs> getBeaconMultiIDsList(){
    	// Ages each container by its own timestamp, which every merge refreshes, not by the
    	// timestamps in its beacon list.
    	List<SKYBeaconMultiIDs> ret = new ArrayList<SKYBeaconMultiIDs>();
        long deltaMillisecond = 0;
        long timestampMillisecond = DataConvertUtils.getCurrentTimestampMillisecond();
        synchronized (lock) {
            Iterator<Entry<String, SKYBeaconMultiIDs>> iterator = 
                ibeaconMultiIDsMap.entrySet().iterator();
            while(iterator.hasNext()){
                Entry<String, SKYBeaconMultiIDs> entry = iterator.next();
                String key = entry.getKey();
                SKYBeaconMultiIDs content = entry.getValue();
                if (key == null)
                	continue;
                deltaMillisecond = timestampMillisecond - content.getTimestampMillisecond();
                if (deltaMillisecond < cacheTimeMillisecond){
                	//added to return
                	ret.add(content);
                }
            }
        }
        return ret;
    }

    /*
     * 第三级过滤结果存储数据结构访问函数
     * @return 设备BEACON - List 形式
     */
    public List<SKYBeacon> getLocateBeaconList(){
        // Copies and clears in one synchronized step, so each queued frame is returned by at most
        // one call and an immediate second call gets an empty list.
        List<SKYBeacon> result = new ArrayList<SKYBeacon>();
        synchronized(locateBeaconList) {
            result.addAll(locateBeaconList);
            locateBeaconList.clear();
        }
        return result;
    }

    /*
     * 第二级过滤策略所使用的函数,存储结果数据结构访问函数
     * @return 设备Map
     */
    public Map<String, LinkedList<SKYBeacon>> getNearbyBeaconMap(){
    	// Shallow copy: the LinkedList values are the live histories, which addDeviceNearby and
    	// removeTimeoutBeacons keep modifying.
    	Map<String, LinkedList<SKYBeacon>> ret = new HashMap<String, LinkedList<SKYBeacon>>();
    	synchronized (lock) {
    		ret.putAll(ibeaconNearbyUsed);
    	}
    	return ret;
    }

    /*
     * 第一级过滤输入函数,存入原始扫描数据
     */
    public void addDevice(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord){
    	// Keeps only the latest frame per device between passes. If one device advertises twice
    	// before filterBeacons runs, only the second frame is decoded.
    	SKYBeaconScanRaw scanRaw = new SKYBeaconScanRaw(bluetoothDevice, scanRecord, rssi);
    	ibeaconMapRaw.put(bluetoothDevice, scanRaw);
    }

    /*
     * 清空所有的过滤缓存
     */
    public void clear(){
    	// Leaves ibeaconNearbyUsed untouched; only removeTimeoutBeacons empties that store.
    	clearMap();
    	clearMapRaw();
    }

    /*
     * 清空所有的存储结果
     */
    public void clearMap(){        
        // Also drops frames queued for getLocateBeaconList, unlike clearRangeMap below, which
        // keeps them.
        synchronized(lock) {
            ibeaconMap.clear();
            ibeaconMultiIDsMap.clear();
            locateBeaconList.clear();
        }
    }

    /*
     * 清空beacon与多ID设备的存储结果
     */
    public void clearRangeMap(){
        synchronized(lock) {
            ibeaconMap.clear();
            ibeaconMultiIDsMap.clear();
        }
    }
    /*
     * 清空所有的存储原始数据结构
     */
    public void clearMapRaw(){
    	ibeaconMapRaw.clear();
    }

    /*
     * 构造函数,私有化
     */
    private SKYBeaconFilter(){
    }

    /*
     * 存入单ID帧,与3秒内的上一帧rssi取平均
     */
    private void addDeviceSingleID(SKYBeacon skyBeacon) {
        if(skyBeacon == null)
            return;


        // The previous frame for this address is looked up so rssi can be smoothed across
        // consecutive frames.
        SKYBeacon last = ibeaconMap.get(skyBeacon.getDeviceAddress());
        if (last != null){
            long timestampDiff = skyBeacon.getTimestampMillisecond() - last.getTimestampMillisecond();
            // Frames less than 3000 ms apart are averaged with integer division, which truncates
            // toward zero. For example, previous -70 and new -75 give -145 / 2 = -72, and the
            // distance is recomputed from the averaged value. Because the stored frame is itself
            // averaged, each new value blends in recent history.
            if (timestampDiff < 3000){
                skyBeacon.setRssi((skyBeacon.getRssi() + last.getRssi())/ 2);
                skyBeacon.setDistance(SKYBeaconScanProtocol.solveDistance(skyBeacon.getMeasuredPower(),
                        skyBeacon.getRssi()));
            }
            // The new frame replaces the stored one whether or not it was averaged, so the map
            // always holds the newest frame per address.
            synchronized(lock) {
                ibeaconMap.put(skyBeacon.getDeviceAddress(), skyBeacon);
            }
        }
        else {
            synchronized(lock) {
                ibeaconMap.put(skyBeacon.getDeviceAddress(), skyBeacon);
            }
        }
    }

    /*
     * 合并多ID设备信息,只更新新帧中已设置的字段
     */
    private void addDeviceMultiIDs(SKYBeaconMultiIDs skyBeaconMultiIDs, SKYBeacon skyBeacon) {
        if(skyBeaconMultiIDs == null)
            return;

        // Only containers whose Seekcy flag is exactly 1 are merged; any other value, including
        // the default, leaves the multi-ID map unchanged.
        if(skyBeaconMultiIDs.isSeekcyBeacon()==1){
            synchronized(lock) {
                if (ibeaconMultiIDsMap.containsKey(skyBeaconMultiIDs.getDeviceAddress())) {
                    SKYBeaconMultiIDs skyBeaconMultiIDsTmp = ibeaconMultiIDsMap.get(skyBeaconMultiIDs.getDeviceAddress());
                    List<SKYBeacon> beaconListTmp = skyBeaconMultiIDsTmp.getBeaconList();
                    // The rebuilt copy keeps the stored order, swapping in the new frame where an
                    // entry with the same address sits and appending it when none does.
                    List<SKYBeacon> beaconListNewTmp = new ArrayList<SKYBeacon>();

                    if (beaconListTmp == null || beaconListTmp.size() == 0) {
                        beaconListNewTmp.add(skyBeacon);
                    } else {
                        boolean flag = false;
                        for (int i = 0; i < beaconListTmp.size(); i++) {
                            if (beaconListTmp.get(i).getDeviceAddress().equals(skyBeacon.getDeviceAddress())) {
                                flag = true;
                                long timestampDiff = skyBeacon.getTimestampMillisecond()
                                         - beaconListTmp.get(i).getTimestampMillisecond();
                                // Same 3000 ms averaging as addDeviceSingleID, applied to an rssi
                                // that may already have been averaged there.
                                if (timestampDiff < 3000) {
                                    skyBeacon.setRssi((skyBeacon.getRssi() + beaconListTmp.get(i).getRssi()) / 2);
                                    skyBeacon.setDistance(SKYBeaconScanProtocol.solveDistance(skyBeacon.getMeasuredPower(),
                                            skyBeacon.getRssi()));
                                }
                                beaconListNewTmp.add(skyBeacon);
                            } else
                                beaconListNewTmp.add(beaconListTmp.get(i));
                        }
                        if (!flag)
                            beaconListNewTmp.add(skyBeacon);
                    }
                    // setBeaconList clears and refills the existing list, which is why a separate
                    // beaconListNewTmp was built first instead of editing beaconListTmp.
                    ibeaconMultiIDsMap.get(skyBeaconMultiIDs.getDeviceAddress()).setTimestampMillisecond(skyBeaconMultiIDs.getTimestampMillisecond());
                    ibeaconMultiIDsMap.get(skyBeaconMultiIDs.getDeviceAddress()).setBeaconList(beaconListNewTmp);

                    // Each field below is copied only when the new frame holds a value other than
                    // its default sentinel. A frame that does not carry, say, battery leaves the
                    // stored battery as it was.
                    if (!skyBeaconMultiIDs.getDeviceName().equals(DefaultStaticValues.DEFAULT_SKY_BEACON_DEVICE_NAME))
                        ibeaconMultiIDsMap.get(skyBeaconMultiIDs.getDeviceAddress()).setDeviceName(skyBeaconMultiIDs.getDeviceName());
                    if (skyBeaconMultiIDs.getHardwareVersion() != DefaultStaticValues.DEFAULT_SKY_BEACON_HARDWARE_VERSION)
                        ibeaconMultiIDsMap.get(skyBeaconMultiIDs.getDeviceAddress()).setHardwareVersion(skyBeaconMultiIDs.getHardwareVersion());
                    if (skyBeaconMultiIDs.getFirmwareVersionMajor() != DefaultStaticValues.DEFAULT_SKY_BEACON_FIRMWARE_VERSION_MAJOR)
                        ibeaconMultiIDsMap.get(skyBeaconMultiIDs.getDeviceAddress()).setFirmwareVersionMajor(skyBeaconMultiIDs.getFirmwareVersionMajor());
                    if (skyBeaconMultiIDs.getFirmwareVersionMinor() != DefaultStaticValues.DEFAULT_SKY_BEACON_FIRMWARE_VERSION_MINOR)
                        ibeaconMultiIDsMap.get(skyBeaconMultiIDs.getDeviceAddress()).setFirmwareVersionMinor(skyBeaconMultiIDs.getFirmwareVersionMinor());
                    if (skyBeaconMultiIDs.getIntervalMillisecond() != DefaultStaticValues.DEFAULT_SKY_BEACON_INTERVAL_MILLISECOND_FALSE)
                        ibeaconMultiIDsMap.get(skyBeaconMultiIDs.getDeviceAddress()).setIntervalMillisecond(skyBeaconMultiIDs.getIntervalMillisecond());
                    if (skyBeaconMultiIDs.getBattery() != DefaultStaticValues.DEFAULT_SKY_BEACON_BATTERY_FALSE)
                        ibeaconMultiIDsMap.get(skyBeaconMultiIDs.getDeviceAddress()).setBattery(skyBeaconMultiIDs.getBattery());
                    if (skyBeaconMultiIDs.getTemperature() != DefaultStaticValues.DEFAULT_SKY_BEACON_TEMPERATURE_FALSE)
                        ibeaconMultiIDsMap.get(skyBeaconMultiIDs.getDeviceAddress()).setTemperature(skyBeaconMultiIDs.getTemperature());
                    if (skyBeaconMultiIDs.getTemperatureUpdateSecond() != DefaultStaticValues.DEFAULT_SKY_BEACON_TEMPERATURE_UPDATE_FALSE)
                        ibeaconMultiIDsMap.get(skyBeaconMultiIDs.getDeviceAddress()).setTemperatureUpdateSecond(skyBeaconMultiIDs.getTemperatureUpdateSecond());
                    if (skyBeaconMultiIDs.isLocked() != DefaultStaticValues.DEFAULT_SKY_BEACON_IS_LOCKED_FALSE)
                        ibeaconMultiIDsMap.get(skyBeaconMultiIDs.getDeviceAddress()).setLocked(skyBeaconMultiIDs.isLocked());
                    if (skyBeaconMultiIDs.isEncrypted() != DefaultStaticValues.DEFAULT_SKY_BEACON_IS_ENCRYPTED_FALSE)
                        ibeaconMultiIDsMap.get(skyBeaconMultiIDs.getDeviceAddress()).setEncrypted(skyBeaconMultiIDs.isEncrypted());
                    if (skyBeaconMultiIDs.isSeekcyBeacon() != DefaultStaticValues.DEFAULT_SKY_BEACON_IS_SEEKCY_IBEACON)
                        ibeaconMultiIDsMap.get(skyBeaconMultiIDs.getDeviceAddress()).setSeekcyBeacon(skyBeaconMultiIDs.isSeekcyBeacon());
                    if (skyBeaconMultiIDs.getLedState() != DefaultStaticValues.DEFAULT_SKY_BEACON_LED_STATE)
                        ibeaconMultiIDsMap.get(skyBeaconMultiIDs.getDeviceAddress()).setLedState(skyBeaconMultiIDs.getLedState());
                }else{
                    // A device first enters the map only with a frame carrying a non-default
                    // hardware version. Until then its Seekcy frames are discarded here;
                    // afterwards, frames without a version still merge above.
                    if(skyBeaconMultiIDs.getHardwareVersion() != DefaultStaticValues.DEFAULT_SKY_BEACON_HARDWARE_VERSION) {
                        skyBeaconMultiIDs.addBeaconList(skyBeacon);
                        ibeaconMultiIDsMap.put(skyBeaconMultiIDs.getDeviceAddress(), skyBeaconMultiIDs);
                    }
                }
            }

        }
    }

    /*
     * 第二级过滤策略的输入函数
     * 新帧插入列表头部,与3秒内的上一帧按0.6/0.4加权rssi
     * @param skyBeacon 待加入的元素
     */
    public void addDeviceNearby(SKYBeacon skyBeacon) {

        if(skyBeacon == null)
            return;
        synchronized(lock) {
            if (ibeaconNearbyUsed.containsKey(skyBeacon.getDeviceAddress())) {
                LinkedList<SKYBeacon> last = ibeaconNearbyUsed.get(skyBeacon.getDeviceAddress());
                if (last != null) {
                    // getFirst needs a non-empty list. In the shown code, lists are created with
                    // one element and removed by removeTimeoutBeacons once emptied.
                    long timestampDiff = skyBeacon.getTimestampMillisecond() - last.getFirst().getTimestampMillisecond();
                    if (timestampDiff < 3000) {
                        // Weighted 0.6 new to 0.4 previous, with the cast truncating toward zero.
                        // For example, new -75 and previous -70 give -45.0 + -28.0 = -73.
                        int tmpRssi = (int) (skyBeacon.getRssi() * 0.6 + last.getFirst().getRssi() * 0.4);
                        skyBeacon.setRssi(tmpRssi);
                        skyBeacon.setDistance(SKYBeaconScanProtocol.solveDistance(skyBeacon.getMeasuredPower(),
                                skyBeacon.getRssi()));
                    }
                    // The newest frame goes to the head; the list grows until removeTimeoutBeacons
                    // trims its stale tail.
                    ibeaconNearbyUsed.get(skyBeacon.getDeviceAddress()).addFirst(skyBeacon);
                } else {
                    // Reached when the key maps to null, which starts a fresh history just like a
                    // new address.
                    LinkedList<SKYBeacon> tmp = new LinkedList<SKYBeacon>();
                    tmp.addFirst(skyBeacon);
                    ibeaconNearbyUsed.put(skyBeacon.getDeviceAddress(), tmp);
                }
            } else {
                LinkedList<SKYBeacon> tmp = new LinkedList<SKYBeacon>();
                tmp.addFirst(skyBeacon);
                ibeaconNearbyUsed.put(skyBeacon.getDeviceAddress(), tmp);
            }
        }

    }
}
