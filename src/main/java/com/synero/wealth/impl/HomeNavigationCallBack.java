/*
 * Callback contract with four methods: one takes a SimulateStockInfo, one takes no argument, and
 * two take a hide flag.
 */
package com.synero.wealth.impl;

import com.synero.wealth.model.SimulateStockInfo;

public interface HomeNavigationCallBack {
	public void onRefreshSimulateStock(SimulateStockInfo simulateStock);
	public void onSwitchToSimulateStock();
	public void onhideActionBar(boolean isHide);
	public void onhideEditAction(boolean isHide);
}
