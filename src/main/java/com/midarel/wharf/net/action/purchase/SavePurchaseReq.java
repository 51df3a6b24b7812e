/*
 * Saves a purchase entry by flattening a PurchaseInfo into request parameters: optional location
 * fields are skipped when null, image codes are joined into one string, and an empty price or
 * either literal price marker is sent as "0".
 */
package com.midarel.wharf.net.action.purchase;

import android.util.Log;

import com.midarel.wharf.model.PurchaseInfo;
import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

//保存
public class SavePurchaseReq extends ActAbsSthReq {

    /**
     * Must not be null, because halfwayParamMap reads it without a check, just as it reads
     * getPurchasePrice() and each image's getImgCode().
     */
    private PurchaseInfo purchaseInfo;

    public SavePurchaseReq(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }

    @Override
    public String getApiName() {
        return "http://api.example//app/buy/save";
    }

    @Override
    public Map<String, String> halfwayParamMap(Map<String, String> map) {
        // buyInfoId is sent only when the id is non-null and non-empty; otherwise the key is
        // absent.
        if(purchaseInfo.getPurchaseId() != null && !purchaseInfo.getPurchaseId().isEmpty()){
            map.put("buyInfoId", purchaseInfo.getPurchaseId());
        }
        map.put("tradeNum" , purchaseInfo.getPurchaseNum());
        if (purchaseInfo.getCity() != null) {
            map.put("contacterCity", purchaseInfo.getCity());
        }
        map.put("infoCompName", purchaseInfo.getPurchaseCompanyName());
        map.put("infoCompAddress", purchaseInfo.getPurchaseCompanyAddress());
        if (purchaseInfo.getCounty() != null) {
            map.put("contacterDistrict", purchaseInfo.getCounty());
        }
        // Joins the kept image codes with commas and no trailing separator, so codes a, "",
        // addIcon, b give "a,b"; if every code is skipped, imageNums is sent as an empty string.
        if(purchaseInfo.getImageUrls() != null){
            int len = purchaseInfo.getImageUrls().size();
            StringBuffer buffer = new StringBuffer();
            for(int i=0;i<len;i++){
                String tempCode = purchaseInfo.getImageUrls().get(i).getImgCode();
                // skip empty codes and the "add" placeholder entry
                if (tempCode.isEmpty() || tempCode.equals("addIcon")) {
                    continue;
                }
                if(buffer.length() > 0){
                    buffer.append(",");
                }
                buffer.append(tempCode);
            }
            map.put("imageNums", buffer.toString());
            Log.e("imageUrlUpload","imageUrlUpload  "+buffer.toString());
        }
        // String concatenation turns whatever getEndDay returns into text.
        map.put("closingTime" , "" + purchaseInfo.getEndDay());
        map.put("userId", purchaseInfo.getMemberId());
        // An empty price and both price literals all map to tradeReferPrice "0"; any other text is
        // passed through as entered.
        if (purchaseInfo.getPurchasePrice().equals("面议") || purchaseInfo.getPurchasePrice().isEmpty() || purchaseInfo.getPurchasePrice().equals("Negotiable")) {
            map.put("tradeReferPrice", "0");
        } else {
            map.put("tradeReferPrice", purchaseInfo.getPurchasePrice());
        }
        if (purchaseInfo.getProvince() != null) {
            map.put("contacterState", purchaseInfo.getProvince());
        }
        map.put("contactName", purchaseInfo.getContactPerson());
        map.put("sku" , purchaseInfo.getPurchaseContent());
        map.put("title", purchaseInfo.getPurchaseName());
        map.put("mobile", purchaseInfo.getContactPhone());
        map.put("validDate" , purchaseInfo.getValidDate());

        return map;
    }
}
