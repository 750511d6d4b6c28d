/*
 * Holds nine broadcast-ID slots and a count of how many of them are in use. Each constructor fills
 * a fresh nine-slot array with BROADCAST_ID_FALSE and writes its arguments, or another instance's
 * slots, into the leading positions. It then sets the count and calls processCellsSort, so every
 * used slot sits ahead of every empty one in its original order. setUsedCellsNum later trims by
 * blanking each slot at or past the new count, which relies on that front-packed layout. The array
 * and the count are the whole serialized state.
 */
package com.altetor.sdk.config;

import java.io.Serializable;

public class SKYBeaconCellsSituation implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Set by the constructors, which count the non-FALSE slots, or taken as given by
	 * setUsedCellsNum. Nothing recounts it when the array returned by getUsedCellsSituation is
	 * changed.
	 */
	private int usedCellsNum;
	/**
	 * Every constructor creates this with exactly nine entries, and every loop and fixed index in
	 * the class assumes that length. Empty slots hold BROADCAST_ID_FALSE.
	 */
	private SKYBeaconBroadcastID[] usedCellsSituation; 
	
	/**
	 * Gives the new object its own array with the same IDs, so later writes to one object's slots
	 * do not reach the other. A null source throws NullPointerException at the first getter call.
	 */
	public SKYBeaconCellsSituation(SKYBeaconCellsSituation cellsSituation) {
		
		usedCellsNum = 0;
		// All nine slots start empty here, but the nine assignments below overwrite every one of
		// them.
		usedCellsSituation = new SKYBeaconBroadcastID[]{
				
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE
		};
		
		// Each line reads the source's live array. The elements are enum constants, so copying
		// them by reference is enough.
		usedCellsSituation[0] = cellsSituation.getUsedCellsSituation()[0];
		usedCellsSituation[1] = cellsSituation.getUsedCellsSituation()[1];
		usedCellsSituation[2] = cellsSituation.getUsedCellsSituation()[2];
		usedCellsSituation[3] = cellsSituation.getUsedCellsSituation()[3];
		usedCellsSituation[4] = cellsSituation.getUsedCellsSituation()[4];
		usedCellsSituation[5] = cellsSituation.getUsedCellsSituation()[5];
		usedCellsSituation[6] = cellsSituation.getUsedCellsSituation()[6];
		usedCellsSituation[7] = cellsSituation.getUsedCellsSituation()[7];
		usedCellsSituation[8] = cellsSituation.getUsedCellsSituation()[8];
		// Taken as stored, not recounted. If the source's slots and count disagree, the copy keeps
		// the same mismatch.
		usedCellsNum = cellsSituation.getUsedCellsNum();
		
		// Re-packs in case the source array has gaps, for example after a caller wrote into the
		// array that getUsedCellsSituation handed out.
		processCellsSort();
	}
	
	/**
	 * Passing BROADCAST_ID_FALSE gives an empty situation with a count of 0.
	 */
	public SKYBeaconCellsSituation(SKYBeaconBroadcastID skyBeaconBroadcastID1) {
		
		usedCellsNum = 0;
		// Pre-filled with BROADCAST_ID_FALSE, so slots 1 to 8 read as empty.
		usedCellsSituation = new SKYBeaconBroadcastID[]{
				
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE
		};
		
		usedCellsSituation[0] = skyBeaconBroadcastID1;
		// Only non-FALSE IDs add to the count, so the count matches the number of used slots after
		// the sort.
		if(skyBeaconBroadcastID1 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		
		// With one argument the sort moves nothing, but the call keeps every constructor ending in
		// the same packed state.
		processCellsSort();
	}
	
	/**
	 * Example: (BROADCAST_ID_FALSE, BROADCAST_ID_2) counts 1. After the sort, slot 0 holds
	 * BROADCAST_ID_2 and slot 1 is empty.
	 */
	public SKYBeaconCellsSituation(SKYBeaconBroadcastID skyBeaconBroadcastID1, SKYBeaconBroadcastID skyBeaconBroadcastID2) {
		
		usedCellsNum = 0;
		usedCellsSituation = new SKYBeaconBroadcastID[]{
				
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE
		};
		
		usedCellsSituation[0] = skyBeaconBroadcastID1;
		usedCellsSituation[1] = skyBeaconBroadcastID2;
		// Duplicates are not filtered: (BROADCAST_ID_1, BROADCAST_ID_1) counts 2 and fills both
		// slots.
		if(skyBeaconBroadcastID1 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID2 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		
		processCellsSort();
	}
	
	/**
	 * The arguments fill slots 0 to 2 in argument order, and the sort keeps that order among the
	 * used ones.
	 */
	public SKYBeaconCellsSituation(SKYBeaconBroadcastID skyBeaconBroadcastID1, SKYBeaconBroadcastID skyBeaconBroadcastID2, SKYBeaconBroadcastID skyBeaconBroadcastID3) {
		
		usedCellsNum = 0;
		usedCellsSituation = new SKYBeaconBroadcastID[]{
				
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE
		};
		
		usedCellsSituation[0] = skyBeaconBroadcastID1;
		usedCellsSituation[1] = skyBeaconBroadcastID2;
		usedCellsSituation[2] = skyBeaconBroadcastID3;
		if(skyBeaconBroadcastID1 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID2 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID3 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		
		// Needed whenever an earlier argument is BROADCAST_ID_FALSE and a later one is not.
		// Otherwise a used slot would sit behind an empty one, and setUsedCellsNum would blank it.
		processCellsSort();
	}
	
	/**
	 * Trace: (BROADCAST_ID_1, BROADCAST_ID_FALSE, BROADCAST_ID_3, BROADCAST_ID_FALSE) counts 2.
	 * processCellsSort turns slots 0 to 3 into BROADCAST_ID_1, BROADCAST_ID_3, FALSE, FALSE.
	 */
	public SKYBeaconCellsSituation(SKYBeaconBroadcastID skyBeaconBroadcastID1, SKYBeaconBroadcastID skyBeaconBroadcastID2, SKYBeaconBroadcastID skyBeaconBroadcastID3,
			SKYBeaconBroadcastID skyBeaconBroadcastID4) {
		
		usedCellsNum = 0;
		usedCellsSituation = new SKYBeaconBroadcastID[]{
				
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE
		};
		
		usedCellsSituation[0] = skyBeaconBroadcastID1;
		usedCellsSituation[1] = skyBeaconBroadcastID2;
		usedCellsSituation[2] = skyBeaconBroadcastID3;
		usedCellsSituation[3] = skyBeaconBroadcastID4;
		if(skyBeaconBroadcastID1 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID2 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID3 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID4 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		
		
		processCellsSort();
	}
	
	/**
	 * Same pattern with five leading slots. Slots 5 to 8 keep their initial BROADCAST_ID_FALSE.
	 */
	public SKYBeaconCellsSituation(SKYBeaconBroadcastID skyBeaconBroadcastID1, SKYBeaconBroadcastID skyBeaconBroadcastID2, SKYBeaconBroadcastID skyBeaconBroadcastID3,
			SKYBeaconBroadcastID skyBeaconBroadcastID4, SKYBeaconBroadcastID skyBeaconBroadcastID5) {
		
		usedCellsNum = 0;
		usedCellsSituation = new SKYBeaconBroadcastID[]{
				
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE
		};
		
		usedCellsSituation[0] = skyBeaconBroadcastID1;
		usedCellsSituation[1] = skyBeaconBroadcastID2;
		usedCellsSituation[2] = skyBeaconBroadcastID3;
		usedCellsSituation[3] = skyBeaconBroadcastID4;
		usedCellsSituation[4] = skyBeaconBroadcastID5;
		if(skyBeaconBroadcastID1 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID2 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID3 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID4 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID5 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		
		processCellsSort();
	}
	
	/**
	 * Six leading slots. Because the enum has only three non-FALSE IDs, a count above 3 always
	 * means some ID appears more than once.
	 */
	public SKYBeaconCellsSituation(SKYBeaconBroadcastID skyBeaconBroadcastID1, SKYBeaconBroadcastID skyBeaconBroadcastID2, SKYBeaconBroadcastID skyBeaconBroadcastID3,
			SKYBeaconBroadcastID skyBeaconBroadcastID4, SKYBeaconBroadcastID skyBeaconBroadcastID5, SKYBeaconBroadcastID skyBeaconBroadcastID6) {
		
		usedCellsNum = 0;
		usedCellsSituation = new SKYBeaconBroadcastID[]{
				
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE
		};
		
		usedCellsSituation[0] = skyBeaconBroadcastID1;
		usedCellsSituation[1] = skyBeaconBroadcastID2;
		usedCellsSituation[2] = skyBeaconBroadcastID3;
		usedCellsSituation[3] = skyBeaconBroadcastID4;
		usedCellsSituation[4] = skyBeaconBroadcastID5;
		usedCellsSituation[5] = skyBeaconBroadcastID6;
		if(skyBeaconBroadcastID1 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID2 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID3 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID4 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID5 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID6 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		
		processCellsSort();
	}
	
	/**
	 * Seven leading slots. Slots 7 and 8 stay empty unless a later caller writes into the returned
	 * array.
	 */
	public SKYBeaconCellsSituation(SKYBeaconBroadcastID skyBeaconBroadcastID1, SKYBeaconBroadcastID skyBeaconBroadcastID2, SKYBeaconBroadcastID skyBeaconBroadcastID3,
			SKYBeaconBroadcastID skyBeaconBroadcastID4, SKYBeaconBroadcastID skyBeaconBroadcastID5, SKYBeaconBroadcastID skyBeaconBroadcastID6,
			SKYBeaconBroadcastID skyBeaconBroadcastID7) {
		
		usedCellsNum = 0;
		usedCellsSituation = new SKYBeaconBroadcastID[]{
				
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE
		};
		
		usedCellsSituation[0] = skyBeaconBroadcastID1;
		usedCellsSituation[1] = skyBeaconBroadcastID2;
		usedCellsSituation[2] = skyBeaconBroadcastID3;
		usedCellsSituation[3] = skyBeaconBroadcastID4;
		usedCellsSituation[4] = skyBeaconBroadcastID5;
		usedCellsSituation[5] = skyBeaconBroadcastID6;
		usedCellsSituation[6] = skyBeaconBroadcastID7;
		if(skyBeaconBroadcastID1 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID2 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID3 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID4 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID5 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID6 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID7 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		
		processCellsSort();
	}
	
	/**
	 * Eight leading slots. Slot 8 stays at its initial BROADCAST_ID_FALSE.
	 */
	public SKYBeaconCellsSituation(SKYBeaconBroadcastID skyBeaconBroadcastID1, SKYBeaconBroadcastID skyBeaconBroadcastID2, SKYBeaconBroadcastID skyBeaconBroadcastID3,
			SKYBeaconBroadcastID skyBeaconBroadcastID4, SKYBeaconBroadcastID skyBeaconBroadcastID5, SKYBeaconBroadcastID skyBeaconBroadcastID6,
			SKYBeaconBroadcastID skyBeaconBroadcastID7, SKYBeaconBroadcastID skyBeaconBroadcastID8) {
		
		usedCellsNum = 0;
		usedCellsSituation = new SKYBeaconBroadcastID[]{
				
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE
		};
		
		usedCellsSituation[0] = skyBeaconBroadcastID1;
		usedCellsSituation[1] = skyBeaconBroadcastID2;
		usedCellsSituation[2] = skyBeaconBroadcastID3;
		usedCellsSituation[3] = skyBeaconBroadcastID4;
		usedCellsSituation[4] = skyBeaconBroadcastID5;
		usedCellsSituation[5] = skyBeaconBroadcastID6;
		usedCellsSituation[6] = skyBeaconBroadcastID7;
		usedCellsSituation[7] = skyBeaconBroadcastID8;
		if(skyBeaconBroadcastID1 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID2 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID3 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID4 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID5 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID6 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID7 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID8 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		
		processCellsSort();
	}
	
	/**
	 * Fills every slot, so none keeps its initial value, and the count can reach 9. That is the
	 * highest count any constructor produces.
	 */
	public SKYBeaconCellsSituation(SKYBeaconBroadcastID skyBeaconBroadcastID1, SKYBeaconBroadcastID skyBeaconBroadcastID2, SKYBeaconBroadcastID skyBeaconBroadcastID3,
			SKYBeaconBroadcastID skyBeaconBroadcastID4, SKYBeaconBroadcastID skyBeaconBroadcastID5, SKYBeaconBroadcastID skyBeaconBroadcastID6,
			SKYBeaconBroadcastID skyBeaconBroadcastID7, SKYBeaconBroadcastID skyBeaconBroadcastID8, SKYBeaconBroadcastID skyBeaconBroadcastID9) {
		
		usedCellsNum = 0;
		usedCellsSituation = new SKYBeaconBroadcastID[]{
				
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE
		};
		
		usedCellsSituation[0] = skyBeaconBroadcastID1;
		usedCellsSituation[1] = skyBeaconBroadcastID2;
		usedCellsSituation[2] = skyBeaconBroadcastID3;
		usedCellsSituation[3] = skyBeaconBroadcastID4;
		usedCellsSituation[4] = skyBeaconBroadcastID5;
		usedCellsSituation[5] = skyBeaconBroadcastID6;
		usedCellsSituation[6] = skyBeaconBroadcastID7;
		usedCellsSituation[7] = skyBeaconBroadcastID8;
		usedCellsSituation[8] = skyBeaconBroadcastID9;
		if(skyBeaconBroadcastID1 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID2 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID3 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID4 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID5 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID6 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID7 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID8 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		if(skyBeaconBroadcastID9 != SKYBeaconBroadcastID.BROADCAST_ID_FALSE) usedCellsNum++;
		
		processCellsSort();
	}

	/**
	 * Returns the internal array itself, not a copy. Writes through it change this object's slots
	 * without updating usedCellsNum or re-packing.
	 */
	public SKYBeaconBroadcastID[] getUsedCellsSituation() {
		return usedCellsSituation;
	}

	
	/**
	 * The count as last set by a constructor or by setUsedCellsNum. It is not recomputed from the
	 * slots on each call.
	 */
	public int getUsedCellsNum() {
		return usedCellsNum;
	}

	/**
	 * Keeps the first usedCellsNum slots and blanks the rest. This is correct only while used
	 * slots are packed at the front, as every constructor leaves them. The value is stored as
	 * given, even if fewer slots are actually used.
	 */
	public void setUsedCellsNum(int usedCellsNum) {
		
		this.usedCellsNum = usedCellsNum;
		
		// Runs from slot 8 down to index usedCellsNum. Example: 3 clears slots 8 through 3 and
		// keeps 0 to 2. 0 clears all nine, and 9 or more clears nothing. A negative value drives i
		// below zero and throws ArrayIndexOutOfBoundsException.
		for(int i = 8; i > usedCellsNum - 1; i--){
			
			usedCellsSituation[i] = SKYBeaconBroadcastID.BROADCAST_ID_FALSE;
		}
	}

	// Moves all used cells to the front, keeping their order
	private void processCellsSort(){
		
		// Scratch array that starts all empty, so every position past the last used slot ends up
		// BROADCAST_ID_FALSE. Example: [FALSE, 2, FALSE, 3, FALSE...] becomes [2, 3, FALSE,
		// FALSE...].
		SKYBeaconBroadcastID[] usedCellsSituationTmp = new SKYBeaconBroadcastID[]{
				
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE,
				SKYBeaconBroadcastID.BROADCAST_ID_FALSE
		};
		
		// j is the next free front position and advances only when a used slot is copied. The scan
		// runs left to right, so relative order is preserved.
		for(int i = 0, j = 0; i < 9; i++){
			
			if(usedCellsSituation[i] != SKYBeaconBroadcastID.BROADCAST_ID_FALSE){
				
				usedCellsSituationTmp[j] = usedCellsSituation[i];
				j++;
			}
		}
		
		// Copies back into the existing array rather than replacing the field, so an array
		// reference already handed out by getUsedCellsSituation sees the packed result.
		// usedCellsNum is left untouched.
		for(int i = 0; i < 9; i++){
			
			usedCellsSituation[i] = usedCellsSituationTmp[i];
		}
	}
}
