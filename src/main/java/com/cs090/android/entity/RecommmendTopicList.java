/*
 * Pairs a list of recommended topics with an int adposition, exposed through plain getters and
 * setters.
 */
package com.cs090.android.entity;

import java.util.List;

public class RecommmendTopicList extends BaseEntity {
    int adposition;
    List<RecommendTopic> topics;

    public int getAdposition() {
        return adposition;
    }

    public void setAdposition(int adposition) {
        this.adposition = adposition;
    }

    public List<RecommendTopic> getTopics() {
        return topics;
    }

    public void setTopics(List<RecommendTopic> topics) {
        this.topics = topics;
    }

    /**
     * Prints both fields; topics appears through the list's own toString, or as null if unset.
     */
    @Override
    public String toString() {
        return "RecommmendTopicList{" +
                "adposition=" + adposition +
                ", topics=" + topics +
                '}';
    }
}
