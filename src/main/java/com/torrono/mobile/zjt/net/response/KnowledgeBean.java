package com.torrono.mobile.zjt.net.response;

/**
 * A knowledge point tagged on a wrong question. The id starts a practice on that point.
 */
public class KnowledgeBean {

    private String knowledgeId;
    private String name;

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public String getName() {
        return name;
    }
}
