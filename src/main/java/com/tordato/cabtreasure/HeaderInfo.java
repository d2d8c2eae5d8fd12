package com.tordato.cabtreasure;

import java.util.ArrayList;

/**
 * A group of the future-job list ("Todays Job" or "Future Jobs") and its job rows.
 */
public class HeaderInfo {
    private String name;
    private ArrayList<DetailInfo> productList = new ArrayList<DetailInfo>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public ArrayList<DetailInfo> getProductList() { return productList; }
    public void setProductList(ArrayList<DetailInfo> productList) { this.productList = productList; }
}
