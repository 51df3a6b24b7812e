/*
 * Wraps one saved collection entry that holds either a product or a company. initJackJson chooses
 * the kind from supId and builds the matching object, and getInfo returns whichever one was built.
 */
package com.midarel.wharf.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.midarel.lib.model.base.JackJson;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionInfo  extends JackJson {
	public static final String  COLLECT_ID = "collectId";
	public static final String TYPE_PRODUCT = "1";
	public static final String TYPE_COMPANY = "2";
	
	
	private static Gson gson;
	
	static { 
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeHierarchyAdapter(JSONObject.class, new JSONObjectSerializer());
		gson = gsonBuilder.create();
	} 
	
	private String collectId;
	
	
	private String collectType;
	
	private ProductDetailInfo productInfo;
	private CompanyInfo companyInfo;
	
	
	public String getCollectId() {
		return collectId;
	}
	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}
	public String getCollectType() {
		return collectType;
	}
	public void setCollectType(String collectType) {
		this.collectType = collectType;
	}
	public ProductDetailInfo getProductInfo() {
		return productInfo;
	}
	public void setProductInfo(ProductDetailInfo productInfo) {
		this.productInfo = productInfo;
	}
	public CompanyInfo getCompanyInfo() {
		return companyInfo;
	}
	public void setCompanyInfo(CompanyInfo companyInfo) {
		this.companyInfo = companyInfo;
	}
	public CollectionInfo(JSONObject obj) {
		super(obj);
	}


	@Override
	public JSONObject toJsonObj() {
		return job;
	}
	
	@Override
	public void initJackJson(JSONObject job) throws JSONException {

		this.collectId = job.optString(COLLECT_ID);
		// isNull is true both when supId is absent and when it is JSON null, so either case is
		// read as a product and parsed through Gson.
		if (job.isNull("supId")) {
			this.collectType = TYPE_PRODUCT;
			productInfo = gson.fromJson(job.toString(), ProductDetailInfo.class);
		} else {
			this.collectType = TYPE_COMPANY;
			companyInfo = new CompanyInfo(job);
		}
	}

	/**
	 * Any collectType other than TYPE_COMPANY, null included, returns productInfo.
	 */
	public JackJson getInfo(){
		return TYPE_COMPANY.equals(collectType)?companyInfo:productInfo;
	}


	

}
