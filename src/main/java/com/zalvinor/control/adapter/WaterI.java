/*
 * Callback that WaterGoodsAdapter calls after each quantity change so its owner can refresh.
 */
package com.zalvinor.control.adapter;

/**
 * 喝水
 */
public interface WaterI {

	public void notifyDataSetChangedWater();
}
