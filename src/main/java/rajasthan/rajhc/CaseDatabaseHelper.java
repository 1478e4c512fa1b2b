/*
 * Keeps a local SQLite store of court cases and a companion log of per-case updates. Both tables
 * are keyed by four text values: type, number, year and establishment. Writers fill ContentValues
 * from CaseDetails or CaseRecord getters, and most readers rebuild those objects by column
 * position using one fixed getter-to-column mapping. Inserts, lookups, updates and deletes all
 * repeat that mapping, so a key value is matched against the same column it was written to.
 * saveCase and saveLogEntry look the key up first and insert only when no row matches. Log rows
 * marked "Y" in Log_Update_OJ decide which cases getUpdatedCases returns.
 */
package rajasthan.rajhc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A single helper serves both tables; several methods close the database after use, and the next
 * getReadableDatabase or getWritableDatabase call reopens it.
 */
public class CaseDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "MyCases";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database at its
     * next open; a new install goes straight to onCreate, which already has every column.
     */
    private static final int DATABASE_VERSION = 3;

    private static final String TABLE_CASES = "CaseDetails";
    private static final String TABLE_LOG = "UpdationLog";

    /**
     * Case_Type, Case_No, Case_Year and Case_Estt together form the lookup key in findCase,
     * updateCase and deleteCase; the schema declares no primary key or uniqueness, so only
     * saveCase's lookup keeps a key from repeating.
     */
    private static final String KEY_CASE_TYPE = "Case_Type";
    private static final String KEY_CASE_NO = "Case_No";
    private static final String KEY_CASE_YEAR = "Case_Year";
    private static final String KEY_STATUS = "Case_Status";
    private static final String KEY_PETITIONER = "Case_Petitioner";
    private static final String KEY_PETITIONER_ADV = "Case_Petitioner_Adv";
    private static final String KEY_RESPONDENT = "Case_Respondent";
    private static final String KEY_RESPONDENT_ADV = "Case_Respondent_Adv";
    private static final String KEY_CASE_FILE_DATE = "Case_File_Date";
    private static final String KEY_REGISTER_DATE = "Case_Register_Date";
    private static final String KEY_REGISTER_TYPE = "Case_Register_Type";
    private static final String KEY_CASE_LAST_LIST = "Case_Last_List";
    private static final String KEY_CASE_NEXT_DATE = "Case_Next_Date";
    private static final String KEY_GIVEN_BY = "Case_Date_Given_By";
    private static final String KEY_DISPOSE_DATE = "Case_Dispose_Date";
    private static final String KEY_CASE_URGORD = "Case_Urgord";
    private static final String KEY_CASE_ESTT = "Case_Estt";
    private static final String KEY_CASE_OJ = "Case_OJ";
    /**
     * onUpgrade appends these seven columns to an existing table when they are missing.
     */
    private static final String KEY_COURT_NO = "Case_CourtNo";
    private static final String KEY_CINO = "Case_cino";
    private static final String KEY_CASENO15 = "Case_caseno15";
    private static final String KEY_CAUSELIST_TYPE = "Case_CauseListType";
    private static final String KEY_SNO = "Case_sno";
    private static final String KEY_STG = "Case_stg";
    private static final String KEY_CROOM = "Case_croom";

    /**
     * Log rows use the same four-part key as the case table: type, number, year and establishment.
     */
    private static final String KEY_LOG_CASE_NO = "Log_Case_No";
    private static final String KEY_LOG_CASE_TYPE = "Log_Case_Type";
    private static final String KEY_LOG_CASE_YEAR = "Log_Case_Year";
    private static final String KEY_LOG_ESTT = "Log_Estt";
    private static final String KEY_LOG_UPDATE_STATUS = "Log_Update_Status";
    private static final String KEY_LOG_UPDATE_DATE = "Log_Update_Date";
    private static final String KEY_LOG_UPDATE_OJ = "Log_Update_OJ";

    /**
     * Opening is lazy: the MyCases file is created or upgraded on the first getReadableDatabase or
     * getWritableDatabase call, not here.
     */
    public CaseDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order matters because readers fetch values by index: 0 is Case_Type, 1 Case_No, 2
        // Case_Year, 3 Case_Status, and so on up to 24 for Case_croom.
        String CREATE_CASES_TABLE = "CREATE TABLE " + TABLE_CASES + "("
                + KEY_CASE_TYPE + " TEXT," + KEY_CASE_NO + " TEXT,"
                + KEY_CASE_YEAR + " TEXT," + KEY_STATUS + " TEXT,"
                + KEY_PETITIONER + " TEXT," + KEY_PETITIONER_ADV + " TEXT,"
                + KEY_RESPONDENT + " TEXT," + KEY_RESPONDENT_ADV + " TEXT,"
                + KEY_CASE_FILE_DATE + " TEXT," + KEY_REGISTER_DATE + " TEXT,"
                + KEY_REGISTER_TYPE + " TEXT," + KEY_CASE_LAST_LIST + " TEXT,"
                + KEY_CASE_NEXT_DATE + " TEXT," + KEY_GIVEN_BY + " TEXT,"
                + KEY_DISPOSE_DATE + " TEXT," + KEY_CASE_URGORD + " TEXT,"
                + KEY_CASE_ESTT + " TEXT," + KEY_CASE_OJ + " TEXT,"
                + KEY_COURT_NO + " TEXT," + KEY_CINO + " TEXT,"
                + KEY_CASENO15 + " TEXT," + KEY_CAUSELIST_TYPE + " TEXT,"
                + KEY_SNO + " TEXT," + KEY_STG + " TEXT,"
                + KEY_CROOM + " TEXT" +
                ")";
        db.execSQL(CREATE_CASES_TABLE);

        // Log positions are 0 type, 1 number, 2 year, 3 establishment, 4 status, 5 date and 6 the
        // OJ mark, as getLogEntriesByEstt and findLogEntry read them.
        String CREATE_LOG_TABLE = "CREATE TABLE " + TABLE_LOG + "("
                + KEY_LOG_CASE_TYPE + " TEXT," + KEY_LOG_CASE_NO + " TEXT,"
                + KEY_LOG_CASE_YEAR + " TEXT," + KEY_LOG_ESTT + " TEXT,"
                + KEY_LOG_UPDATE_STATUS + " TEXT," + KEY_LOG_UPDATE_DATE + " TEXT," + KEY_LOG_UPDATE_OJ + " TEXT"
                + ")";
        db.execSQL(CREATE_LOG_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are never consulted; each step checks the live table instead,
        // so an upgrade from any earlier version runs the same code.
        String ADD_LOG_OJ = "ALTER TABLE " + TABLE_LOG + " ADD COLUMN " + KEY_LOG_UPDATE_OJ + " TEXT";
        String ADD_CASE_COURT = "ALTER TABLE " + TABLE_CASES + " ADD COLUMN " + KEY_COURT_NO + " TEXT";
        String ADD_CASE_CINO = "ALTER TABLE " + TABLE_CASES + " ADD COLUMN " + KEY_CINO + " TEXT";
        String ADD_CASE_CASENO15 = "ALTER TABLE " + TABLE_CASES + " ADD COLUMN " + KEY_CASENO15 + " TEXT";
        String ADD_CASE_CAUSELISTTYPE = "ALTER TABLE " + TABLE_CASES + " ADD COLUMN " + KEY_CAUSELIST_TYPE + " TEXT";
        String ADD_CASE_SNO = "ALTER TABLE " + TABLE_CASES + " ADD COLUMN " + KEY_SNO + " TEXT";
        String ADD_CASE_STG = "ALTER TABLE " + TABLE_CASES + " ADD COLUMN " + KEY_STG + " TEXT";
        String ADD_CASE_CROOM = "ALTER TABLE " + TABLE_CASES + " ADD COLUMN " + KEY_CROOM + " TEXT";

        // A database of an earlier version may already hold some of these columns; those are
        // skipped, as adding one twice throws.
        if (!hasColumn(db, TABLE_LOG, KEY_LOG_UPDATE_OJ)) db.execSQL(ADD_LOG_OJ);
        // ALTER TABLE appends at the end, so adding the columns in onCreate's order keeps
        // positions 18 to 24 for the index-based readers, provided the earlier columns already
        // follow onCreate.
        if (!hasColumn(db, TABLE_CASES, KEY_COURT_NO)) db.execSQL(ADD_CASE_COURT);
        if (!hasColumn(db, TABLE_CASES, KEY_CINO)) db.execSQL(ADD_CASE_CINO);
        if (!hasColumn(db, TABLE_CASES, KEY_CASENO15)) db.execSQL(ADD_CASE_CASENO15);
        if (!hasColumn(db, TABLE_CASES, KEY_CAUSELIST_TYPE)) db.execSQL(ADD_CASE_CAUSELISTTYPE);
        if (!hasColumn(db, TABLE_CASES, KEY_SNO)) db.execSQL(ADD_CASE_SNO);
        if (!hasColumn(db, TABLE_CASES, KEY_STG)) db.execSQL(ADD_CASE_STG);
        if (!hasColumn(db, TABLE_CASES, KEY_CROOM)) db.execSQL(ADD_CASE_CROOM);
    }

    /**
     * A LIMIT 0 query returns no rows but still carries the table's column names, and
     * getColumnIndex gives -1 for a name that is absent.
     */
    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        boolean found = cursor.getColumnIndex(column) != -1;
        cursor.close();
        return found;
    }

    /**
     * Add the Case Details to DB
     * @param caseRecord Case to be added
     * @return 1 if successful
     * @return 0 if Case already exists
     * @return 2 if unsuccessful
     */
    int saveCase(CaseDetails caseRecord) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Each getter goes to a fixed column: getCaseYear to Case_No, getCaseNo to Case_Type,
        // getCaseType to Case_Year, getDistrict to Case_Estt, and so on. findCase's caller,
        // getCasesByEstt, searchCases, updateCase and deleteCase use the same mapping, so a change
        // here must be made in all of them.
        ContentValues cv = new ContentValues();
        cv.put(KEY_CASE_NO, caseRecord.getCaseYear());
        cv.put(KEY_CASE_TYPE, caseRecord.getCaseNo());
        cv.put(KEY_CASE_YEAR, caseRecord.getCaseType());
        cv.put(KEY_STATUS, caseRecord.getPetitioner());
        cv.put(KEY_PETITIONER, caseRecord.getRespondent());
        cv.put(KEY_PETITIONER_ADV, caseRecord.getAdvocate());
        cv.put(KEY_RESPONDENT, caseRecord.getNextDate());
        cv.put(KEY_RESPONDENT_ADV, caseRecord.getCaseStatus());
        cv.put(KEY_CASE_FILE_DATE, caseRecord.getCourt());
        cv.put(KEY_REGISTER_DATE, caseRecord.getBench());
        cv.put(KEY_REGISTER_TYPE, caseRecord.getFilingDate());
        cv.put(KEY_CASE_LAST_LIST, caseRecord.getDecisionDate());
        cv.put(KEY_CASE_NEXT_DATE, caseRecord.getJudge());
        cv.put(KEY_GIVEN_BY, caseRecord.getOrderType());
        cv.put(KEY_DISPOSE_DATE, caseRecord.getOrderDate());
        cv.put(KEY_CASE_URGORD, caseRecord.getStage());
        cv.put(KEY_CASE_ESTT, caseRecord.getDistrict());
        cv.put(KEY_CASE_OJ, caseRecord.getState());
        cv.put(KEY_COURT_NO, caseRecord.getLawyer());
        cv.put(KEY_CINO, caseRecord.getRemarks());
        cv.put(KEY_CASENO15, caseRecord.getPhone());
        cv.put(KEY_CAUSELIST_TYPE, caseRecord.getEmail());
        cv.put(KEY_SNO, caseRecord.getAddress());
        cv.put(KEY_STG, caseRecord.getPinCode());
        cv.put(KEY_CROOM, caseRecord.getMobile());

        // Stays 0 when a row with the same key is found; nothing is written then.
        int result = 0;

        // The lookup passes the same getters that fill Case_Type, Case_No, Case_Year and Case_Estt
        // above, so it matches exactly the key this insert would write.
        CaseDetails dummyRecord = findCase(caseRecord.getCaseNo(), caseRecord.getCaseYear(),
                caseRecord.getCaseType(), caseRecord.getDistrict());
        if (dummyRecord == null) {
            // Set before the insert so that a thrown exception, swallowed by the empty catch, also
            // yields 2.
            result = 2;
            try {
                // insert reports a failed write by returning -1, which leaves 2.
                if (db.insert(TABLE_CASES, null, cv) != -1) result = 1;
            } catch (Exception ex) {
            }

        }

        // findCase leaves the handle open so the insert can use it; it is closed here on every
        // path.
        db.close();
        return result;

    }

    /**
     * Return a list of all Cases
     * @param estt Establishment of Cases
     * @return List of Cases
     * @return Empty list if none found
     */
    public List<CaseDetails> getCasesByEstt(String estt) {
        List<CaseDetails> caseRecordsList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // Order is Case_Year, then Case_Type, then Case_No as a number: Case_No values "9" and
        // "10" sort 9 before 10, where text order would put "10" first.
        Cursor cursor = db.query(TABLE_CASES, null, KEY_CASE_ESTT + " =?",
                new String[]  {estt}, null, null, KEY_CASE_YEAR
                + "," + KEY_CASE_TYPE + "," + "cast("
                + KEY_CASE_NO + " AS INTEGER)", null);

        // moveToFirst is false on an empty result, so the caller gets an empty list, never null.
        if (cursor.moveToFirst()) {
            do {
                CaseDetails caseRecord = new CaseDetails();
                // Indexes follow onCreate's column order and undo saveCase's mapping: column 1
                // (Case_No) goes back into setCaseYear, column 0 (Case_Type) into setCaseNo, and
                // column 2 into setCaseType.
                caseRecord.setCaseYear(cursor.getString(1));
                caseRecord.setCaseNo(cursor.getString(0));
                caseRecord.setCaseType(cursor.getString(2));
                caseRecord.setPetitioner(cursor.getString(3));
                caseRecord.setRespondent(cursor.getString(4));
                caseRecord.setAdvocate(cursor.getString(5));
                caseRecord.setNextDate(cursor.getString(6));
                caseRecord.setCaseStatus(cursor.getString(7));
                caseRecord.setCourt(cursor.getString(8));
                caseRecord.setBench(cursor.getString(9));
                caseRecord.setFilingDate(cursor.getString(10));
                caseRecord.setDecisionDate(cursor.getString(11));
                caseRecord.setJudge(cursor.getString(12));
                caseRecord.setOrderType(cursor.getString(13));
                caseRecord.setOrderDate(cursor.getString(14));
                caseRecord.setStage(cursor.getString(15));
                caseRecord.setDistrict(cursor.getString(16));
                caseRecord.setState(cursor.getString(17));
                caseRecord.setLawyer(cursor.getString(18));
                caseRecord.setRemarks(cursor.getString(19));
                caseRecord.setPhone(cursor.getString(20));
                caseRecord.setEmail(cursor.getString(21));
                caseRecord.setAddress(cursor.getString(22));
                caseRecord.setPinCode(cursor.getString(23));
                caseRecord.setMobile(cursor.getString(24));
                caseRecordsList.add(caseRecord);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return caseRecordsList;
    }

    /**
     * Return list of Cases based on search condition
     * @param estt Establishment of Cases
     * @param searchName Party for which to search
     * @param searchAdv Advocate for which to search
     * @param searchStatus Search pending or disposed
     * @param searchDate search specific date
     * @param searchNumber search specific Case number
     * @return List of Cases
     * @return Empty list if none found
     */
    public List<CaseDetails> searchCases(String estt, String searchName, String searchAdv,
                                         String searchStatus, String searchDate, String searchNumber) {
        List<CaseDetails> caseRecordsList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        List<String> argsList = new ArrayList<>();
        // Each filter appends one " and ..." clause and pushes its bind values in the same order,
        // so placeholders and args stay aligned; estt is always the first arg.
        String selection = KEY_CASE_ESTT + " =?";
        argsList.add(estt);
        // Every search string must be non-null because equals is called on it; an empty string
        // means no filter on that field.
        if (!searchName.equals("")) {
            selection = selection.concat(" and (" + KEY_RESPONDENT + " like ? or "
                    + KEY_PETITIONER + " like ?)");
            // The text is wrapped in % for a substring match; any % or _ the user typed keeps its
            // LIKE meaning.
            argsList.add("%" + searchName + "%");
            argsList.add("%" + searchName + "%");
        }
        if (!searchAdv.equals("")) {
            selection = selection.concat(" and (" + KEY_PETITIONER_ADV + " like ? or "
                    + KEY_RESPONDENT_ADV + " like ?)");
            argsList.add("%" + searchAdv + "%");
            argsList.add("%" + searchAdv + "%");
        }
        // Only "1" and "2" filter by status; any other value, such as "0", leaves status open.
        if (searchStatus.equals("1")) {
            selection = selection.concat(" and " + KEY_STATUS + "=?");
            argsList.add("Pending");
        }
        if (searchStatus.equals("2")) {
            selection = selection.concat(" and " + KEY_STATUS + "=?");
            argsList.add("Disposed");
        }
        // The date column depends on status: pending cases match the next date, disposed ones the
        // dispose date, and any other status matches either one. That last case has two
        // placeholders, so searchDate is added once inside the else and once after it.
        if (!searchDate.equals("")) {
            if (searchStatus.equals("1")) {
                selection = selection.concat(" and " + KEY_CASE_NEXT_DATE + "=?");
            } else if (searchStatus.equals("2")) {
                selection = selection.concat(" and " + KEY_DISPOSE_DATE + "=?");
            } else {
                selection = selection.concat(" and (" + KEY_CASE_NEXT_DATE + "=?" +
                        " or " + KEY_DISPOSE_DATE + "=?)");
                argsList.add(searchDate);
            }
            argsList.add(searchDate);
        }
        if (!searchNumber.equals("")) {
            selection = selection.concat(" and " + KEY_CASE_NO + "=?");
            argsList.add(searchNumber);
        }

        // For estt "E", name "Ram", status "1" and date "D", the selection is Case_Estt =? and
        // (Case_Respondent like ? or Case_Petitioner like ?) and Case_Status=? and
        // Case_Next_Date=?, with args E, %Ram%, %Ram%, Pending, D.
        Cursor cursor = db.query(TABLE_CASES, null, selection, argsList.toArray(
                new String[argsList.size()]), null, null,
                KEY_CASE_YEAR + "," + KEY_CASE_TYPE + "," + "cast("
                        + KEY_CASE_NO + " AS INTEGER)", null);

        if (cursor.moveToFirst()) {
            do {
                CaseDetails caseRecord = new CaseDetails();
                caseRecord.setCaseYear(cursor.getString(1));
                caseRecord.setCaseNo(cursor.getString(0));
                caseRecord.setCaseType(cursor.getString(2));
                caseRecord.setPetitioner(cursor.getString(3));
                caseRecord.setRespondent(cursor.getString(4));
                caseRecord.setAdvocate(cursor.getString(5));
                caseRecord.setNextDate(cursor.getString(6));
                caseRecord.setCaseStatus(cursor.getString(7));
                caseRecord.setCourt(cursor.getString(8));
                caseRecord.setBench(cursor.getString(9));
                caseRecord.setFilingDate(cursor.getString(10));
                caseRecord.setDecisionDate(cursor.getString(11));
                caseRecord.setJudge(cursor.getString(12));
                caseRecord.setOrderType(cursor.getString(13));
                caseRecord.setOrderDate(cursor.getString(14));
                caseRecord.setStage(cursor.getString(15));
                caseRecord.setDistrict(cursor.getString(16));
                caseRecord.setState(cursor.getString(17));
                caseRecord.setLawyer(cursor.getString(18));
                caseRecord.setRemarks(cursor.getString(19));
                caseRecord.setPhone(cursor.getString(20));
                caseRecord.setEmail(cursor.getString(21));
                caseRecord.setAddress(cursor.getString(22));
                caseRecord.setPinCode(cursor.getString(23));
                caseRecord.setMobile(cursor.getString(24));
                caseRecordsList.add(caseRecord);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return caseRecordsList;
    }

    /**
     * Returns Case details based on Case type, number, year and establishment
     * @param partyName Case Type
     * @param advName Case Number
     * @param caseNo Case Year
     * @param estt Establishment of Case
     * @return Case Details if found
     * @return null if not found
     */
    CaseDetails findCase(String partyName, String advName, String caseNo, String estt) {

        // The handle is left open, which saveCase relies on when it inserts after this lookup.
        SQLiteDatabase db = this.getReadableDatabase();

        // Returns the first match only; because nothing enforces unique keys, any further matching
        // rows are ignored.
        Cursor cursor = db.query(TABLE_CASES, null,
                KEY_CASE_TYPE + " = ? and " + KEY_CASE_NO + " = ? and "
                        + KEY_CASE_YEAR + " = ? and " + KEY_CASE_ESTT + " = ?",
                new String [] {partyName, advName, caseNo, estt}, null, null, null, null);

        if (cursor.moveToFirst()) {

            CaseDetails caseRecord = new CaseDetails(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                    cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),
                    cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14),
                    cursor.getString(15), cursor.getString(16), cursor.getString(17), cursor.getString(18),
                    cursor.getString(19), cursor.getString(20), cursor.getString(21), cursor.getString(22),
                    cursor.getString(23), cursor.getString(24));
            cursor.close();
            return caseRecord;
        }
        cursor.close();

        return null;
    }

    /**
     * Clears only the case table and leaves the log rows in place; any failure is swallowed.
     */
    public void deleteAllCases() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from " + TABLE_CASES);
            db.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Update the Updation Log
     * @return 1 if successful
     * @return -1 if unsuccessful
     */
    public int updateLogStatus(String partyName, String advName, String caseNo, String estt,
                               String status, String court) {
        // Stays -1 only if update throws; otherwise it becomes the matched row count, which is 0
        // when no log row has this key.
        int result = -1;

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        // Status and OJ are written unconditionally here, unlike updateLogEntry, so passing a
        // court other than "Y" clears a stored "Y".
        cv.put(KEY_LOG_UPDATE_STATUS, status);
        cv.put(KEY_LOG_UPDATE_OJ, court);
        try {
            // The where clause lists number, year, type and establishment in that order, so the
            // args are advName, caseNo, partyName, estt.
            result = db.update(TABLE_LOG, cv, KEY_LOG_CASE_NO + " = ? and "
                    + KEY_LOG_CASE_YEAR + " = ? and " + KEY_LOG_CASE_TYPE + " =? and "
                    + KEY_LOG_ESTT + " =?", new String[] {advName, caseNo, partyName, estt});
            db.close();
        } catch (Exception ex) {
            db.close();
        }
        return result;
    }

    /**
     * Add a Case to the Updation log
     * @param logEntry Entry to be added
     * @return 2 if failed to insert new record
     * @return 1 if new record created successfully
     * @return 0 if Case already logged
     */
    int saveLogEntry(CaseRecord logEntry) {

        // Stays 2 when the insert returns -1 or throws, or when updateLogEntry throws.
        int result = 2;
        // findLogEntry closes the helper's database before returning, so the writable handle is
        // taken only after this lookup.
        CaseRecord dummyLogEntry = findLogEntry(logEntry.getPartyName(), logEntry.getAdvocateName(),
                logEntry.getCaseNo(), logEntry.getCaseStatus());
        if (dummyLogEntry == null) {
            SQLiteDatabase db = getWritableDatabase();

            ContentValues cv = new ContentValues();
            // Same fixed mapping that findLogEntry and getLogEntriesByEstt read back:
            // getAdvocateName to Log_Case_No, getPartyName to Log_Case_Type, getCaseNo to
            // Log_Case_Year, and getCaseStatus to Log_Estt.
            cv.put(KEY_LOG_CASE_NO, logEntry.getAdvocateName());
            cv.put(KEY_LOG_CASE_TYPE, logEntry.getPartyName());
            cv.put(KEY_LOG_CASE_YEAR, logEntry.getCaseNo());
            cv.put(KEY_LOG_ESTT, logEntry.getCaseStatus());
            cv.put(KEY_LOG_UPDATE_STATUS, logEntry.getNextDate());
            cv.put(KEY_LOG_UPDATE_DATE, logEntry.getCaseType());
            cv.put(KEY_LOG_UPDATE_OJ, logEntry.getCourt());
            try {
                if (db.insert(TABLE_LOG, null, cv) != -1) result = 1;
                db.close();
            } catch (Exception ex) {
                db.close();
            }
        } else {
            try {
                // An existing key is refreshed rather than duplicated, and 0 is returned whatever
                // row count updateLogEntry reports.
                updateLogEntry(logEntry);
                result = 0;
            } catch (Exception ex) {
            }
        }

        return result;
    }

    /**
     * Updates case in the Log
     * @param logEntry Entry to be updated
     * @return 1 if successful
     * @return -1 if unsuccessful
     */
    public int updateLogEntry(CaseRecord logEntry) {
        int result = -1;

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        // Status and OJ are overwritten only when the incoming mark is "Y"; otherwise only the
        // date changes, so a stored "Y" survives until updateLogStatus or deleteLogEntry. A null
        // court throws here, outside the try, and saveLogEntry then returns 2.
        if (logEntry.getCourt().equals("Y")) {
            cv.put(KEY_LOG_UPDATE_STATUS, logEntry.getNextDate());
            cv.put(KEY_LOG_UPDATE_OJ, logEntry.getCourt());
        }
        cv.put(KEY_LOG_UPDATE_DATE, logEntry.getCaseType());

        try {
            // Becomes the matched row count, or stays -1 if update throws; the handle is closed
            // below either way.
            result = db.update(TABLE_LOG, cv, KEY_LOG_CASE_NO + " = ? and "
                    + KEY_LOG_CASE_YEAR + " = ? and " + KEY_LOG_CASE_TYPE + " =? and "
                    + KEY_LOG_ESTT + " =?", new String[] {logEntry.getAdvocateName(),
                    logEntry.getCaseNo(), logEntry.getPartyName(), logEntry.getCaseStatus()});
        } catch (Exception ex) {
        }

        db.close();

        return result;
    }

    /**
     * Updation a Case in Case table
     * @param caseDetails Case to be updated
     * @return 1 if successful
     * @return -1 if unsuccesful
     */
    public int updateCase(CaseDetails caseDetails) {
        SQLiteDatabase db = getWritableDatabase();

        // Stays -1 only if update throws; otherwise it is the number of rows matched.
        int result = -1;
        ContentValues cv = new ContentValues();
        // Case_Type, Case_No and Case_Year are not in the values, so the key never changes;
        // Case_Estt is rewritten from getDistrict, the same value the where clause matches.
        cv.put(KEY_STATUS, caseDetails.getPetitioner());
        cv.put(KEY_PETITIONER, caseDetails.getRespondent());
        cv.put(KEY_PETITIONER_ADV, caseDetails.getAdvocate());
        cv.put(KEY_RESPONDENT, caseDetails.getNextDate());
        cv.put(KEY_RESPONDENT_ADV, caseDetails.getCaseStatus());
        cv.put(KEY_CASE_FILE_DATE, caseDetails.getCourt());
        cv.put(KEY_REGISTER_DATE, caseDetails.getBench());
        cv.put(KEY_REGISTER_TYPE, caseDetails.getFilingDate());
        cv.put(KEY_CASE_LAST_LIST, caseDetails.getDecisionDate());
        cv.put(KEY_CASE_NEXT_DATE, caseDetails.getJudge());
        cv.put(KEY_GIVEN_BY, caseDetails.getOrderType());
        cv.put(KEY_DISPOSE_DATE, caseDetails.getOrderDate());
        cv.put(KEY_CASE_URGORD, caseDetails.getStage());
        cv.put(KEY_CASE_ESTT, caseDetails.getDistrict());
        cv.put(KEY_CASE_OJ, caseDetails.getState());
        cv.put(KEY_COURT_NO, caseDetails.getLawyer());
        cv.put(KEY_CINO, caseDetails.getRemarks());
        cv.put(KEY_CASENO15, caseDetails.getPhone());
        cv.put(KEY_CAUSELIST_TYPE, caseDetails.getEmail());
        cv.put(KEY_SNO, caseDetails.getAddress());
        cv.put(KEY_STG, caseDetails.getPinCode());
        cv.put(KEY_CROOM, caseDetails.getMobile());
        try {
            // The where args follow saveCase's mapping: Case_No from getCaseYear, Case_Year from
            // getCaseType, and Case_Type from getCaseNo.
            result = db.update(TABLE_CASES, cv, KEY_CASE_NO + " = ? and "
                    + KEY_CASE_YEAR + " = ? and " + KEY_CASE_TYPE + " =? and "
                    + KEY_CASE_ESTT + " =?", new String[] {caseDetails.getCaseYear(),
                    caseDetails.getCaseType(), caseDetails.getCaseNo(), caseDetails.getDistrict()});
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Returns Case names and numbers
     * @return List of all Cases
     */
    public ArrayList<HashMap<String, String>> getCaseSummaries() {

        SQLiteDatabase db = this.getWritableDatabase();

        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_CASES;
        Cursor cursor = db.rawQuery(selectQuery, null);

        // On a fresh cursor, moveToNext steps onto the first row, so no moveToFirst is needed; an
        // empty table gives an empty list.
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            // Columns are read by name here, not by position. The Case_Petitioner entry is built
            // as a display string: a line break, Case_Type, another line break, then the
            // petitioner. A null value is concatenated as the text "null".
            map.put(KEY_CASE_NO, cursor.getString(cursor.getColumnIndex(KEY_CASE_NO)));
            map.put(KEY_PETITIONER, "\n" + cursor.getString(cursor.getColumnIndex(KEY_CASE_TYPE)) + "\n"
                    + cursor.getString(cursor.getColumnIndex(KEY_PETITIONER)));
            wordList.add(map);
        }
        cursor.close();

        return wordList;
    }

    /**
     * Return list of Cases from log table
     * @param estt Establishment of Cases
     * @return List of Cases
     * @return Empty list if none found
     */
    public List<CaseRecord> getLogEntriesByEstt(String estt) {
        List<CaseRecord> caseRecordsList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // Sorted like the case list: year, then type, then number cast to an integer.
        Cursor cursor = db.query(TABLE_LOG, null, KEY_LOG_ESTT + " =?",
                new String[]  {estt}, null, null, KEY_LOG_CASE_YEAR
                        + "," + KEY_LOG_CASE_TYPE + "," + "cast("
                        + KEY_LOG_CASE_NO + " AS INTEGER)", null);

        if (cursor.moveToFirst()) {
            do {
                CaseRecord logEntry = new CaseRecord();
                // Indexes follow the log table's column order and mirror saveLogEntry's mapping.
                logEntry.setAdvocateName(cursor.getString(1));
                logEntry.setPartyName(cursor.getString(0));
                logEntry.setCaseNo(cursor.getString(2));
                logEntry.setCaseStatus(cursor.getString(3));
                logEntry.setNextDate(cursor.getString(4));
                logEntry.setCaseType(cursor.getString(5));
                logEntry.setCourt(cursor.getString(6));
                caseRecordsList.add(logEntry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Because the handle is closed here, each findCase call in getUpdatedCases opens it again.
        db.close();
        return caseRecordsList;
    }

    /**
     * Finds a log entry based on Case type, number, year and establishment
     * @param partyName Case Type
     * @param advName Case Number
     * @param caseNo Case Year
     * @param estt Establishment of Case
     * @return Log record if found
     * @return null if not found
     */
    CaseRecord findLogEntry(String partyName, String advName, String caseNo, String estt) {

        SQLiteDatabase db = getReadableDatabase();

        // Only the first matching row is returned; the handle is closed on both paths below.
        Cursor cursor = db.query(TABLE_LOG, null,
                KEY_LOG_CASE_TYPE + " = ? and " + KEY_LOG_CASE_NO + " = ? and "
                        + KEY_LOG_CASE_YEAR + " = ? and " + KEY_LOG_ESTT + " = ?",
                new String [] {partyName, advName, caseNo, estt}, null, null, null, null);

        if (cursor.moveToFirst()) {

            CaseRecord caseRecord = new CaseRecord(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4),
                    cursor.getString(5), cursor.getString(6));

            cursor.close();
            db.close();
            return caseRecord;
        }
        cursor.close();
        db.close();
        return null;
    }

    /**
     * Get a list pending updated Cases
     * @return List of updated Cases
     * @return Empty list if no updates found
     */
    public List<CaseDetails> getUpdatedCases(String estt) {
        // Each log row marked "Y" is turned into its case by passing its type, number and year
        // straight to findCase, since the log stores them under the same column meanings as the
        // case table.
        List<CaseRecord> logEntries = getLogEntriesByEstt(estt);
        List<CaseDetails> caseRecords = new ArrayList<>();
        for (int i = 0; i < logEntries.size(); i++) {
            CaseRecord courtMark = logEntries.get(i);
            if (courtMark.getCourt().equals("Y")) {
                // When no case row matches, findCase returns null and that null is added to the
                // list as it stands.
                caseRecords.add(findCase(courtMark.getPartyName(),
                        courtMark.getAdvocateName(), courtMark.getCaseNo(), estt));
            }
        }
        return caseRecords;
    }

    /**
     * Delete an entry from log
     * @param logEntry Entry to be deleted
     */
    public void deleteLogEntry(CaseRecord logEntry) {
        SQLiteDatabase db = getWritableDatabase();
        // The where args follow saveLogEntry's mapping; removing the row also removes its "Y"
        // mark, so the case drops out of getUpdatedCases.
        db.delete(TABLE_LOG, KEY_LOG_CASE_NO + " = ? and "
                + KEY_LOG_CASE_YEAR + " = ? and " + KEY_LOG_CASE_TYPE + " =? and "
                + KEY_LOG_ESTT + " =?", new String[] {logEntry.getAdvocateName(),
                logEntry.getCaseNo(), logEntry.getPartyName(), logEntry.getCaseStatus()});
        db.close();
    }

    /**
     * Delete a case entry
     * @param caseRecord Case to be deleted
     */
    public void deleteCase(CaseDetails caseRecord) {
        SQLiteDatabase db = getWritableDatabase();
        // Uses the same key mapping as saveCase; any log row for this case is left in place.
        db.delete(TABLE_CASES, KEY_CASE_NO + " = ? and "
                + KEY_CASE_YEAR + " = ? and " + KEY_CASE_TYPE + " =? and "
                + KEY_CASE_ESTT + " =?", new String[] {caseRecord.getCaseYear(),
                caseRecord.getCaseType(), caseRecord.getCaseNo(), caseRecord.getDistrict()});
        db.close();
    }
}
