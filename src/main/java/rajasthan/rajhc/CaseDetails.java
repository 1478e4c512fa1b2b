/*
 * Holds twenty-five text values that describe one case. Every value is a String, including dates,
 * phone numbers and the pin code. Values arrive either all at once through the positional
 * constructor or one at a time through the setters. They are read back through getters that never
 * return null. Each getter replaces a null field with "" when it is read, so reading an object
 * changes its state. After any getter call, that field holds "" until a setter stores null again.
 * No value is parsed, trimmed or checked for format.
 */
package rajasthan.rajhc;

public class CaseDetails {
    /**
     * With the no-argument constructor, every field starts as null and stays null until a setter
     * stores a value or its getter replaces it with "".
     */
    private String caseNo;
    private String caseYear;
    private String caseType;
    private String petitioner;
    private String respondent;
    private String advocate;
    /**
     * Dates here are plain text in whatever form the caller supplies, so comparing two of them
     * compares characters, not dates.
     */
    private String nextDate;
    private String caseStatus;
    private String court;
    private String bench;
    private String filingDate;
    private String decisionDate;
    private String judge;
    private String orderType;
    private String orderDate;
    private String stage;
    private String district;
    private String state;
    private String lawyer;
    private String remarks;
    private String phone;
    private String email;
    private String address;
    /**
     * Kept as a String, so a pin code that starts with zeros keeps them, where an integer would
     * drop them.
     */
    private String pinCode;
    private String mobile;

    /**
     * Leaves every field null. Callers fill the fields through setters, and any field never set
     * reads back as "".
     */
    public CaseDetails(){}

    /**
     * Assigns the arguments strictly by position, in the same order as the field declarations. All
     * twenty-five are String, so two arguments passed in swapped order still compile and each
     * lands in the other's field. The argument detype goes to orderType and order_date goes to
     * orderDate. Null arguments are stored as given.
     */
    public CaseDetails(String cNo, String cYear, String cType, String pet, String res, String adv, String nDate, String cStatus, String crt, String bnch, String fDate, String dDate, String jdg, String detype, String order_date, String stge, String dist, String stte, String lwr, String remk, String ph, String mail, String addr, String pin, String mob)
    {
        caseNo = cNo;
        caseYear = cYear;
        caseType = cType;
        petitioner = pet;
        respondent = res;
        advocate = adv;
        nextDate = nDate;
        caseStatus = cStatus;
        court = crt;
        bench = bnch;
        filingDate = fDate;
        decisionDate = dDate;
        judge = jdg;
        orderType = detype;
        orderDate = order_date;
        stage = stge;
        district = dist;
        state = stte;
        lawyer = lwr;
        remarks = remk;
        phone = ph;
        email = mail;
        address = addr;
        pinCode = pin;
        mobile = mob;
    }

    /**
     * Normalises the field before returning it. A null field is overwritten with "" and that "" is
     * returned; any other value is returned unchanged and untrimmed. For example, after
     * setCaseNo(null), the first getCaseNo() stores and returns "". Every other getter in this
     * class follows the same pattern for its own field.
     */
    public String getCaseNo() {
        if (caseNo == null || caseNo.equals("")) {
            caseNo = "";
        }
        return caseNo;
    }

    /**
     * Stores the argument as given, null included. A stored null lasts only until the next
     * getCaseNo() call.
     */
    public void setCaseNo(String caseNo) {
        this.caseNo = caseNo;
    }

    public String getCaseYear() {
        if (caseYear == null || caseYear.equals("")) {
            caseYear = "";
        }
        return caseYear;
    }

    public void setCaseYear(String caseYear) {
        this.caseYear = caseYear;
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

    public String getPetitioner() {
        if (petitioner == null || petitioner.equals("")) {
            petitioner = "";
        }
        return petitioner;
    }

    public void setPetitioner(String petitioner) {
        this.petitioner = petitioner;
    }

    public String getRespondent() {
        if (respondent == null || respondent.equals("")) {
            respondent = "";
        }
        return respondent;
    }

    public void setRespondent(String respondent) {
        this.respondent = respondent;
    }

    public String getAdvocate() {
        if (advocate == null || advocate.equals("")) {
            advocate = "";
        }
        return advocate;
    }

    public void setAdvocate(String advocate) {
        this.advocate = advocate;
    }

    /**
     * Returns the next-date text exactly as stored, so its format is whatever the source supplied.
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

    public String getCaseStatus() {
        if (caseStatus == null || caseStatus.equals("")) {
            caseStatus = "";
        }
        return caseStatus;
    }

    public void setCaseStatus(String caseStatus) {
        this.caseStatus = caseStatus;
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

    public String getBench() {
        if (bench == null || bench.equals("")) {
            bench = "";
        }
        return bench;
    }

    public void setBench(String bench) {
        this.bench = bench;
    }

    public String getFilingDate() {
        if (filingDate == null || filingDate.equals("")) {
            filingDate = "";
        }
        return filingDate;
    }

    public void setFilingDate(String filingDate) {
        this.filingDate = filingDate;
    }

    public String getDecisionDate() {
        if (decisionDate == null || decisionDate.equals("")) {
            decisionDate = "";
        }
        return decisionDate;
    }

    public void setDecisionDate(String decisionDate) {
        this.decisionDate = decisionDate;
    }

    public String getJudge() {
        if (judge == null || judge.equals("")) {
            judge = "";
        }
        return judge;
    }

    public void setJudge(String judge) {
        this.judge = judge;
    }

    /**
     * Reads orderType, which the full constructor fills from its detype argument.
     */
    public String getOrderType() {
        if (orderType == null || orderType.equals("")) {
            orderType = "";
        }
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Reads orderDate, which the full constructor fills from its order_date argument.
     */
    public String getOrderDate() {
        if (orderDate == null || orderDate.equals("")) {
            orderDate = "";
        }
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getStage() {
        if (stage == null || stage.equals("")) {
            stage = "";
        }
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getDistrict() {
        if (district == null || district.equals("")) {
            district = "";
        }
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getState() {
        if (state == null || state.equals("")) {
            state = "";
        }
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLawyer() {
        if (lawyer == null || lawyer.equals("")) {
            lawyer = "";
        }
        return lawyer;
    }

    public void setLawyer(String lawyer) {
        this.lawyer = lawyer;
    }

    public String getRemarks() {
        if (remarks == null || remarks.equals("")) {
            remarks = "";
        }
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPhone() {
        if (phone == null || phone.equals("")) {
            phone = "";
        }
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        if (email == null || email.equals("")) {
            email = "";
        }
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        if (address == null || address.equals("")) {
            address = "";
        }
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPinCode() {
        if (pinCode == null || pinCode.equals("")) {
            pinCode = "";
        }
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    /**
     * Like the other getters, this only replaces null. A mobile value made only of spaces is not
     * equal to "", so it is returned as it is.
     */
    public String getMobile() {
        if (mobile == null || mobile.equals("")) {
            mobile = "";
        }
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
