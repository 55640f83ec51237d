/*
 * Groups three beans into one object: a LeaderUserBean, an OrgBean with company and organ unit
 * names, and an EvaluationBean with scores and labels. The getters return the nested objects
 * themselves, so edits made through them change this bean.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

public class LeaderComBean implements Serializable {

    private LeaderUserBean user;
    private OrgBean organUnit;
    private EvaluationBean evaluation;

    public LeaderUserBean getUser() {
        return user;
    }

    public void setUser(LeaderUserBean user) {
        this.user = user;
    }

    public OrgBean getOrganUnit() {
        return organUnit;
    }

    public void setOrganUnit(OrgBean organUnit) {
        this.organUnit = organUnit;
    }

    public EvaluationBean getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(EvaluationBean evaluation) {
        this.evaluation = evaluation;
    }
}
