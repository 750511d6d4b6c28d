/*
 * Turns the raw bytes of one scanned advertisement into SKYBeacon or SKYBeaconMultiIDs objects,
 * and estimates distance from RSSI. Each of the three public format methods unpacks a
 * SKYBeaconScanRaw and passes the device, RSSI and record bytes to one of three private parsers.
 * Every parser repeats the same scan: it looks for a two-byte marker at offsets 2 to 5, notes
 * where a response block starts, then reads the UUID, major, minor and measured power at fixed
 * offsets from the match. When the response markers are present, a byte array from
 * SKYBeaconEncrypt supplies versions, battery, temperature, flags, tx power and interval. Nothing
 * is shared between calls, and the only input that is changed is the caller's multiIDs.
 */
package com.altetor.sdk.locate;

import android.bluetooth.BluetoothDevice;

import com.altetor.sdk.config.SKYBeaconEncrypt;
import com.altetor.sdk.config.SKYBeaconPower;
import com.altetor.sdk.config.SKYBeaconVersionUtil;
import com.altetor.sdk.entity.VersionAdaption;
import com.altetor.sdk.utils.DataConvertUtils;

public class SKYBeaconScanProtocol {
    
    /**
     * convert scan data to SKYBeacon object
     * @param skyBeaconScanRaw The scan data of SKYBeacon device
     * @return SKYBeacon object with information of beacon device values
     */
    public static SKYBeacon formatToSKYBeacon(SKYBeaconScanRaw skyBeaconScanRaw) {
    	// Dereferences skyBeaconScanRaw at once, so a null argument throws. The result is null
    	// when no beacon marker is found, an empty SKYBeacon for the two other known signatures,
    	// and otherwise a filled object.
    	return fromScanDataToSKYBeacon(skyBeaconScanRaw.getbluetoothDevice(), skyBeaconScanRaw.getRssi(), skyBeaconScanRaw.getScanRecord());
    }
    
    /**
     * convert scan data to SKYBeacon object
     * @param skyBeaconScanRaw The scan data of SKYBeacon device
     * @param multiIDs receives the multi-ID information of the device
     * @return SKYBeacon object with information of beacon device values
     */
    public static SKYBeacon formatToSKYBeacon(SKYBeaconScanRaw skyBeaconScanRaw, SKYBeaconMultiIDs multiIDs) {
    	// Same as the single-argument form, but also fills the caller's multiIDs as a side effect,
    	// so multiIDs must not be null.
    	return fromScanDataToSKYBeacon(skyBeaconScanRaw.getbluetoothDevice(), skyBeaconScanRaw.getRssi(), skyBeaconScanRaw.getScanRecord(), multiIDs);
    }
    
    /**
     * convert scan data to SKYBeaconMultiIDs object
     * @param skyBeaconScanRaw The scan data of SKYBeacon device
     * @return SKYBeaconMultiIDs object with multi iBeacons information
     */
    public static SKYBeaconMultiIDs formatToSKYBeaconMultiIDs(SKYBeaconScanRaw skyBeaconScanRaw) {
    	// The result holds one SKYBeacon in its list, plus the battery, temperature, lock and
    	// interval values. It does not take the multi-ID path of the two-argument
    	// formatToSKYBeacon.
    	return fromScanDataToSKYBeaconMultiIDs(skyBeaconScanRaw.getbluetoothDevice(), skyBeaconScanRaw.getRssi(), skyBeaconScanRaw.getScanRecord());
    }
    
    /**
     * according specified formula, use RSSI and txpower to estimate the distance between beacon device and mobile device
     * @param Txpower The average RSSI at 1 meter from beacon device
     * @param rssi rssi value in scan response of beacon device
     * @return distance calculate value(unit: 1 meter)
     */
    public static float solveDistance(int Txpower, int rssi){
		// The seven ranges below are contiguous and together cover every rssi, so this 0 is always
		// overwritten.
		float distance = 0;
		// The offset rssi - Txpower picks the curve. With Txpower -59: rssi -30 gives offset 29,
		// which is above 20, so 0.1. Rssi -59 gives offset 0, so 1.0. Rssi -69 gives offset -10,
		// so 1.33 + 0.667 + 1 ≈ 3.0. Rssi -100 gives offset -41, so 22 + (-2)(-1.3) = 24.6.
		if ( rssi > Txpower+20 )
			distance = (float) 0.1;
		else if( (rssi > Txpower ) && (rssi <= Txpower+20))
		    distance = (float) (0.002*(rssi - Txpower)*(rssi - Txpower) - 0.0857*(rssi - Txpower) + 1);
		else if ( (rssi > Txpower -15) && (rssi <= Txpower)) 
		    distance = (float) (0.0133*(rssi - Txpower)*(rssi - Txpower) - 0.0667*(rssi - Txpower) + 1);
		else if ( (rssi > Txpower -25) && (rssi <= Txpower-15) )
		    distance = (float) (0.033*(rssi - Txpower)*(rssi - Txpower) + 0.8187*(rssi - Txpower) + 9.8626);
		else if ( (rssi > Txpower -33) && (rssi <= Txpower-25) ) 
		    distance = (float) (0.05*(rssi - Txpower)*(rssi - Txpower) + 2.15*(rssi - Txpower) + 32.5);
		else if ( (rssi > Txpower -39) && (rssi <= Txpower-33) ) 
		    distance = (float) (0.0571*(rssi - Txpower)*(rssi - Txpower) + 3.1143*(rssi - Txpower) + 56.5429);
		else if (rssi <= Txpower -39) 
		    distance = (float) (22 + ( (rssi - Txpower + 39))*( -1.3));
		
		return distance;
    }

    
    /**
     * Returns null for a null record, a record with no marker, or a record too short. It returns
     * an empty SKYBeacon for the two other signatures. Otherwise it returns a beacon with distance
     * filled in when a device is given. It never touches a multiIDs object.
     */
    private static SKYBeacon fromScanDataToSKYBeacon(BluetoothDevice device, int rssi, byte[] scanData) {
       if (scanData == null) {
       	return null;
       }
       
   	   boolean patternFound = false;
       // The candidate match offset, tried from 2 through 5. After the break it is the base for
       // every field offset read below.
       int startByte = 2;
       // The start index passed to decryptResponseDatas. It stays 34 unless the +31/+32 marker
       // pair moves it to 35.
       int responseStartByte = 34;
       boolean responseFound = false;
       
       // The loop stops after offset 5, or once four bytes no longer fit. A record of 5 bytes or
       // fewer never enters it and ends up returning null.
       while(startByte <= 5 && startByte + 3 < scanData.length){
    	   // The bounds test keeps the +30/+31 read inside the array. Both response checks run
    	   // before the beacon check on every pass. When both pairs match at the same offset, 35
    	   // wins, and a later pass can change the value again.
    	   if((startByte + 31 < scanData.length)&&((scanData[startByte + 30] & 0xFF) == 0x86)&&((scanData[startByte + 31] & 0xFF) == 0x43)){
    		   responseStartByte = 34;
        	   responseFound = true;
    	   }
    	   if((startByte + 32 < scanData.length)&&((scanData[startByte + 31] & 0xFF) == 0x86)&&((scanData[startByte + 32] & 0xFF) == 0x43)){
    		   responseStartByte = 35;
        	   responseFound = true;
    	   }
           // On a match the loop breaks with startByte still at the matched offset. Without the
           // break, startByte would advance past the beacon block.
           if(((scanData[startByte + 2] & 0xFF) == 0x02)&&scanData[startByte + 3] == 0x15){
        	   patternFound = true;
               break;
           } else if (((scanData[startByte] & 0xFF) == 0x2D)&& ((scanData[startByte+1] & 0xFF) == 0x24)&&((scanData[startByte + 2] & 0xFF) == 0xBF)&&((scanData[startByte + 3] & 0xFF) == 0x16)){
           	// The two other four-byte signatures end parsing with a default-constructed, non-null
           	// SKYBeacon, which callers receive instead of null.
           	return new SKYBeacon();
           }else if (((scanData[startByte] & 0xFF) == 0xad)&& ((scanData[startByte+1] & 0xFF) == 0x77)&&((scanData[startByte + 2] & 0xFF) == 0x00)&&((scanData[startByte + 3] & 0xFF) == 0xC6)){
              	return new SKYBeacon();
           }
           startByte++;
       }
       
       // Measured power is read at startByte + 24, so that index must exist. A match at offset 2
       // needs a record of at least 27 bytes.
       if (patternFound == false || startByte + 24 >= scanData.length) {
           return null;
       }
       
       SKYBeacon ibeacon = new SKYBeacon();
       
       if(responseFound){
           // Fields are read from fixed indexes of the returned array: 0 to 2 versions, 3 battery,
           // 4 temperature, 5 flags, 21 tx power, 22 interval.
           byte[] decryptScanDatas = SKYBeaconEncrypt.decryptResponseDatas(scanData,responseStartByte);

           ibeacon.setHardwareVersion(decryptScanDatas[0] & 0xFF);
           ibeacon.setFirmwareVersionMajor(decryptScanDatas[1] & 0xFF);
           ibeacon.setFirmwareVersionMinor(decryptScanDatas[2] & 0xFF);
           // Battery and temperature are passed as signed bytes, while the version bytes are
           // masked to 0 to 255. So a raw 0xC8 arrives here as -56.
           ibeacon.setBattery(decryptScanDatas[3]);
           ibeacon.setTemperature(decryptScanDatas[4]);
           // Bit 0x01 of the flags byte means locked, as in the other forms.
           if((decryptScanDatas[5] & 0x01) > 0){
        	   ibeacon.setLocked(1);
           }else{
        	   ibeacon.setLocked(0);
           }
           ibeacon.setTxpower(SKYBeaconPower.getPower(decryptScanDatas[21]));
           // The interval is the byte times 10 ms, so 50 gives 500 ms. This parser has no
           // five-second scale for values above 100.
           ibeacon.setIntervalMillisecond((decryptScanDatas[22] & 0xFF)*10);
           
       }
       
       // The timestamp is set whether or not a response block was found.
       ibeacon.setTimestampMillisecond(DataConvertUtils.getCurrentTimestampMillisecond());
       // The major is big-endian: bytes 0x01 0x02 give 1*256 + 2 = 258. The minor below is built
       // the same way.
       ibeacon.setMajor((scanData[startByte + 20] & 0xff) * 0x100 + (scanData[startByte + 21] & 0xff));
       ibeacon.setMinor((scanData[startByte + 22] & 0xff) * 0x100 + (scanData[startByte + 23] & 0xff));
       // Stored as a signed byte, so 0xC5 becomes -59. This value is the Txpower argument to
       // solveDistance.
       ibeacon.setMeasuredPower(scanData[startByte + 24]);
       ibeacon.setRssi(rssi);
       byte[] proximityUuidBytes = new byte[16];
       // The 16 UUID bytes sit at startByte + 4 to startByte + 19, just after the marker pair.
       System.arraycopy(scanData, startByte+4, proximityUuidBytes, 0, 16);
       String hexString = DataConvertUtils.bytesToHexString(proximityUuidBytes);
       StringBuilder sb = new StringBuilder();
       // The hex string is split into the 8-4-4-4-12 UUID groups, which needs at least 32
       // characters.
       sb.append(hexString.substring(0, 8));
       sb.append("-");
       sb.append(hexString.substring(8, 12));
       sb.append("-");
       sb.append(hexString.substring(12, 16));
       sb.append("-");
       sb.append(hexString.substring(16, 20));
       sb.append("-");
       sb.append(hexString.substring(20, 32));
       ibeacon.setProximityUUID(sb.toString());
       // Address, name and distance are set only with a device. Without one, distance keeps the
       // SKYBeacon default.
       if(device != null){
           ibeacon.setDeviceAddress(device.getAddress());
           ibeacon.setDeviceName(device.getName());
           ibeacon.setDistance(solveDistance(ibeacon.getMeasuredPower(), ibeacon.getRssi()));
       }

       return ibeacon;
    }
    
    /**
     * Scans the same way as the three-argument form. It adds a seekcy mark, version-gated
     * temperature and light, the five-second interval scale, and an encrypted flag that suppresses
     * major and minor. It also writes multi-ID data into the caller's object. It never computes
     * distance.
     */
    private static SKYBeacon fromScanDataToSKYBeacon(BluetoothDevice device, int rssi, byte[] scanData, SKYBeaconMultiIDs multiIDs) {
        if (scanData == null) {
        	return null;
        }
        
    	boolean patternFound = false;
        int startByte = 2;
        int responseStartByte = 34;
        boolean responseFound = false;
        
        while(startByte <= 5 && startByte + 3 < scanData.length){
     	   if((startByte + 31 < scanData.length)&&((scanData[startByte + 30] & 0xFF) == 0x86)&&((scanData[startByte + 31] & 0xFF) == 0x43)){
     		   responseStartByte = 34;
         	   responseFound = true;
     	   }
     	   if((startByte + 32 < scanData.length)&&((scanData[startByte + 31] & 0xFF) == 0x86)&&((scanData[startByte + 32] & 0xFF) == 0x43)){
     		   responseStartByte = 35;
         	   responseFound = true;
     	   }
            if(((scanData[startByte + 2] & 0xFF) == 0x02)&&scanData[startByte + 3] == 0x15){
         	   patternFound = true;
                break;
            } else if (((scanData[startByte] & 0xFF) == 0x2D)&& ((scanData[startByte+1] & 0xFF) == 0x24)&&((scanData[startByte + 2] & 0xFF) == 0xBF)&&((scanData[startByte + 3] & 0xFF) == 0x16)){
            	return new SKYBeacon();
            }else if (((scanData[startByte] & 0xFF) == 0xad)&& ((scanData[startByte+1] & 0xFF) == 0x77)&&((scanData[startByte + 2] & 0xFF) == 0x00)&&((scanData[startByte + 3] & 0xFF) == 0xC6)){
               	return new SKYBeacon();
            }
            startByte++;
        }
        if (patternFound == false || startByte + 24 >= scanData.length) {
            return null;
        }
        
        SKYBeacon ibeacon = new SKYBeacon();
        
        if(responseFound){
            byte[] decryptScanDatas = SKYBeaconEncrypt.decryptResponseDatas(scanData,responseStartByte);

            // The seekcy mark is set only when the response block was found.
            ibeacon.setSeekcyBeacon(1);
            ibeacon.setHardwareVersion(decryptScanDatas[0] & 0xFF);
            ibeacon.setFirmwareVersionMajor(decryptScanDatas[1] & 0xFF);
            ibeacon.setFirmwareVersionMinor(decryptScanDatas[2] & 0xFF);
            
            ibeacon.setBattery(decryptScanDatas[3]);
            
            // Temperature is stored only when the version reports a sensor. Otherwise it keeps its
            // default.
            if (VersionAdaption.isTempteratureSensorContain(ibeacon.getHardwareVersion(), ibeacon.getFirmwareVersionMajor(), ibeacon.getFirmwareVersionMinor()) == true) {
            	ibeacon.setTemperature(decryptScanDatas[4]);
            }

            /* set light value */
            if (VersionAdaption.isLightSensorContain(ibeacon.getHardwareVersion(), ibeacon.getFirmwareVersionMajor(), ibeacon.getFirmwareVersionMinor())) {
                // The light byte is scaled by 4, so 0xFF gives 1020.
                ibeacon.setLightValue((decryptScanDatas[24] & 0xff)*4);
            }
            
            ibeacon.setTxpower(SKYBeaconPower.getPower(decryptScanDatas[21]));
            
            if (SKYBeaconVersionUtil.isIntervalFiveSecondProtocol(ibeacon.getHardwareVersion(), ibeacon.getFirmwareVersionMajor(), ibeacon.getFirmwareVersionMinor())) {
            	// Values above 100 switch to 50 ms steps from 1000 ms. So 120 gives (120 - 100)*50
            	// + 1000 = 2000 ms, and 101 gives 1050 ms. Values up to 100 keep 10 ms steps, so
            	// 100 gives 1000 ms and the two scales meet.
            	int tmpInterval = decryptScanDatas[22] & 0xFF;
            	if (tmpInterval > 100) {
                    tmpInterval = (tmpInterval - 100)*50 + 1000;
                    ibeacon.setIntervalMillisecond(tmpInterval);
            	} else {
                    tmpInterval = tmpInterval*10;
                    ibeacon.setIntervalMillisecond(tmpInterval);
            	}
            } else {
                ibeacon.setIntervalMillisecond((decryptScanDatas[22] & 0xFF)*10);
            }
            
            // The encrypted flag must be set here, before the isEncrypted test that decides
            // whether major and minor are read.
            if((decryptScanDatas[5] & 0x02) > 0){
         	   ibeacon.setEncrypted(1);
            }else{
         	   ibeacon.setEncrypted(0);
            }
            
            if((decryptScanDatas[5] & 0x01) > 0){
         	   ibeacon.setLocked(1);
            }else{
         	   ibeacon.setLocked(0);
            }
            
            // multiIDs is filled only for multi-ID versions. It receives the same battery, sensor,
            // interval and lock values as the single beacon.
            if (VersionAdaption.isMultiIDsVersion(decryptScanDatas[0], decryptScanDatas[1])) {
                multiIDs.setTimestampMillisecond(DataConvertUtils.getCurrentTimestampMillisecond());
                multiIDs.setHardwareVersion(decryptScanDatas[0] & 0xFF);
                multiIDs.setFirmwareVersionMajor(decryptScanDatas[1] & 0xFF);
                multiIDs.setFirmwareVersionMinor(decryptScanDatas[2] & 0xFF);
                multiIDs.setBattery(decryptScanDatas[3]);
                
                // These checks read the versions already stored on ibeacon, so the setters above
                // must run first.
                if (VersionAdaption.isTempteratureSensorContain(ibeacon.getHardwareVersion(), ibeacon.getFirmwareVersionMajor(), ibeacon.getFirmwareVersionMinor()) == true) {
                	multiIDs.setTemperature(decryptScanDatas[4]);
                }
                /* set light value */
                if (VersionAdaption.isLightSensorContain(ibeacon.getHardwareVersion(), ibeacon.getFirmwareVersionMajor(), ibeacon.getFirmwareVersionMinor())) {
                    multiIDs.setLightValue((decryptScanDatas[24] & 0xff)*4);
                }
                
                if (SKYBeaconVersionUtil.isIntervalFiveSecondProtocol(ibeacon.getHardwareVersion(), ibeacon.getFirmwareVersionMajor(), ibeacon.getFirmwareVersionMinor())) {
                	int tmpInterval = decryptScanDatas[22] & 0xFF;
                	if (tmpInterval > 100) {
                        tmpInterval = (tmpInterval - 100)*50 + 1000;
                        multiIDs.setIntervalMillisecond(tmpInterval);
                	} else {
                        tmpInterval = tmpInterval*10;
                        multiIDs.setIntervalMillisecond(tmpInterval);
                	}
                } else {
                    multiIDs.setIntervalMillisecond((decryptScanDatas[22] & 0xFF)*10);
                }
                
                // Once this mark is 1, the address block below can only take its second branch in
                // this call. The timestamp set above is then kept, and only the address is
                // rewritten.
                multiIDs.setSeekcyBeacon(1);
                if((decryptScanDatas[5] & 0x01) > 0){
             	   multiIDs.setLocked(1);
                }else{
                    multiIDs.setLocked(0);
                }
            }
        }
        
        ibeacon.setTimestampMillisecond(DataConvertUtils.getCurrentTimestampMillisecond());
        
        // Without a response block, the encrypted flag is never set in this method, so the outcome
        // rests on SKYBeacon's default.
        if (ibeacon.isEncrypted() != 1) {
            // Shifting left by 8 gives the same value as multiplying by 0x100 in the other
            // parsers: 0x01 0x02 gives 258.
            ibeacon.setMajor(((scanData[startByte + 20] & 0xff) << 8) + (scanData[startByte + 21] & 0xff));
            ibeacon.setMinor(((scanData[startByte + 22] & 0xff) << 8) + (scanData[startByte + 23] & 0xff));
        }
        ibeacon.setMeasuredPower(scanData[startByte + 24]);
        ibeacon.setRssi(rssi);
        
        byte[] proximityUuidBytes = new byte[16];      
        System.arraycopy(scanData, startByte+4, proximityUuidBytes, 0, 16);
        String hexString = DataConvertUtils.bytesToHexString(proximityUuidBytes);
        StringBuilder sb = new StringBuilder();
        sb.append(hexString.substring(0, 8));
        sb.append("-");
        sb.append(hexString.substring(8, 12));
        sb.append("-");
        sb.append(hexString.substring(12, 16));
        sb.append("-");
        sb.append(hexString.substring(16, 20));
        sb.append("-");
        sb.append(hexString.substring(20, 32));
        ibeacon.setProximityUUID(sb.toString());
        // Unlike the other two parsers, this one sets no distance.
        if(device != null){
            ibeacon.setDeviceAddress(device.getAddress());
            ibeacon.setDeviceName(device.getName());
        }

        // For addresses starting 0x19 0x18, the top two bits of byte 3 are cleared before the
        // address is stored, so 0xC5 becomes 0x05. Only the first branch marks multiIDs and stamps
        // the time. If multiIDs is already marked, only the address is replaced.
        if (device != null) {
            // The length check guards the index-3 access, so an address that does not convert to
            // six bytes skips the block.
            byte[] deviceAddressTmp = DataConvertUtils.macStringToBytes(device.getAddress());
            if (deviceAddressTmp.length == 6) {
                // The multiIDs dereference is reached only when the first two address bytes match.
                if((deviceAddressTmp[0] == 0x19)&&(deviceAddressTmp[1] == 0x18)&&((deviceAddressTmp[3] & 0xc0) != 0) && (multiIDs.isSeekcyBeacon() != 1)) {
                	deviceAddressTmp[3] = (byte) (deviceAddressTmp[3] & 0x3f);
                    multiIDs.setSeekcyBeacon(1);
                    multiIDs.setDeviceAddress(DataConvertUtils.bytesToMacString(deviceAddressTmp));
                    multiIDs.setTimestampMillisecond(DataConvertUtils.getCurrentTimestampMillisecond());
                } else if((deviceAddressTmp[0] == 0x19)&&(deviceAddressTmp[1] == 0x18)){
                	deviceAddressTmp[3] = (byte) (deviceAddressTmp[3] & 0x3f);
                	multiIDs.setDeviceAddress(DataConvertUtils.bytesToMacString(deviceAddressTmp));
                }
            }
        }
        // Only the beacon is returned. Any multi-ID data reaches the caller through the multiIDs
        // argument.
        return ibeacon;
    }
    
    /**
     * Builds a container holding one SKYBeacon. Battery, temperature, lock, interval and timestamp
     * go on the container. Versions, encrypted flag, tx power, identity fields and distance go on
     * the inner beacon, and lock, interval and timestamp are set on both.
     */
    private static SKYBeaconMultiIDs fromScanDataToSKYBeaconMultiIDs(BluetoothDevice device, int rssi, byte[] scanData) {
        if (scanData == null) { 
        	return null;
        }
        
        boolean patternFound = false;
        int startByte = 2;
        int responseStartByte = 34;
        boolean responseFound = false;

        while(startByte <= 5 && startByte + 3 < scanData.length){
     	   if((startByte + 31 < scanData.length)&&((scanData[startByte + 30] & 0xFF) == 0x86)&&((scanData[startByte + 31] & 0xFF) == 0x43)){
     		   responseStartByte = 34;
         	   responseFound = true;
     	   }
     	   if((startByte + 32 < scanData.length)&&((scanData[startByte + 31] & 0xFF) == 0x86)&&((scanData[startByte + 32] & 0xFF) == 0x43)){
     		   responseStartByte = 35;
         	   responseFound = true;
     	   }
            if(((scanData[startByte + 2] & 0xFF) == 0x02)&&scanData[startByte + 3] == 0x15){
         	   patternFound = true;
                break;
            } else if (((scanData[startByte] & 0xFF) == 0x2D)&& ((scanData[startByte+1] & 0xFF) == 0x24)&&((scanData[startByte + 2] & 0xFF) == 0xBF)&&((scanData[startByte + 3] & 0xFF) == 0x16)){
            	// An empty container is returned for the two other signatures, matching the
            	// SKYBeacon parsers.
            	return new SKYBeaconMultiIDs();
            }else if (((scanData[startByte] & 0xFF) == 0xad)&& ((scanData[startByte+1] & 0xFF) == 0x77)&&((scanData[startByte + 2] & 0xFF) == 0x00)&&((scanData[startByte + 3] & 0xFF) == 0xC6)){
               	return new SKYBeaconMultiIDs();
            }
            startByte++;
        }
        
        if (patternFound == false || startByte + 24 >= scanData.length) { 
            return null;
        }
        
        // The container and its single beacon are created only after the marker and length checks
        // pass.
        SKYBeaconMultiIDs ibeacons = new SKYBeaconMultiIDs();
        SKYBeacon ibeacon = new SKYBeacon();
        
        if(responseFound){
            byte[] decryptScanDatas = SKYBeaconEncrypt.decryptResponseDatas(scanData,responseStartByte);

            // The versions are stored on the inner beacon only, and the container's version fields
            // are left unset.
            ibeacon.setHardwareVersion(decryptScanDatas[0] & 0xFF);
            ibeacon.setFirmwareVersionMajor(decryptScanDatas[1] & 0xFF);
            ibeacon.setFirmwareVersionMinor(decryptScanDatas[2] & 0xFF);
            
            ibeacons.setBattery(decryptScanDatas[3]);
            
            // Temperature is stored here with no version check, unlike the multiIDs overload.
            ibeacons.setTemperature(decryptScanDatas[4]);
            
            // Flag byte: bit 0x02 means encrypted and bit 0x01 means locked, as in the other parsers.
            if((decryptScanDatas[5] & 0x02) > 0){
            	ibeacon.setEncrypted(1);
            }else{
            	ibeacon.setEncrypted(0);
            }
            if((decryptScanDatas[5] & 0x01) > 0){
            	ibeacons.setLocked(1);
            	ibeacon.setLocked(1);
            }else{
            	ibeacons.setLocked(0);
            	ibeacon.setLocked(0);
            }
            ibeacon.setTxpower(SKYBeaconPower.getPower(decryptScanDatas[21]));
            
            ibeacon.setIntervalMillisecond((decryptScanDatas[22] & 0xFF)*10);
            // Both objects get the plain 10 ms scale, so a byte of 120 gives 1200 ms here but 2000
            // ms under the five-second rule.
            ibeacons.setIntervalMillisecond((decryptScanDatas[22] & 0xFF)*10);
        }
        
        ibeacon.setTimestampMillisecond(DataConvertUtils.getCurrentTimestampMillisecond());
        // The two timestamps come from separate calls and can differ slightly.
        ibeacons.setTimestampMillisecond(DataConvertUtils.getCurrentTimestampMillisecond());
        ibeacon.setMajor((scanData[startByte + 20] & 0xff) * 0x100 + (scanData[startByte + 21] & 0xff));
        ibeacon.setMinor((scanData[startByte + 22] & 0xff) * 0x100 + (scanData[startByte + 23] & 0xff));
        ibeacon.setMeasuredPower(scanData[startByte + 24]);
        ibeacon.setRssi(rssi);
        
        byte[] proximityUuidBytes = new byte[16];      
        System.arraycopy(scanData, startByte+4, proximityUuidBytes, 0, 16);
        String hexString = DataConvertUtils.bytesToHexString(proximityUuidBytes);
        StringBuilder sb = new StringBuilder();
        sb.append(hexString.substring(0, 8));
        sb.append("-");
        sb.append(hexString.substring(8, 12));
        sb.append("-");
        sb.append(hexString.substring(12, 16));
        sb.append("-");
        sb.append(hexString.substring(16, 20));
        sb.append("-");
        sb.append(hexString.substring(20, 32));
        ibeacon.setProximityUUID(sb.toString());
        if(device != null){
        	ibeacon.setDeviceAddress(device.getAddress());
        	ibeacon.setDeviceName(device.getName());
        	// Distance uses the signed measured power as Txpower, so a -59 reference and an rssi
        	// of -69 give about 3.0.
        	ibeacon.setDistance(solveDistance(ibeacon.getMeasuredPower(), ibeacon.getRssi()));
        }

        // The list receives exactly one beacon per parsed record.
        ibeacons.addBeaconList(ibeacon);
        
        return ibeacons;
    }
}
