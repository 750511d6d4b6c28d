/*
 * Converts an indoor JSPosition to a JSLatLng by handing it straight to
 * LocationConvert.indoorCoord2LatLng; the class keeps no state.
 */
package com.altetor.sdk.utils;

import com.altetor.sdk.entity.JSLatLng;
import com.altetor.sdk.entity.LocationConvert;
import com.altetor.sdk.locate.JSPosition;

/**
 * 
 * coordinate convert for outdoor and indoor environment 
 *
 */
public class CoordinateConvertUtil {
    
    public static JSLatLng indoorCoord2LatLng(JSPosition skyPosition) {
        return LocationConvert.indoorCoord2LatLng(skyPosition);
    }
    
}
