/*
 * Two-method callback, each receiving the SimulateStockPosition that an item click or a sale click
 * concerns.
 */
package com.synero.wealth.impl;

import com.synero.wealth.model.SimulateStockPosition;

public interface StockPositionCallBack {
	public void onClickItem(SimulateStockPosition stockInfo);
	public void onClickSale(SimulateStockPosition stockInfo);
}
