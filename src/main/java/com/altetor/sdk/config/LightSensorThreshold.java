/*
 * Maps dark-level settings between enum constants and the ints 1 to 5, with DARK_LEVEL_FALSE
 * standing for anything else. toString gives the stored code as text, for example "3" for
 * DARK_LEVEL_3 and "-1" for DARK_LEVEL_FALSE.
 */
package com.altetor.sdk.config;

import com.altetor.sdk.utils.DefaultStaticValues;

public enum LightSensorThreshold {

	DARK_LEVEL_FALSE(-1),
	DARK_LEVEL_1(1),
	DARK_LEVEL_2(2),
	DARK_LEVEL_3(3),
	DARK_LEVEL_4(4),
	DARK_LEVEL_5(5);
						
	/**
	 * Only toString reads this code; both static converters use their own literals instead of this
	 * field.
	 */
	private int eCode;
	
    private LightSensorThreshold(int _eCode) {
    	
        this.eCode = _eCode;
    }
    
    @Override
    public String toString() {
    	
        return String.valueOf(this.eCode);
    }
    
    /**
     * Any int outside 1 to 5, such as 0, 6 or -1, matches no case and falls through to the
     * DARK_LEVEL_FALSE start value.
     */
    public static LightSensorThreshold getThreshold(int i){
    	
    	LightSensorThreshold eLightSensorThreshold = LightSensorThreshold.DARK_LEVEL_FALSE;
    	
    	switch(i){
    	
	    	case 1:
	    		eLightSensorThreshold = LightSensorThreshold.DARK_LEVEL_1;
	    		break;
	    	case 2:
	    		eLightSensorThreshold = LightSensorThreshold.DARK_LEVEL_2;
	    		break;
	    	case 3:
	    		eLightSensorThreshold = LightSensorThreshold.DARK_LEVEL_3;
	    		break;
	    	case 4:
	    		eLightSensorThreshold = LightSensorThreshold.DARK_LEVEL_4;
	    		break;
	    	case 5:
	    		eLightSensorThreshold = LightSensorThreshold.DARK_LEVEL_5;
	    		break;
    	}
    	
    	return eLightSensorThreshold;
    }
    
    /**
     * DARK_LEVEL_FALSE and null match no branch, so they return
     * DefaultStaticValues.DEFAULT_SKY_BEACON_LIGHT_SENSOR_DARK_THRESHOLD rather than -1.
     */
    public static int getThreshold(LightSensorThreshold eLightSensorThreshold){
    	
    	int i = DefaultStaticValues.DEFAULT_SKY_BEACON_LIGHT_SENSOR_DARK_THRESHOLD;
    	
    	if(eLightSensorThreshold == LightSensorThreshold.DARK_LEVEL_1){
    		
    		i = 1;
    	}else if(eLightSensorThreshold == LightSensorThreshold.DARK_LEVEL_2){
    		
    		i = 2;
    	}else if(eLightSensorThreshold == LightSensorThreshold.DARK_LEVEL_3){
    		
    		i = 3;
    	}else if(eLightSensorThreshold == LightSensorThreshold.DARK_LEVEL_4){
    		
    		i = 4;
    	}else if(eLightSensorThreshold == LightSensorThreshold.DARK_LEVEL_5){
    		
    		i = 5;
    	}
    	
    	return i;
    }
}
