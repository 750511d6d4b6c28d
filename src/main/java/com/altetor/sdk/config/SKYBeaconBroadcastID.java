/*
 * Lists broadcast IDs 1 to 3 plus BROADCAST_ID_FALSE for "none", with converters to and from int.
 * toString yields the code as text, for example "-1" for BROADCAST_ID_FALSE.
 */
package com.altetor.sdk.config;

public enum SKYBeaconBroadcastID {

	BROADCAST_ID_FALSE(-1),
	BROADCAST_ID_1(1),
	BROADCAST_ID_2(2),
	BROADCAST_ID_3(3);
	
	private int eCode;
	
    private SKYBeaconBroadcastID(int _eCode) {
    	
        this.eCode = _eCode;
    }
    
    @Override
    public String toString() {
    	
        return String.valueOf(this.eCode);
    }
    
    /**
     * BROADCAST_ID_FALSE and null both give -1, so -1 is the only result outside 1 to 3.
     */
    public static int getInt(SKYBeaconBroadcastID skyBeaconBroadcastID){
    	
    	int bid = -1;
    	
    	if(skyBeaconBroadcastID == SKYBeaconBroadcastID.BROADCAST_ID_FALSE){
    		
    		bid = -1;
    		
    	}else if(skyBeaconBroadcastID == SKYBeaconBroadcastID.BROADCAST_ID_1){
    		
    		bid = 1;  		
    	}else if(skyBeaconBroadcastID == SKYBeaconBroadcastID.BROADCAST_ID_2){
    		
    		bid = 2;  		
    	}else if(skyBeaconBroadcastID == SKYBeaconBroadcastID.BROADCAST_ID_3){
    				
    		bid = 3; 
    	}
    	
		return bid; 	
    }
    
    /**
     * Any int other than 1, 2 or 3, such as 0, 4 or -1, gives BROADCAST_ID_FALSE. A round trip
     * through getInt and back therefore returns every constant unchanged.
     */
    public static SKYBeaconBroadcastID getBroadcastID(int broadcastID){

    	SKYBeaconBroadcastID skyBeaconBroadcastID;
    	
    	if(broadcastID == 1){
    		
    		skyBeaconBroadcastID = SKYBeaconBroadcastID.BROADCAST_ID_1;
    		
    	}else if(broadcastID == 2){
    		
    		skyBeaconBroadcastID = SKYBeaconBroadcastID.BROADCAST_ID_2;
    		
    	}else if(broadcastID == 3){
    		
    		skyBeaconBroadcastID = SKYBeaconBroadcastID.BROADCAST_ID_3;
    		
    	}else{
    		
    		skyBeaconBroadcastID = SKYBeaconBroadcastID.BROADCAST_ID_FALSE;
    	}
	     
	     return skyBeaconBroadcastID;
    }
}
