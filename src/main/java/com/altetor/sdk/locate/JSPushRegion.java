/*
 * Describes what to subscribe to for push messages as four ID lists: users, buildings, floors and
 * rails. JSPushManager.setPushRegion passes it to the websocket helper.
 */
package com.altetor.sdk.locate;

import java.util.ArrayList;

public class JSPushRegion {

	// 订阅用户ID
	private ArrayList<String> userIds = new ArrayList<String>();
	// 订阅建筑ID
	private ArrayList<String> buildingIds = new ArrayList<String>();
	// 订阅楼层ID
	private ArrayList<String> floorIds = new ArrayList<String>();
	// 订阅轨道ID
	private ArrayList<String> railIds = new ArrayList<String>();

	/**
	 * Starts with all four lists empty but not null.
	 */
	public JSPushRegion() {
	}

	/**
	 * 手动定义需要订阅的区域
	 * 
	 * @param buildingIds
	 *            订阅建筑ID
	 * @param floorIds
	 *            订阅楼层ID
	 * @param railIds
	 *            订阅轨道ID
	 * @param userIds
	 *            设备ID
	 */
	public JSPushRegion(ArrayList<String> buildingIds,
			ArrayList<String> floorIds, ArrayList<String> railIds,
			ArrayList<String> userIds) {
		// 保持手动定义（不为NULL）
		if (userIds != null) {
			// A null argument keeps the empty default list. A non-null list is stored as given,
			// not copied, so later changes by the caller show up here. Note the parameter order is
			// buildings, floors, rails, users.
			this.userIds = userIds;
		}
		if (buildingIds != null) {
			this.buildingIds = buildingIds;
		}
		if (floorIds != null) {
			this.floorIds = floorIds;
		}
		if (railIds != null) {
			this.railIds = railIds;
		}
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this region.
	 */
	public ArrayList<String> getUserIds() {
		return userIds;
	}

	/**
	 * Unlike the constructor, the setters accept null, after which the matching add method throws
	 * NullPointerException.
	 */
	public void setUserIds(ArrayList<String> userIds) {
		this.userIds = userIds;
	}

	/**
	 * Duplicates are not filtered, so the same ID can be added twice.
	 */
	public void addUserIds(String userId) {
		this.userIds.add(userId);
	}

	public ArrayList<String> getBuildingIds() {
		return buildingIds;
	}

	public void setBuildingIds(ArrayList<String> buildingIds) {
		this.buildingIds = buildingIds;
	}

	public void addBuildingIds(String buildingId) {
		this.buildingIds.add(buildingId);
	}

	public ArrayList<String> getFloorIds() {
		return floorIds;
	}

	public void setFloorIds(ArrayList<String> floorIds) {
		this.floorIds = floorIds;
	}

	public void addFloorIds(String floorId) {
		this.floorIds.add(floorId);
	}

	public ArrayList<String> getRailIds() {
		return railIds;
	}

	public void setRailIds(ArrayList<String> railIds) {
		this.railIds = railIds;
	}

	public void addRailIds(String railId) {
		this.railIds.add(railId);
	}

}
