/*
 * Carries a quote exactly as received. Nothing here converts or checks a value, so callers parse
 * the numbers themselves and must handle null or unreadable strings.
 */
package com.synero.wealth.model;

/**
 * A quote as the quote server sends it, every value as text: prices and the five best bids and
 * offers with their amounts.
 */
public class BuyOrSaleStock {
	private String stockCode;
	private String stockName;
	/**
	 * Prices are text, like the amounts, so a decimal point or an empty value reaches the caller
	 * unchanged.
	 */
	private String closingPrice;
	private String currentPrice;
	/**
	 * buyPriceN and buyNumN describe the same level N; read them in pairs with matching numbers.
	 */
	private String buyPrice1;
	private String buyPrice2;
	private String buyPrice3;
	private String buyPrice4;
	private String buyPrice5;
	/**
	 * The amounts are strings too and must be parsed before any sum or comparison.
	 */
	private String buyNum1;
	private String buyNum2;
	private String buyNum3;
	private String buyNum4;
	private String buyNum5;
	/**
	 * salePriceN and saleNumN pair by number in the same way as the buy fields.
	 */
	private String salePrice1;
	private String salePrice2;
	private String salePrice3;
	private String salePrice4;
	private String salePrice5;
	private String saleNum1;
	private String saleNum2;
	private String saleNum3;
	private String saleNum4;
	private String saleNum5;
	/**
	 * The date and the time are kept as two separate strings in whatever form the server sent.
	 */
	private String date;
	private String time;
	/**
	 * Each accessor returns or stores its string unchanged, so a value the server left out stays
	 * null.
	 */
	public String getStockCode() {
		return stockCode;
	}
	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}
	public String getStockName() {
		return stockName;
	}
	public void setStockName(String stockName) {
		this.stockName = stockName;
	}
	public String getClosingPrice() {
		return closingPrice;
	}
	public void setClosingPrice(String closingPrice) {
		this.closingPrice = closingPrice;
	}
	public String getCurrentPrice() {
		return currentPrice;
	}
	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}
	/**
	 * Levels are addressed only by method name, not by index, so code that walks all five levels
	 * calls each numbered accessor in turn.
	 */
	public String getBuyPrice1() {
		return buyPrice1;
	}
	public void setBuyPrice1(String buyPrice1) {
		this.buyPrice1 = buyPrice1;
	}
	public String getBuyPrice2() {
		return buyPrice2;
	}
	public void setBuyPrice2(String buyPrice2) {
		this.buyPrice2 = buyPrice2;
	}
	public String getBuyPrice3() {
		return buyPrice3;
	}
	public void setBuyPrice3(String buyPrice3) {
		this.buyPrice3 = buyPrice3;
	}
	public String getBuyPrice4() {
		return buyPrice4;
	}
	public void setBuyPrice4(String buyPrice4) {
		this.buyPrice4 = buyPrice4;
	}
	public String getBuyPrice5() {
		return buyPrice5;
	}
	public void setBuyPrice5(String buyPrice5) {
		this.buyPrice5 = buyPrice5;
	}
	public String getBuyNum1() {
		return buyNum1;
	}
	public void setBuyNum1(String buyNum1) {
		this.buyNum1 = buyNum1;
	}
	public String getBuyNum2() {
		return buyNum2;
	}
	public void setBuyNum2(String buyNum2) {
		this.buyNum2 = buyNum2;
	}
	public String getBuyNum3() {
		return buyNum3;
	}
	public void setBuyNum3(String buyNum3) {
		this.buyNum3 = buyNum3;
	}
	public String getBuyNum4() {
		return buyNum4;
	}
	public void setBuyNum4(String buyNum4) {
		this.buyNum4 = buyNum4;
	}
	public String getBuyNum5() {
		return buyNum5;
	}
	public void setBuyNum5(String buyNum5) {
		this.buyNum5 = buyNum5;
	}
	public String getSalePrice1() {
		return salePrice1;
	}
	public void setSalePrice1(String salePrice1) {
		this.salePrice1 = salePrice1;
	}
	public String getSalePrice2() {
		return salePrice2;
	}
	public void setSalePrice2(String salePrice2) {
		this.salePrice2 = salePrice2;
	}
	public String getSalePrice3() {
		return salePrice3;
	}
	public void setSalePrice3(String salePrice3) {
		this.salePrice3 = salePrice3;
	}
	public String getSalePrice4() {
		return salePrice4;
	}
	public void setSalePrice4(String salePrice4) {
		this.salePrice4 = salePrice4;
	}
	public String getSalePrice5() {
		return salePrice5;
	}
	public void setSalePrice5(String salePrice5) {
		this.salePrice5 = salePrice5;
	}
	/**
	 * The sale amounts end the level accessors; the date and time accessors follow them.
	 */
	public String getSaleNum1() {
		return saleNum1;
	}
	public void setSaleNum1(String saleNum1) {
		this.saleNum1 = saleNum1;
	}
	public String getSaleNum2() {
		return saleNum2;
	}
	public void setSaleNum2(String saleNum2) {
		this.saleNum2 = saleNum2;
	}
	public String getSaleNum3() {
		return saleNum3;
	}
	public void setSaleNum3(String saleNum3) {
		this.saleNum3 = saleNum3;
	}
	public String getSaleNum4() {
		return saleNum4;
	}
	public void setSaleNum4(String saleNum4) {
		this.saleNum4 = saleNum4;
	}
	public String getSaleNum5() {
		return saleNum5;
	}
	public void setSaleNum5(String saleNum5) {
		this.saleNum5 = saleNum5;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
