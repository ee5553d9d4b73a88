/*
 * Request body wrapping a list of WrongQuesBean entries so that several questions go in one call;
 * the list reference is stored as given.
 */
package com.torrono.mobile.zjt.net.request;

import com.torrono.mobile.zjt.net.response.WrongQuesBean;

import java.util.List;

public class ModifyWrongQuesRequest {

    private List<WrongQuesBean> questions;

    public List<WrongQuesBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<WrongQuesBean> questions) {
        this.questions = questions;
    }
}
