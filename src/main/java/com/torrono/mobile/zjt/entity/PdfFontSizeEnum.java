/*
 * Three font sizes for PDF output, each with a scale factor ranging from 0.6 for SMALL to 1.0 for
 * BIG.
 */
package com.torrono.mobile.zjt.entity;

public enum PdfFontSizeEnum {

    /**
     * 小号字体
     */
    SMALL(0.6f),
    /**
     * 中号字体
     */
    MIDDLE(0.8f),
    /**
     * 大号字体
     */
    BIG(1.0f);

    /**
     * 字体生效比例
     */
    public float percent;

    PdfFontSizeEnum(float percent) {
        this.percent = percent;
    }
}
