package com.altetor.sdk.config;

import com.altetor.sdk.utils.DefaultStaticValues;

/**
 * Transmit power levels 0 to 7. POWER_LEVEL_FALSE stands for any other code.
 */
public enum SKYBeaconPower {

	POWER_LEVEL_FALSE(DefaultStaticValues.DEFAULT_SKY_BEACON_TXPOWER_FALSE),
	POWER_LEVEL_0(0),
	POWER_LEVEL_1(1),
	POWER_LEVEL_2(2),
	POWER_LEVEL_3(3),
	POWER_LEVEL_4(4),
	POWER_LEVEL_5(5),
	POWER_LEVEL_6(6),
	POWER_LEVEL_7(7);

	private int eCode;

    private SKYBeaconPower(int _eCode) {

        this.eCode = _eCode;
    }

    /**
     * Any code other than 0 to 7 gives POWER_LEVEL_FALSE. This method never returns null.
     */
    public static SKYBeaconPower getPower(int i){

    	for (SKYBeaconPower power : values()) {
    		if (power != POWER_LEVEL_FALSE && power.eCode == i) {
    			return power;
    		}
    	}
    	return POWER_LEVEL_FALSE;
    }
}
