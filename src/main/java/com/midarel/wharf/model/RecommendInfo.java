/*
 * Reads one recommendation entry from server JSON: its id, title, position code, name and info id,
 * plus an optional nested target object. The position code chooses how the target becomes a model.
 * For the supplier column it becomes a CompanyInfo built straight from the JSONObject. For the
 * fabric and spot columns it becomes a ProductDetailInfo mapped by Gson. toJsonObj returns the
 * inherited job object unchanged.
 */
package com.midarel.wharf.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.midarel.lib.model.base.JackJson;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendInfo extends JackJson {

    private String recId;
    private String recTitle;
    private String recRefPosition;
    private String recName;
    private String recInfoId;
    public static final String REC_ID = "recId";
    public static final String REC_TITLE = "recTitle";
    public static final String REC_POSITION = "recRefPositionCode";
    public static final String REC_NAME = "recInfoName";
    public static final String REC_INFO_ID = "recInfoId";


    /**
     * At most one of these is set by a parse. Both stay null when the target is missing or the
     * position code matches none of the branches.
     */
    private CompanyInfo company;
    private ProductDetailInfo product;

    public RecommendInfo(JSONObject job) {
        super(job);
    }

    @Override
    public JSONObject toJsonObj() {
        return job;
    }

    @Override
    public void initJackJson(JSONObject job) throws JSONException {
        recId = job.optString(REC_ID);
        recTitle = job.optString(REC_TITLE);
        recRefPosition = job.optString(REC_POSITION);
        recName = job.optString(REC_NAME);
        recInfoId = job.optString(REC_INFO_ID);
        // The target is optional: optJSONObject returns null when it is absent or not an object,
        // and then no company or product is built.
        JSONObject jTarget = job.optJSONObject("target");
        if (jTarget != null) {
            // The position code decides whether the target is a company or a product
            if (recRefPosition.equals("index_column_top_suppliers")) {
                company = new CompanyInfo(jTarget);
            } else if (recRefPosition.equals("index_column_latest_fabric") || recRefPosition.equals("index_column_spot")) {
                // A new Gson is built on each parse with JSONObjectSerializer registered for
                // JSONObject and its subclasses, so values of that type are handled by it instead
                // of by Gson's reflection.
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeHierarchyAdapter(JSONObject.class, new JSONObjectSerializer());
                Gson gson = gsonBuilder.create();
                // Gson works on the target's text form, so the JSONObject is serialised to a
                // string and parsed again into ProductDetailInfo.
                product = gson.fromJson(jTarget.toString(), ProductDetailInfo.class);
            }
        }
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getRecRefPosition() {
        return recRefPosition;
    }

    public void setRecRefPosition(String recRefPosition) {
        this.recRefPosition = recRefPosition;
    }

    public String getRecName() {
        return recName;
    }

    public void setRecName(String recName) {
        this.recName = recName;
    }

    public String getRecInfoId() {
        return recInfoId;
    }

    public void setRecInfoId(String recInfoId) {
        this.recInfoId = recInfoId;
    }

    public CompanyInfo getCompany() {
        return company;
    }

    public void setCompany(CompanyInfo company) {
        this.company = company;
    }

    public ProductDetailInfo getProduct() {
        return product;
    }

    public void setProduct(ProductDetailInfo product) {
        this.product = product;
    }

    public String getRecTitle() {
        return recTitle;
    }

    public void setRecTitle(String recTitle) {
        this.recTitle = recTitle;
    }
}
