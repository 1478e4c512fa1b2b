/*
 * Carries a summary of one case as seven Strings: party, advocate, case number, status, next date,
 * type and court. The constructor takes them in that fixed order. Each getter turns a null field
 * into "" and stores it, so readers never see null.
 */
package rajasthan.rajhc;

public class CaseRecord {
    private String partyName;
    private String advocateName;
    private String caseNo;
    private String caseStatus;
    private String nextDate;
    private String caseType;
    private String court;

    public CaseRecord(){}

    /**
     * Maps pName, adName, cNo, cStatus, nDate, cType and crt to the fields by position. This order
     * differs from CaseDetails, where caseNo comes first. Since every argument is a String, a
     * mixed-up order is not caught at compile time.
     */
    public CaseRecord (String pName, String adName, String cNo, String cStatus, String nDate, String cType, String crt)
    {
        partyName = pName;
        advocateName = adName;
        caseNo = cNo;
        caseStatus = cStatus;
        nextDate = nDate;
        caseType = cType;
        court = crt;
    }

    /**
     * Returns "" in place of null and keeps that "" in the field, so reading the object changes
     * it.
     */
    public String getPartyName() {
        if (partyName == null || partyName.equals("")) {
            partyName = "";
        }
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getAdvocateName() {
        if (advocateName == null || advocateName.equals("")) {
            advocateName = "";
        }
        return advocateName;
    }

    public void setAdvocateName(String advocateName) {
        this.advocateName = advocateName;
    }

    public String getCaseNo() {
        if (caseNo == null || caseNo.equals("")) {
            caseNo = "";
        }
        return caseNo;
    }

    public void setCaseNo(String caseNo) {
        this.caseNo = caseNo;
    }

    public String getCaseStatus() {
        if (caseStatus == null || caseStatus.equals("")) {
            caseStatus = "";
        }
        return caseStatus;
    }

    public void setCaseStatus(String caseStatus) {
        this.caseStatus = caseStatus;
    }

    /**
     * The next date is plain text; no format is checked or imposed here.
     */
    public String getNextDate() {
        if (nextDate == null || nextDate.equals("")) {
            nextDate = "";
        }
        return nextDate;
    }

    public void setNextDate(String nextDate) {
        this.nextDate = nextDate;
    }

    public String getCaseType() {
        if (caseType == null || caseType.equals("")) {
            caseType = "";
        }
        return caseType;
    }

    public void setCaseType(String caseType) {
        this.caseType = caseType;
    }

    public String getCourt() {
        if (court == null || court.equals("")) {
            court = "";
        }
        return court;
    }

    public void setCourt(String court) {
        this.court = court;
    }
}
