/*
 * Key for AdminRuleDao.findByPrimaryKey, holding only a rule number.
 */
package quarano.admin.auth.rule.dao;

import quarano.base.dao.BaseDaoPK;

public class AdminRuleDaoPK extends BaseDaoPK {

  private int ruleNo                  ;

  public AdminRuleDaoPK() {
  }

  public AdminRuleDaoPK(int ruleNo                ) {
    this.ruleNo                 = ruleNo                ;
  }


  public int getRuleNo() {
    return ruleNo;
  }

  /**
   * Despite its name, this sets the rule number.
   */
  public void setRuleId(int ruleNo) {
    this.ruleNo = ruleNo;
  }

    /**
     * Two keys are equal only when both are AdminRuleDaoPK objects with the same rule number.
     */
    public boolean equals(Object _other) {

        if (_other == null) {
            return false;
        }

        if (_other == this) {
            return true;
        }

        if (!(_other instanceof AdminRuleDaoPK)) {
            return false;
        }

        final AdminRuleDaoPK _cast = (AdminRuleDaoPK) _other;
        if (ruleNo != _cast.ruleNo                ) {return false;}


        return true;
    }

    public int hashCode() {

        int _hashCode = 0;
        // Starting from 0, this gives just ruleNo, so rule 7 hashes to 7. That is consistent with
        // equals.
        _hashCode = 29 * _hashCode + ruleNo                ;

        return _hashCode;

    }



}
