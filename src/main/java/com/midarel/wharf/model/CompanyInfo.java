/*
 * Holds a company profile read from a JSON object, including a list of its products. It also maps
 * numeric grade levels to a star drawable or a string of A letters. initJackJson fills each field
 * from its key constant, and the two static helpers turn the grade values it reads into display
 * values.
 */
package com.midarel.wharf.model;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.model.base.JsonImport;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfo extends JsonImport implements Serializable {
	
	/**
	 * JSON keys read by initJackJson; field names do not always match their keys, for example
	 * companyLogoUrl is read from imageNums.
	 */
	public static final String COMPANY_ID = "supId";
	public static final String COMPANY_NAME = "supName";
	public static final String COMPANY_MAIN_PRODUCT = "mainProduct";
	public static final String COMPANY_TRADE_GRADE = "compTrustGrade";
	public static final String COMPANY_PRODUCT_COUNT = "productCount";
	public static final String COMPANY_PRODUCT_LIST = "productList";
	public static final String COMPANY_TELPHONE = "contacterTel";
	public static final String COMPANY_MOBILE = "contacterMobile";
	public static final String COMPANY_EMAIL = "supEmail";
	public static final String COMPANY_FAX = "supFax";
	public static final String COMPANY_ADDRESS = "contacterAddress";
	public static final String COMPANY_INTRODUCT = "remark";
	public static final String COMPANY_TRUST_GRADE = "creditGrade";
	public static final String COMPANY_LOGO = "imageNums";
	
	
	private String companyId;
	private String companyName;
	private String companyLogoUrl;
	private String companyMainProduct;
	/**
	 * Grade levels that getTradeGradeA and getTrustGradeImage turn into display values; they stay
	 * 0 when the key is absent.
	 */
	private int tradeGrade;
	private int trustGrade;
	private int productCount;
	private String companyTelphone;
	private String companyMobile;
	private String companyEmail;
	private String companyFax;
	private String companyAddress;
	private String companyIntroduct;
	
	private ArrayList<ProductInfo> productList;
	
	/**
	 * isSuccess and message are never set by initJackJson; only their setters change them.
	 */
	private boolean isSuccess;
	private String message;
	

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	
	/**
	 * Leaves every field at its default: null references and zero grades and count.
	 */
	public CompanyInfo(){
		
	}
	public CompanyInfo(JSONObject job) { 
		super(job);
	}

	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCompanyLogoUrl() {
		return companyLogoUrl;
	}
	public void setCompanyLogoUrl(String companyLogoUrl) {
		this.companyLogoUrl = companyLogoUrl;
	}
	public String getCompanyMainProduct() {
		return companyMainProduct;
	}
	public void setCompanyMainProduct(String companyMainProduct) {
		this.companyMainProduct = companyMainProduct;
	}
	public int getTradeGrade() {
		return tradeGrade;
	}
	public void setTradeGrade(int tradeGrade) {
		this.tradeGrade = tradeGrade;
	}
	public int getTrustGrade() {
		return trustGrade;
	}
	public void setTrustGrade(int trustGrade) {
		this.trustGrade = trustGrade;
	}
	public int getProductCount() {
		return productCount;
	}
	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}
	public ArrayList<ProductInfo> getProductList() {
		return productList;
	}
	public void setProductList(ArrayList<ProductInfo> productList) {
		this.productList = productList;
	}
	
	
	public String getCompanyTelphone() {
		return companyTelphone;
	}
	public void setCompanyTelphone(String companyTelphone) {
		this.companyTelphone = companyTelphone;
	}
	public String getCompanyMobile() {
		return companyMobile;
	}
	public void setCompanyMobile(String companyMobile) {
		this.companyMobile = companyMobile;
	}
	public String getCompanyEmail() {
		return companyEmail;
	}
	public void setCompanyEmail(String companyEmail) {
		this.companyEmail = companyEmail;
	}
	public String getCompanyFax() {
		return companyFax;
	}
	public void setCompanyFax(String companyFax) {
		this.companyFax = companyFax;
	}
	public String getCompanyAddress() {
		return companyAddress;  
	}
	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}
	public String getCompanyIntroduct() {
		return companyIntroduct;
	}
	public void setCompanyIntroduct(String companyIntroduct) {
		this.companyIntroduct = companyIntroduct;
	}
	@Override
	public void initJackJson(JSONObject job) throws JSONException {
		
		// Each key is checked with has first, so a missing key leaves the field as it was, null
		// for strings and 0 for ints on a new object.
		if (job.has(COMPANY_ID)) {
			companyId = job.getString(COMPANY_ID);
		}
		
		if (job.has(COMPANY_NAME)) {
			companyName = job.getString(COMPANY_NAME);
		}
		
		if (job.has(COMPANY_MAIN_PRODUCT)) {
			companyMainProduct = job.getString(COMPANY_MAIN_PRODUCT);
		}
		
		// getInt throws JSONException when the value can't be read as a number, which stops the
		// parse and skips every later key.
		if (job.has(COMPANY_TRADE_GRADE)) {
			tradeGrade = job.getInt(COMPANY_TRADE_GRADE);
		}
		
		if (job.has(COMPANY_TRUST_GRADE)) {
			trustGrade = job.getInt(COMPANY_TRUST_GRADE);
		}
		
		if (job.has(COMPANY_PRODUCT_COUNT)) {
			productCount = job.getInt(COMPANY_PRODUCT_COUNT);
		}
		
		
		// productList is created only when the key exists, so without it the getter returns null
		// rather than an empty list; every element must be an object or getJSONObject throws.
		if (job.has(COMPANY_PRODUCT_LIST)) {
			productList = new ArrayList<ProductInfo>();
			JSONArray array = job.getJSONArray(COMPANY_PRODUCT_LIST);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ProductInfo pro = new ProductInfo(obj);
				productList.add(pro);
			}
		}
		if (job.has(COMPANY_TELPHONE)) {
			setCompanyTelphone(job.optString(COMPANY_TELPHONE));
		}
		if (job.has(COMPANY_MOBILE)) {
			setCompanyMobile(job.optString(COMPANY_MOBILE));
		}
		if (job.has(COMPANY_EMAIL)) {
			setCompanyEmail(job.optString(COMPANY_EMAIL));
		}
		if (job.has(COMPANY_FAX)) {
			setCompanyFax(job.optString(COMPANY_FAX));
		}
		if (job.has(COMPANY_ADDRESS)) {
			setCompanyAddress(job.optString(COMPANY_ADDRESS));
		}
		if (job.has(COMPANY_INTRODUCT)) {
			setCompanyIntroduct(job.optString(COMPANY_INTRODUCT));
		}
		
		// There is no has check here: optString returns an empty string for a missing key, so
		// companyLogoUrl is not null after parsing.
		setCompanyLogoUrl(job.optString(COMPANY_LOGO));
		
	}
	
	/**
	 * Levels 0 to 5 map to star drawables; any other value, such as 6, returns -1, so callers must
	 * check for it before using the result as an image.
	 */
	public static int getTrustGradeImage(int type){
		
		int result = -1;
		
		switch(type){
		case 0:
			result = R.drawable.star_zero;
			break;
		case 1:
			result = R.drawable.star_one;
			break;
		case 2:
			result = R.drawable.star_two;
			break;
		case 3:
			result = R.drawable.star_three;
			break;
		case 4:
			result = R.drawable.star_four;
			break;
		case 5:
			result = R.drawable.star_five;
			break;
		}
	
		return result;
	}
	
	/**
	 * Level 0 gives an empty string and levels 1 to 5 give that many A letters, for example 3
	 * gives AAA; any other value returns null.
	 */
	public static String getTradeGradeA(int type){
		
		String result = null;
		
		switch(type){
		case 0:
			result = "";
			break;
		case 1:
			result = "A";
			break;
		case 2:
			result = "AA";
			break;
		case 3:
			result = "AAA";
			break;
		case 4:
			result = "AAAA";
			break;
		case 5:
			result = "AAAAA";
			break;
		}
		
		return result;
	}
	
}
