/*
 * Builds a product search call from ten optional filters and a paging object, renaming several
 * fields to the server's keys, such as companyId to supId, keyword to searchKeyword, cityCode to
 * citys and provinceCode to provinces.
 */
package com.midarel.wharf.net.action.product;

import com.midarel.wharf.model.MspPage;
import com.midarel.wharf.net.action.ActAbsSthReq;

import java.util.Map;

//搜索产品
public class SearchProductReq extends ActAbsSthReq {

    private String companyId;
    private String cateCode;
    private String keyword;
    private String cityCode;
    private String hallId;
    private String provinceCode;
    private String productStatusQuo;
    private String sort;
    private String priceLower;
    private String priceUpper;

    private MspPage page;

    /**
     * Parameter order differs from field order: provinceCode comes before hallId, and
     * productStatusQuo comes after the two price bounds, so positional callers must follow this
     * signature exactly.
     */
    public SearchProductReq(String companyId, String cateCode, String keyword, String cityCode, String provinceCode,
                            String hallId, String sort, String priceLower, String priceUpper, String productStatusQuo, MspPage page) {
        this.companyId = companyId;
        this.cateCode = cateCode;
        this.keyword = keyword;
        this.cityCode = cityCode;
        this.provinceCode = provinceCode;
        this.productStatusQuo = productStatusQuo;
        this.sort = sort;
        this.priceLower = priceLower;
        this.priceUpper = priceUpper;
        this.hallId = hallId;
        this.page = page;
    }

    @Override
    public String getApiName() {
        return "http://api.example//app/product/search";
    }

    /**
     * Most filters are skipped only when null, so an empty string is still sent; the two price
     * bounds are also skipped when empty.
     */
    @Override
    public Map<String, String> halfwayParamMap(Map<String, String> map) {
        if(companyId != null){
            map.put("supId",companyId);
        }
        if(cateCode != null){
            map.put("cateCode",cateCode);
        }
        if(keyword != null){
            map.put("searchKeyword",keyword);
        }
        if(cityCode != null){
            map.put("citys",cityCode);
        }
        if(provinceCode != null){
            map.put("provinces",provinceCode);
        }
        if(productStatusQuo != null){
            map.put("productStatusQuo",productStatusQuo);
        }
        if(sort != null){
            map.put("sort",sort);
        }
        if(hallId != null){
            map.put("hallId",hallId);
        }
        if(priceLower != null && !priceLower.isEmpty()){
            map.put("priceLower",priceLower);
        }
        if(priceUpper != null && !priceUpper.isEmpty()){
            map.put("priceUpper",priceUpper);
        }
        // Paging is added only when a page object is present: currentPage is shifted up by one, so
        // currentPage 0 becomes pageNo "1", and order is added only when it is set.
        if (page != null){
            map.put("pageNo",(page.getCurrentPage() + 1) + "");
            map.put("pageSize", page.getPageSize() + "");
            if (page.getOrder() != null){
                map.put("order", page.getOrder() );
            }
        }
        return map;
    }
}
