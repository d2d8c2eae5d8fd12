/*
 * Describes one promotion: its value and type, a discount cap, a minimum fare and whether the
 * driver is paid.
 */
package com.tordato.cabtreasure.Models;

public class PromotionModel {
    public float promoValue;
    public String type;
    public float maxDiscount;
    public float minFares;
    public boolean PayDriver;
}
