/*
 * Product record read from a JSON object, with a property array kept as raw JSON and image entries
 * wrapped as ImageInfo. initJackJson fills each field from its key constant and substitutes an
 * empty value where a key is missing.
 */
package com.midarel.wharf.model;

import com.midarel.lib.model.base.JackJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product record. After initJackJson the text fields, propList and productImage are never null,
 * while imgUrls can be.
 */
public class ProductInfo extends JackJson {
	
	public static final String PRODUCT_ID = "productId";
	public static final String PRODUCT_NAME = "productName";
	public static final String PRODUCT_DESC = "productDesc";
	public static final String PRODUCT_PRICE = "price";
	public static final String PRODUCT_COMPANY_ID = "companyId";
	public static final String REC_MEMBER_ID = "memberId";
	public static final String PRODUCT_IMGURLS = "imageList";
	public static final String PRODUCT_MAIN_IMAGE = "productImage";
	public static final String PRODUCT_PROPERTY = "propList"; 
	
	private String productId;
	private String productName;
	private String productDesc;
	private String productPrice;
	/**
	 * Kept as the raw JSONArray from the response; its elements are not parsed here.
	 */
	private JSONArray propList;   
	private String companyId;
	private String memberId;
	
	/**
	 * Filled in response order, one ImageInfo per element of imageList.
	 */
	private ArrayList<ImageInfo> imgUrls;
	
	private ImageInfo productImage;
	public ProductInfo(JSONObject obj) {
		super(obj);
	}


	@Override
	public JSONObject toJsonObj() {
		return job;
	}


	@Override
	public void initJackJson(JSONObject job) throws JSONException {
		// Each text field takes getString when the key exists and an empty string otherwise, for
		// example a record without price gives productPrice "".
		if (job.has(PRODUCT_ID)) {
			setProductId(job.getString(PRODUCT_ID));
		} else {
			setProductId("");
		}
		if (job.has(PRODUCT_NAME)) {
			setProductName(job.getString(PRODUCT_NAME));
		} else {
			setProductName("");
		}
		if (job.has(PRODUCT_DESC)) {
			setProductDesc(job.getString(PRODUCT_DESC));
		} else {   
			setProductDesc("");
		}
		// getJSONArray throws JSONException if propList holds anything but an array, ending the
		// parse before price and the later keys are read.
		if(job.has(PRODUCT_PROPERTY)){
			JSONArray obj = job.getJSONArray(PRODUCT_PROPERTY);
			setPropList(obj);
		}else{
			setPropList(new JSONArray());
		}
		if (job.has(PRODUCT_PRICE)) {
			setProductPrice(job.getString(PRODUCT_PRICE));
		} else {
			setProductPrice("");
		} 
		if (job.has(PRODUCT_COMPANY_ID)) {
			setCompanyId(job.getString(PRODUCT_COMPANY_ID));
		} else {
			setCompanyId("");
		}
		if (job.has(REC_MEMBER_ID)) {
			setMemberId(job.getString(REC_MEMBER_ID));
		} else {
			setMemberId("");
		}
		
		// getJSONObject throws if productImage is not an object; a missing key gets an ImageInfo
		// built from an empty JSONObject instead.
		if (job.has(PRODUCT_MAIN_IMAGE)) {
			JSONObject obj = job.getJSONObject(PRODUCT_MAIN_IMAGE);
			productImage = new ImageInfo(obj);
			
		} else {
			setProductImage(new ImageInfo(new JSONObject()));
		}	 
		
		// imgUrls is replaced only when imageList exists: an empty array gives an empty list,
		// while a missing key leaves the previous value, null on a new object.
		if (job.has(PRODUCT_IMGURLS)) {
			imgUrls = new ArrayList<ImageInfo>();    
			JSONArray array = job.getJSONArray(PRODUCT_IMGURLS);
			for (int i = 0; i < array.length(); i++) {
				imgUrls.add(new ImageInfo(array.getJSONObject(i)));
			}   
			
		}
	
	}  
	   
	public String getProductId() { 
		return productId;
	}   

	public void setProductId(String productId) {
		this.productId = productId;
	}   

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public JSONArray getPropList() {
		return propList;
	}

	public void setPropList(JSONArray propList) {
		this.propList = propList; 
	} 

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public ArrayList<ImageInfo> getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(ArrayList<ImageInfo> imgUrls) {
		this.imgUrls = imgUrls;
	}


	public ImageInfo getProductImage() {
		return productImage;
	}


	public void setProductImage(ImageInfo productImage) {
		this.productImage = productImage;
	}


	
}
