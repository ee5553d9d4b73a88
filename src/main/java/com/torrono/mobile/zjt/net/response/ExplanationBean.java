/*
 * Explains one answer with an error point, a list of ResolveBean steps and a solution technique.
 * Because it implements Serializable, Java serialization also writes the list, so the list and its
 * elements must be serializable too.
 */
package com.torrono.mobile.zjt.net.response;

import java.io.Serializable;
import java.util.List;

public class ExplanationBean implements Serializable {
    private String errorPoint;
    private List<ResolveBean> resolveArray;
    private String solutionTechnique;

    public String getErrorPoint() {
        return errorPoint;
    }

    public void setErrorPoint(String errorPoint) {
        this.errorPoint = errorPoint;
    }

    public String getSolutionTechnique() {
        return solutionTechnique;
    }

    public void setSolutionTechnique(String solutionTechnique) {
        this.solutionTechnique = solutionTechnique;
    }

    public List<ResolveBean> getResolveArray() {
        return resolveArray;
    }

    public void setResolveArray(List<ResolveBean> resolveArray) {
        this.resolveArray = resolveArray;
    }
}
