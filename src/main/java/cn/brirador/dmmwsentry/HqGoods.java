/*
 * Plain holder for one price record: variety and market IDs, a collection date, a sale type and a
 * price, all as strings.
 */
package cn.brirador.dmmwsentry;

/**
 * 农产品价格
 */
public class HqGoods {

	/** 品种ID */
	private String variety;
	/** 市场ID */
	private String market;
	/** 采集日期 */
	private String gatherTime;
	/** 销售类型：2批发，其他产地 */
	private String saleType;
	/** 价格 */
	private String price;

	public String getVariety() {
		return variety;
	}

	public void setVariety(String variety) {
		this.variety = variety;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public String getGatherTime() {
		return gatherTime;
	}

	public void setGatherTime(String gatherTime) {
		this.gatherTime = gatherTime;
	}

	/**
	 * Only "2" means wholesale; any other value, null included, falls in the other group.
	 */
	public String getSaleType() {
		return saleType;
	}

	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}

	/**
	 * Stored as text, so parse it to a number before comparing or sorting.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
