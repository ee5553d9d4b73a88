/*
 * Request body pairing a list of question area blocks with two image strings, one handwritten and
 * one original. All three are set through setters and returned exactly as stored.
 */
package com.torrono.mobile.zjt.net.request;

import com.torrono.mobile.zjt.net.response.QuestionBlockBean;

import java.util.List;

public class QuestionAreaLogRequest {
    private List<QuestionBlockBean> areaInfoList;
    /**
     * Named as Base64 text; the class stores whatever string it is given and neither encodes nor
     * checks it.
     */
    private String handwrittenBase64;
    private String originalImageBase64;

    public List<QuestionBlockBean> getAreaInfoList() {
        return areaInfoList;
    }

    public void setAreaInfoList(List<QuestionBlockBean> areaInfoList) {
        this.areaInfoList = areaInfoList;
    }

    public String getHandwrittenBase64() {
        return handwrittenBase64;
    }

    public void setHandwrittenBase64(String handwrittenBase64) {
        this.handwrittenBase64 = handwrittenBase64;
    }

    public String getOriginalImageBase64() {
        return originalImageBase64;
    }

    public void setOriginalImageBase64(String originalImageBase64) {
        this.originalImageBase64 = originalImageBase64;
    }
}
