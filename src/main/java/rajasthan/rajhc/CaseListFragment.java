/*
 * Shows the saved cases for one bench as a scrolling list of styled rows in three sections: listed
 * cases grouped under date headers, cases still awaiting a date, and disposed cases. loadCases
 * picks a database query from the diary type in shared preferences and from the fragment
 * arguments. sortAndPartitionCases then sorts the result by date and moves each case from allCases
 * into one of three lists, and the three build methods turn those lists into TextViews appended to
 * a single LinearLayout. Each row's tag is its index into its list. A tap records a log status and
 * opens the case result screen. A long press confirms a deletion and swaps in a fresh fragment so
 * the list reloads from the database.
 */
package rajasthan.rajhc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps no saved instance state. Every reload, including the one after a delete, is done by
 * placing a new instance into R.id.Fragment_Layout rather than by rebuilding this one.
 */
public class CaseListFragment extends android.support.v4.app.Fragment{
    /**
     * Shows the total number of displayed cases. It is set in loadCases only after partitioning,
     * because the count comes from the three output lists.
     */
    private TextView   counterTitle;
    /**
     * Parent that every header and row is appended to, in display order. It is looked up from
     * rootView in loadCases before any build method runs, and those methods depend on it being
     * non-null.
     */
    private LinearLayout listContainer;
    /**
     * Bench code read from preferences in onCreateView. Taps send it to the result screen as Estt
     * and pass it to updateLogStatus.
     */
    private String bench = new String();
    /**
     * Output lists of sortAndPartitionCases, filled by appending and never cleared in this class.
     * Row tags are indices into these lists, so the order of each list must match the order in
     * which its views were built.
     */
    List<CaseDetails> listedCases=new ArrayList<>();
    List<CaseDetails> dueCourseCases=new ArrayList<>();
    List<CaseDetails> disposedCases=new ArrayList<>();
    /**
     * Views for each section. Header arrays are sized like the row arrays but hold a view only at
     * indices where a header was actually added, and the other slots stay null.
     */
    private TextView[] listedCaseViews;
    private TextView[] listedCaseHeaders;
    private TextView[] dateToBeGivenViews;
    private TextView[] dateToBeGivenHeader;
    private TextView[] disposedCaseViews;
    private TextView[] disposedHeader;
    /**
     * Fragment arguments. In filter mode they carry the D_ filter values, which loadCases uses for
     * the search and the post-delete reload copies into the next fragment.
     */
    private Bundle arguments;
    private View rootView;
    /**
     * Created at the start of loadCases and closed at its end, yet tap and delete handlers call it
     * again later when the user acts on a row.
     */
    private CaseDatabaseHelper caseStore;
    /**
     * Query result that sortAndPartitionCases sorts and then empties in place as cases move to the
     * display lists. Any case whose getPetitioner() is neither Pending nor Disposed remains here
     * and is never shown or counted.
     */
    private List<CaseDetails> allCases;
    private int listOffset = 0;
    private int listIndex = 0;
    /**
     * Overwritten on every long press, so it only ever refers to the builder of the most recent
     * confirmation dialog.
     */
    private AlertDialog.Builder dialogBuilder;

    /**
     * Gives a row full width, 15sp text and padding of 6dp on the left and 5dp on top and bottom,
     * converted to pixels with the screen density. At density 2.0 that gives 12px and 10px.
     * Math.round keeps fractional densities such as 1.5 whole: 9px and 8px.
     */
    private void styleCaseRow(TextView textView)
    {
        textView.setLayoutParams(new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(15.0F);
        textView.setPadding(Math.round(6.0F * getResources().getDisplayMetrics().density), Math.round(5.0F * getResources().getDisplayMetrics().density), 0, Math.round(5.0F * getResources().getDisplayMetrics().density));
        textView.setBackgroundResource(R.drawable.border);
    }

    /**
     * Sorts allCases by date, then moves its cases into listedCases, dueCourseCases and
     * disposedCases in three passes. allCases must already hold the query result. The three lists
     * are appended to, not replaced.
     */
    private void sortAndPartitionCases()
    {
        // Sorts in ascending order of the numeric yyyyMMdd key of getJudge(), so an empty or null
        // date gets key 0 and sorts first. Collections.sort is stable, so cases with equal keys
        // keep their query order.
        Collections.sort(allCases, new Comparator<CaseDetails>()
        {
            public int compare(CaseDetails firstCase, CaseDetails secondCase)
            {
                if (CaseListFragment.this.dateSortKey(firstCase.getJudge()) > CaseListFragment.this.dateSortKey(secondCase.getJudge())) {
                    return 1;
                }
                if (CaseListFragment.this.dateSortKey(firstCase.getJudge()) < CaseListFragment.this.dateSortKey(secondCase.getJudge())) {
                    return -1;
                }
                return 0;
            }
        });

        // First pass: takes out Pending cases that either have getDecisionDate() equal to Y or
        // have a date on or after the bench's sync date, keeping sorted order. Removing through
        // the iterator avoids a ConcurrentModificationException while walking the same list.
        List<CaseDetails> todaysCases = new ArrayList<>();
        for (Iterator<CaseDetails> iterator = allCases.iterator(); iterator.hasNext(); ) {
            CaseDetails caseDetail = iterator.next();
            // The decision flag alone is enough to list a case, even when its date is before the
            // sync date or cannot be parsed.
            if ((caseDetail.getPetitioner().equals("Pending")) && ((caseDetail.getDecisionDate().equals("Y")) || (isDueOrPast(caseDetail.getJudge())))) {
                todaysCases.add(caseDetail);
                iterator.remove();
            }
        }
        // Buckets for one run of equal dates. Each time the date changes they are emptied into
        // listedCases, so within one date W cases come first, then D, then S, then all other
        // codes.
        List<CaseDetails> weeklyListedCases = new ArrayList();
        List<CaseDetails> dailyListedCases = new ArrayList();
        List<CaseDetails> supplementaryCases = new ArrayList();
        List<CaseDetails> otherListedCases = new ArrayList();
        // Walks todaysCases one step past its end. The extra step at i == size flushes the last
        // run, runs the remaining two passes and breaks out. For example, (01/03 S), (01/03 W),
        // (02/03 D) give listedCases W 01/03, S 01/03, D 02/03, because the date change at index 2
        // flushes the first run first.
        for (int i = 0; ; i++) {
            if (i >= todaysCases.size())
            {
                // Final flush for the last date run. With an empty todaysCases all buckets are
                // empty and nothing is added, but the later passes still run.
                listedCases.addAll(weeklyListedCases);
                listedCases.addAll(dailyListedCases);
                listedCases.addAll(supplementaryCases);
                listedCases.addAll(otherListedCases);
                weeklyListedCases.clear();
                dailyListedCases.clear();
                supplementaryCases.clear();
                otherListedCases.clear();
                // Second pass: Pending cases left over after the first pass whose date is before
                // the sync date, or whose date is empty or unparsable, since isDueOrPast returns
                // false for those.
                Iterator<CaseDetails> iterator = allCases.iterator();
                while (iterator.hasNext()) {
                    CaseDetails caseDetail = iterator.next();
                    if (caseDetail.getPetitioner().equals("Pending") && !isDueOrPast(caseDetail.getJudge())) {
                        dueCourseCases.add(caseDetail);
                        iterator.remove();
                    }
                }
                // The list was built in ascending date order, so reversing it shows the latest
                // date first and empty dates (key 0) last.
                Collections.reverse(dueCourseCases);
                // Third pass: Disposed cases, kept in ascending date order. Cases with other
                // getPetitioner() values stay in allCases.
                Iterator<CaseDetails> disposedIterator = allCases.iterator();
                while (disposedIterator.hasNext()) {
                    CaseDetails caseDetail = disposedIterator.next();
                    if (caseDetail.getPetitioner().equals("Disposed")) {
                        disposedCases.add(caseDetail);
                        disposedIterator.remove();
                    }
                }
                // The only exit from the otherwise unbounded for loop.
                break;
            }
            // The first case has no previous date to compare with, so it only opens the first run.
            if (i == 0)
            {
                // A getEmail() value other than W, D or S, an empty string included, goes to the
                // last bucket.
                if (todaysCases.get(i).getEmail().equals("W")) {
                    weeklyListedCases.add(todaysCases.get(i));
                } else if (todaysCases.get(i).getEmail().equals("D")) {
                    dailyListedCases.add(todaysCases.get(i));
                } else if (todaysCases.get(i).getEmail().equals("S")) {
                    supplementaryCases.add(todaysCases.get(i));
                } else {
                    otherListedCases.add(todaysCases.get(i));
                }
            }
            else if (!todaysCases.get(i).getJudge().equals(todaysCases.get(i - 1).getJudge()))
            {
                // The date differs from the previous case's, so the finished run is flushed in W,
                // D, S, other order before this case starts a new run. Dates are compared as raw
                // strings here.
                listedCases.addAll(weeklyListedCases);
                listedCases.addAll(dailyListedCases);
                listedCases.addAll(supplementaryCases);
                listedCases.addAll(otherListedCases);
                weeklyListedCases.clear();
                dailyListedCases.clear();
                supplementaryCases.clear();
                otherListedCases.clear();
                if (todaysCases.get(i).getEmail().equals("W")) {
                    weeklyListedCases.add(todaysCases.get(i));
                } else if (todaysCases.get(i).getEmail().equals("D")) {
                    dailyListedCases.add(todaysCases.get(i));
                } else if (todaysCases.get(i).getEmail().equals("S")) {
                    supplementaryCases.add(todaysCases.get(i));
                } else {
                    otherListedCases.add(todaysCases.get(i));
                }
            }
            else
            {
                // Same date string as the previous case, so this case joins the current run.
                if (todaysCases.get(i).getEmail().equals("W")) {
                    weeklyListedCases.add(todaysCases.get(i));
                } else if (todaysCases.get(i).getEmail().equals("D")) {
                    dailyListedCases.add(todaysCases.get(i));
                } else if (todaysCases.get(i).getEmail().equals("S")) {
                    supplementaryCases.add(todaysCases.get(i));
                } else {
                    otherListedCases.add(todaysCases.get(i));
                }
            }
        }
    }

    /**
     * Appends a date header whenever the date changes, followed by one clickable row per listed
     * case. The per-field StringBuilder arrays are local but captured by the tap listeners, so
     * they live as long as the rows and are read back through each row's tag.
     */
    private void buildListedCaseViews()
    {
        listedCaseViews = new TextView[listedCases.size()];
        listedCaseHeaders = new TextView[listedCases.size()];
        StringBuilder[] caseNos = new StringBuilder[listedCases.size()];
        StringBuilder[] caseYears = new StringBuilder[listedCases.size()];
        StringBuilder[] caseTypes = new StringBuilder[listedCases.size()];
        StringBuilder[] respondents = new StringBuilder[listedCases.size()];
        StringBuilder[] nextDates = new StringBuilder[listedCases.size()];
        StringBuilder[] advocates = new StringBuilder[listedCases.size()];
        StringBuilder[] statuses = new StringBuilder[listedCases.size()];
        StringBuilder[] stages = new StringBuilder[listedCases.size()];
        StringBuilder[] petitioners = new StringBuilder[listedCases.size()];
        StringBuilder[] orderDates = new StringBuilder[listedCases.size()];
        StringBuilder[] judgeDates = new StringBuilder[listedCases.size()];
        for (int i = 0; i < listedCases.size(); i++)
        {
            // A header goes before the first row and before every row whose date string differs
            // from the previous row's. formatDate turns 05/03/2021 into Fri, 05 Mar, 2021 in the
            // default locale, and leaves unparsable text as it is.
            if (i == 0) {
                listedCaseHeaders[i] = new TextView(getActivity());
                listedCaseHeaders[i].setText(formatDate(listedCases.get(i).getJudge()));
                styleHeader(listedCaseHeaders[i]);
                listContainer.addView(listedCaseHeaders[i]);
            }
            else if (!listedCases.get(i).getJudge().equals(listedCases.get(i - 1).getJudge()))
            {
                listedCaseHeaders[i] = new TextView(getActivity());
                listedCaseHeaders[i].setText(formatDate(listedCases.get(i).getJudge()));
                styleHeader(listedCaseHeaders[i]);
                listContainer.addView(listedCaseHeaders[i]);
            }
            // Per-row copies of the case fields, one slot per row, read by the tap handler at the
            // row's tag index.
            caseNos[i] = new StringBuilder(listedCases.get(i).getCaseNo());
            caseYears[i] = new StringBuilder(listedCases.get(i).getCaseYear());
            caseTypes[i] = new StringBuilder(listedCases.get(i).getCaseType());
            respondents[i] = new StringBuilder(listedCases.get(i).getRespondent());
            nextDates[i] = new StringBuilder(listedCases.get(i).getNextDate());
            advocates[i] = new StringBuilder(listedCases.get(i).getAdvocate());
            statuses[i] = new StringBuilder(listedCases.get(i).getCaseStatus());
            stages[i] = new StringBuilder(listedCases.get(i).getStage());
            petitioners[i] = new StringBuilder(listedCases.get(i).getPetitioner());
            orderDates[i] = new StringBuilder(listedCases.get(i).getOrderDate());
            judgeDates[i] = new StringBuilder(listedCases.get(i).getJudge());
            listedCaseViews[i] = new TextView(getActivity());
            styleCaseRow(listedCaseViews[i]);
            // Builds the first two lines of the row: number/year/type in black, then a green colon
            // and petitioner, then respondent and next date on a new line. Each piece gets its own
            // colour span over its full length.
            SpannableStringBuilder str = new SpannableStringBuilder();
            SpannableString span1 = new SpannableString(caseNos[i] + "/" + caseYears[i] + "/" + caseTypes[i]);
            span1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span1.length(), 0);
            SpannableString span2 = new SpannableString(" : " + petitioners[i]);
            span2.setSpan(new ForegroundColorSpan(Color.parseColor("#006600")), 0, span2.length(), 0);
            SpannableString span3 = new SpannableString("\n" + respondents[i].toString());
            span3.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span3.length(), 0);
            SpannableString span4 = new SpannableString("/ ");
            span4.setSpan(new ForegroundColorSpan(Color.parseColor("#1361c6")), 0, span4.length(), 0);
            SpannableString span5 = new SpannableString(nextDates[i].toString());
            span5.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span5.length(), 0);
            str.append(span1).append(span2).append(span3).append(span4).append(span5);
            // When the decision flag is Y, the codes W, D and S each add one causelist line built
            // from the date, getAddress() and getMobile(). The three tests exclude one another, so
            // at most one such line is added.
            if ((listedCases.get(i).getEmail().equals("W")) && (listedCases.get(i).getDecisionDate().equals("Y")))
            {
                span4 = new SpannableString("\nListed in Weekly Causelist dated " + judgeDates[i].toString() + " at Item No. " + listedCases.get(i).getAddress() + " in Court No. : " + listedCases.get(i).getMobile());
                span4.setSpan(new ForegroundColorSpan(Color.parseColor("#1361c6")), 0, span4.length(), 0);
                str.append(span4);
            }
            if ((listedCases.get(i).getEmail().equals("D")) && (listedCases.get(i).getDecisionDate().equals("Y")))
            {
                span4 = new SpannableString("\nListed in Daily Causelist dated " + judgeDates[i].toString() + " at Item No. " + listedCases.get(i).getAddress() + " in Court No. : " + listedCases.get(i).getMobile());
                span4.setSpan(new ForegroundColorSpan(Color.parseColor("#1361c6")), 0, span4.length(), 0);
                str.append(span4);
            }
            if ((listedCases.get(i).getEmail().equals("S")) && (listedCases.get(i).getDecisionDate().equals("Y")))
            {
                span4 = new SpannableString("\nListed in Suppl. Causelist dated " + judgeDates[i].toString() + " at Item No. " + listedCases.get(i).getAddress() + " in Court No. : " + listedCases.get(i).getMobile());
                span4.setSpan(new ForegroundColorSpan(Color.parseColor("#1361c6")), 0, span4.length(), 0);
                str.append(span4);
            }
            // Cases with an empty getEmail() get a plain date line instead. Other codes without
            // the Y flag get neither line.
            if (listedCases.get(i).getEmail().equals(""))
            {
                span4 = new SpannableString("\nDate - " + judgeDates[i].toString());
                span4.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span4.length(), 0);
                str.append(span4);
            }
            // Log entry looked up by number, year, type and district. A null result means no
            // marker and no red colouring.
            CaseRecord entry = caseStore.findLogEntry(listedCases.get(i).getCaseNo(), listedCases.get(i).getCaseYear(), listedCases.get(i).getCaseType(), listedCases.get(i).getDistrict());
            // The magenta marker appears only when the entry's next-date flag is N and its court
            // flag is Y. Both branches append the same indented line, so every row ends with that
            // spacing.
            if ((entry != null) && (entry.getNextDate().equals("N")) && (entry.getCourt().equals("Y")))
            {
                span4 = new SpannableString("\n            ");
                span4.setSpan(new ForegroundColorSpan(Color.parseColor("#1361c6")), 0, span4.length(), 0);
                str.append(span4);
                span5 = new SpannableString("\t\t\t\t\tNew Judgment/ Order");
                span5.setSpan(new ForegroundColorSpan(Color.MAGENTA), 0, span5.length(), 0);
                str.append(span5);
            }
            else
            {
                span4 = new SpannableString("\n            ");
                span4.setSpan(new ForegroundColorSpan(Color.parseColor("#1361c6")), 0, span4.length(), 0);
                str.append(span4);
            }
            listedCaseViews[i].setText(str, TextView.BufferType.SPANNABLE);
            // The red default text colour depends on the next-date flag alone, so it is applied
            // even when the court flag blocks the marker.
            if ((entry != null) && (entry.getNextDate().equals("N"))) {
                listedCaseViews[i].setTextColor(Color.parseColor("#ff0000"));
            }
            // The anonymous listeners cannot capture the changing loop variable, so the index is
            // stored as the tag and read back when a listener fires.
            listedCaseViews[i].setTag(Integer.valueOf(i));
            listedCaseViews[i].setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    // commit() writes synchronously, so J_Opt is stored before the code below
                    // runs.
                    SharedPreferences.Editor editPrefs = CaseListFragment.this.getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                    editPrefs.putString("J_Opt", "Opt_Case");
                    editPrefs.commit();
                    TextView tv = (TextView)view;
                    // Builds the result-screen request from the bench and this row's stored
                    // fields. updateLogStatus writes Y and N for this case before the activity
                    // starts with request code 0.
                    Intent intent = new Intent(CaseListFragment.this.getActivity(), Case_Result.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Estt", CaseListFragment.this.bench);
                    bundle.putString("urgord", stages[((Integer)tv.getTag()).intValue()].toString().trim());
                    bundle.putString("No", caseYears[((Integer)tv.getTag()).intValue()].toString().trim());
                    bundle.putString("Type", caseNos[((Integer)tv.getTag()).intValue()].toString().trim());
                    bundle.putString("Year", caseTypes[((Integer)tv.getTag()).intValue()].toString().trim());
                    intent.putExtras(bundle);
                    CaseListFragment.this.caseStore.updateLogStatus(caseNos[((Integer)tv.getTag()).intValue()].toString().trim(), caseYears[((Integer)tv.getTag()).intValue()].toString().trim(), caseTypes[((Integer)tv.getTag()).intValue()].toString().trim(), CaseListFragment.this.bench, "Y", "N");
                    CaseListFragment.this.startActivityForResult(intent, 0);
                }
            });
            // A long press opens an OK/CANCEL confirmation. Returning true consumes the press so
            // the tap listener does not fire as well.
            listedCaseViews[i].setOnLongClickListener(new View.OnLongClickListener()
            {
                public boolean onLongClick(View view)
                {
                    final TextView tv = (TextView)view;
                    CaseListFragment.this.dialogBuilder = new AlertDialog.Builder(CaseListFragment.this.getActivity());
                    CaseListFragment.this.dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Deletes the case, then its log entry, using a CaseRecord built from
                            // the case's number, year, type and district with three N flags.
                            CaseListFragment.this.caseStore.deleteCase(CaseListFragment.this.listedCases.get(((Integer)tv.getTag()).intValue()));
                            CaseListFragment.this.caseStore.deleteLogEntry(new CaseRecord(CaseListFragment.this.listedCases.get(((Integer)tv.getTag()).intValue()).getCaseNo(), CaseListFragment.this.listedCases.get(((Integer)tv.getTag()).intValue()).getCaseYear(), CaseListFragment.this.listedCases.get(((Integer)tv.getTag()).intValue()).getCaseType(), CaseListFragment.this.listedCases.get(((Integer)tv.getTag()).intValue()).getDistrict(), "N", "N", "N"));
                            // The current views still show the deleted row, so the fragment is
                            // replaced by a new instance that queries again. In filter mode the
                            // current filter values are copied into its arguments, with D_CaseNo
                            // set to an empty string.
                            if (CaseListFragment.this.getDiaryType().equals("filter"))
                            {
                                Bundle filterArguments = new Bundle();
                                filterArguments.putString("D_Party", CaseListFragment.this.arguments.getString("D_Party"));
                                filterArguments.putString("D_Adv", CaseListFragment.this.arguments.getString("D_Adv"));
                                filterArguments.putString("D_CaseStatus", CaseListFragment.this.arguments.getString("D_CaseStatus"));
                                filterArguments.putString("D_NextDate", CaseListFragment.this.arguments.getString("D_NextDate"));
                                filterArguments.putString("D_NewOJFlag", CaseListFragment.this.arguments.getString("D_NewOJFlag"));
                                filterArguments.putString("D_CaseNo", "");
                                CaseListFragment filteredFragment = new CaseListFragment();
                                filteredFragment.setArguments(filterArguments);
                                CaseListFragment.this.getFragmentManager().beginTransaction().replace(R.id.Fragment_Layout, filteredFragment).commit();
                                // Returns so that the unfiltered reload below does not also run.
                                return;
                            }
                            // Non-filter reload with no arguments; loadCases reads arguments only
                            // in filter mode.
                            CaseListFragment allCasesFragment = new CaseListFragment();
                            CaseListFragment.this.getFragmentManager().beginTransaction().replace(R.id.Fragment_Layout, allCasesFragment).commit();
                        }
                    });
                    CaseListFragment.this.dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    // The message names the case as number/year/type, read from the list at the
                    // tag's index.
                    CaseListFragment.this.dialogBuilder.setMessage("Are you sure, you want to delete Case No : " + CaseListFragment.this.listedCases.get(((Integer)tv.getTag()).intValue()).getCaseNo() + "/" + CaseListFragment.this.listedCases.get(((Integer)tv.getTag()).intValue()).getCaseYear() + "/" + CaseListFragment.this.listedCases.get(((Integer)tv.getTag()).intValue()).getCaseType() + " ?");
                    CaseListFragment.this.dialogBuilder.create().show();
                    return true;
                }
            });
            listContainer.addView(listedCaseViews[i]);
        }
    }

    /**
     * Builds the due-course section with the same row layout and handlers as the listed section,
     * but with a single fixed header, a date line on every row and no causelist line. Tags index
     * dueCourseCases.
     */
    private void buildDateToBeGivenViews()
    {
        dateToBeGivenViews = new TextView[dueCourseCases.size()];
        dateToBeGivenHeader = new TextView[dueCourseCases.size()];
        StringBuilder[] caseNos = new StringBuilder[dueCourseCases.size()];
        StringBuilder[] caseYears = new StringBuilder[dueCourseCases.size()];
        StringBuilder[] caseTypes = new StringBuilder[dueCourseCases.size()];
        StringBuilder[] respondents = new StringBuilder[dueCourseCases.size()];
        StringBuilder[] nextDates = new StringBuilder[dueCourseCases.size()];
        StringBuilder[] advocates = new StringBuilder[dueCourseCases.size()];
        StringBuilder[] statuses = new StringBuilder[dueCourseCases.size()];
        StringBuilder[] stages = new StringBuilder[dueCourseCases.size()];
        StringBuilder[] petitioners = new StringBuilder[dueCourseCases.size()];
        StringBuilder[] orderDates = new StringBuilder[dueCourseCases.size()];
        StringBuilder[] judgeDates = new StringBuilder[dueCourseCases.size()];
        // Writes slot 0 unconditionally, so this must only run with at least one case; loadCases
        // checks that before calling. Only slot 0 of the header array is ever used.
        dateToBeGivenHeader[0] = new TextView(getActivity());
        dateToBeGivenHeader[0].setText("Date to be given / Due Course Cases");
        styleHeader(dateToBeGivenHeader[0]);
        listContainer.addView(dateToBeGivenHeader[0]);
        for (int i = 0; i < dueCourseCases.size(); i++)
        {
            caseNos[i] = new StringBuilder(dueCourseCases.get(i).getCaseNo());
            caseYears[i] = new StringBuilder(dueCourseCases.get(i).getCaseYear());
            caseTypes[i] = new StringBuilder(dueCourseCases.get(i).getCaseType());
            respondents[i] = new StringBuilder(dueCourseCases.get(i).getRespondent());
            nextDates[i] = new StringBuilder(dueCourseCases.get(i).getNextDate());
            advocates[i] = new StringBuilder(dueCourseCases.get(i).getAdvocate());
            statuses[i] = new StringBuilder(dueCourseCases.get(i).getCaseStatus());
            stages[i] = new StringBuilder(dueCourseCases.get(i).getStage());
            petitioners[i] = new StringBuilder(dueCourseCases.get(i).getPetitioner());
            orderDates[i] = new StringBuilder(dueCourseCases.get(i).getOrderDate());
            judgeDates[i] = new StringBuilder(dueCourseCases.get(i).getJudge());

            dateToBeGivenViews[i] = new TextView(getActivity());
            styleCaseRow(dateToBeGivenViews[i]);
            SpannableStringBuilder str = new SpannableStringBuilder();
            SpannableString span1 = new SpannableString(caseNos[i] + "/" + caseYears[i] + "/" + caseTypes[i]);
            span1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span1.length(), 0);
            SpannableString span2 = new SpannableString(" : " + petitioners[i]);
            span2.setSpan(new ForegroundColorSpan(Color.parseColor("#006600")), 0, span2.length(), 0);
            SpannableString span3 = new SpannableString("\n" + respondents[i].toString());
            span3.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span3.length(), 0);
            SpannableString span4 = new SpannableString("/ ");
            span4.setSpan(new ForegroundColorSpan(Color.parseColor("#1361c6")), 0, span4.length(), 0);
            SpannableString span5 = new SpannableString(nextDates[i].toString());
            span5.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span5.length(), 0);
            // Every row here gets the date line, even when the date string is empty.
            SpannableString span6 = new SpannableString("\nDate - " + judgeDates[i].toString());
            span6.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span6.length(), 0);
            str.append(span1).append(span2).append(span3).append(span4).append(span5).append(span6);
            // Same log lookup and marker rule as the listed rows, keyed by district.
            CaseRecord entry = caseStore.findLogEntry(dueCourseCases.get(i).getCaseNo(), dueCourseCases.get(i).getCaseYear(), dueCourseCases.get(i).getCaseType(), dueCourseCases.get(i).getDistrict());

            if ((entry != null) && (entry.getNextDate().equals("N")) && (entry.getCourt().equals("Y")))
            {
                span4 = new SpannableString("\n            ");
                span4.setSpan(new ForegroundColorSpan(Color.parseColor("#1361c6")), 0, span4.length(), 0);
                str.append(span4);
                span5 = new SpannableString("\t\t\t\t\tNew Judgment/ Order");
                span5.setSpan(new ForegroundColorSpan(Color.MAGENTA), 0, span5.length(), 0);
                str.append(span5);
            }
            else
            {
                span4 = new SpannableString("\n            ");
                span4.setSpan(new ForegroundColorSpan(Color.parseColor("#1361c6")), 0, span4.length(), 0);
                str.append(span4);
            }
            dateToBeGivenViews[i].setText(str, TextView.BufferType.SPANNABLE);
            if ((entry != null) && (entry.getNextDate().equals("N"))) {
                dateToBeGivenViews[i].setTextColor(Color.parseColor("#ff0000"));
            }
            // Index into dueCourseCases and into this method's own field arrays.
            dateToBeGivenViews[i].setTag(Integer.valueOf(i));
            // Same tap behaviour as a listed row: stores J_Opt, updates the log status, then opens
            // the result screen.
            dateToBeGivenViews[i].setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    SharedPreferences.Editor editPrefs = CaseListFragment.this.getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                    editPrefs.putString("J_Opt", "Opt_Case");
                    editPrefs.commit();
                    TextView tv = (TextView)view;
                    Intent intent = new Intent(CaseListFragment.this.getActivity(), Case_Result.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Estt", CaseListFragment.this.bench);
                    bundle.putString("urgord", stages[((Integer)tv.getTag()).intValue()].toString().trim());
                    bundle.putString("No", caseYears[((Integer)tv.getTag()).intValue()].toString().trim());
                    bundle.putString("Type", caseNos[((Integer)tv.getTag()).intValue()].toString().trim());
                    bundle.putString("Year", caseTypes[((Integer)tv.getTag()).intValue()].toString().trim());
                    intent.putExtras(bundle);
                    CaseListFragment.this.caseStore.updateLogStatus(caseNos[((Integer)tv.getTag()).intValue()].toString().trim(), caseYears[((Integer)tv.getTag()).intValue()].toString().trim(), caseTypes[((Integer)tv.getTag()).intValue()].toString().trim(), CaseListFragment.this.bench, "Y", "N");
                    CaseListFragment.this.startActivityForResult(intent, 0);
                }
            });
            // Confirms, then deletes from the database through dueCourseCases at the tag index,
            // and reloads the same way as the listed section.
            dateToBeGivenViews[i].setOnLongClickListener(new View.OnLongClickListener()
            {
                public boolean onLongClick(View view)
                {
                    final TextView tv = (TextView)view;
                    CaseListFragment.this.dialogBuilder = new AlertDialog.Builder(CaseListFragment.this.getActivity());
                    CaseListFragment.this.dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            CaseListFragment.this.caseStore.deleteCase(CaseListFragment.this.dueCourseCases.get(((Integer)tv.getTag()).intValue()));
                            CaseListFragment.this.caseStore.deleteLogEntry(new CaseRecord(CaseListFragment.this.dueCourseCases.get(((Integer)tv.getTag()).intValue()).getCaseNo(), CaseListFragment.this.dueCourseCases.get(((Integer)tv.getTag()).intValue()).getCaseYear(), CaseListFragment.this.dueCourseCases.get(((Integer)tv.getTag()).intValue()).getCaseType(), CaseListFragment.this.dueCourseCases.get(((Integer)tv.getTag()).intValue()).getDistrict(), "N", "N", "N"));
                            if (CaseListFragment.this.getDiaryType().equals("filter"))
                            {
                                Bundle filterArguments = new Bundle();
                                filterArguments.putString("D_Party", CaseListFragment.this.arguments.getString("D_Party"));
                                filterArguments.putString("D_Adv", CaseListFragment.this.arguments.getString("D_Adv"));
                                filterArguments.putString("D_CaseStatus", CaseListFragment.this.arguments.getString("D_CaseStatus"));
                                filterArguments.putString("D_NextDate", CaseListFragment.this.arguments.getString("D_NextDate"));
                                filterArguments.putString("D_NewOJFlag", CaseListFragment.this.arguments.getString("D_NewOJFlag"));
                                filterArguments.putString("D_CaseNo", "");
                                CaseListFragment filteredFragment = new CaseListFragment();
                                filteredFragment.setArguments(filterArguments);
                                CaseListFragment.this.getFragmentManager().beginTransaction().replace(R.id.Fragment_Layout, filteredFragment).commit();
                                return;
                            }
                            CaseListFragment allCasesFragment = new CaseListFragment();
                            CaseListFragment.this.getFragmentManager().beginTransaction().replace(R.id.Fragment_Layout, allCasesFragment).commit();
                        }
                    });
                    CaseListFragment.this.dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    CaseListFragment.this.dialogBuilder.setMessage("Are you sure, you want to delete Case No : " + CaseListFragment.this.dueCourseCases.get(((Integer)tv.getTag()).intValue()).getCaseNo() + "/" + CaseListFragment.this.dueCourseCases.get(((Integer)tv.getTag()).intValue()).getCaseYear() + "/" + CaseListFragment.this.dueCourseCases.get(((Integer)tv.getTag()).intValue()).getCaseType() + " ?");
                    CaseListFragment.this.dialogBuilder.create().show();
                    return true;
                }
            });
            listContainer.addView(dateToBeGivenViews[i]);
        }
    }

    /**
     * Builds the disposed section like the due-course one, but with the petitioner span in red and
     * a Disposed on line from getOrderDate() in place of the date line.
     */
    private void buildDisposedViews()
    {
        disposedCaseViews = new TextView[disposedCases.size()];
        disposedHeader = new TextView[disposedCases.size()];
        StringBuilder[] caseNos = new StringBuilder[disposedCases.size()];
        StringBuilder[] caseYears = new StringBuilder[disposedCases.size()];
        StringBuilder[] caseTypes = new StringBuilder[disposedCases.size()];
        StringBuilder[] respondents = new StringBuilder[disposedCases.size()];
        StringBuilder[] nextDates = new StringBuilder[disposedCases.size()];
        StringBuilder[] advocates = new StringBuilder[disposedCases.size()];
        StringBuilder[] statuses = new StringBuilder[disposedCases.size()];
        StringBuilder[] stages = new StringBuilder[disposedCases.size()];
        StringBuilder[] petitioners = new StringBuilder[disposedCases.size()];
        StringBuilder[] orderDates = new StringBuilder[disposedCases.size()];
        StringBuilder[] judgeDates = new StringBuilder[disposedCases.size()];
        // Same precondition as the due-course header: only called when disposedCases is non-empty,
        // because slot 0 is written directly.
        disposedHeader[0] = new TextView(getActivity());
        disposedHeader[0].setText("Disposed");
        styleHeader(disposedHeader[0]);
        listContainer.addView(disposedHeader[0]);
        for (int i = 0; i < disposedCases.size(); i++)
        {
            caseNos[i] = new StringBuilder(disposedCases.get(i).getCaseNo());
            caseYears[i] = new StringBuilder(disposedCases.get(i).getCaseYear());
            caseTypes[i] = new StringBuilder(disposedCases.get(i).getCaseType());
            respondents[i] = new StringBuilder(disposedCases.get(i).getRespondent());
            nextDates[i] = new StringBuilder(disposedCases.get(i).getNextDate());
            advocates[i] = new StringBuilder(disposedCases.get(i).getAdvocate());
            statuses[i] = new StringBuilder(disposedCases.get(i).getCaseStatus());
            stages[i] = new StringBuilder(disposedCases.get(i).getStage());
            petitioners[i] = new StringBuilder(disposedCases.get(i).getPetitioner());
            orderDates[i] = new StringBuilder(disposedCases.get(i).getOrderDate());
            judgeDates[i] = new StringBuilder(disposedCases.get(i).getJudge());

            disposedCaseViews[i] = new TextView(getActivity());
            styleCaseRow(disposedCaseViews[i]);
            SpannableStringBuilder str = new SpannableStringBuilder();
            SpannableString span1 = new SpannableString(caseNos[i] + "/" + caseYears[i] + "/" + caseTypes[i]);
            span1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span1.length(), 0);
            SpannableString span2 = new SpannableString(" : " + petitioners[i]);
            span2.setSpan(new ForegroundColorSpan(Color.RED), 0, span2.length(), 0);
            SpannableString span3 = new SpannableString("\n" + respondents[i].toString());
            span3.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span3.length(), 0);
            SpannableString span4 = new SpannableString("/ ");
            span4.setSpan(new ForegroundColorSpan(Color.parseColor("#1361c6")), 0, span4.length(), 0);
            SpannableString span5 = new SpannableString(nextDates[i].toString());
            span5.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span5.length(), 0);
            // Uses the order date rather than the getJudge() date that decided the sort order.
            SpannableString span6 = new SpannableString("\nDisposed on - " + orderDates[i].toString());
            span6.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span6.length(), 0);
            str.append(span1).append(span2).append(span3).append(span4).append(span5).append(span6);
            // Same log lookup, marker and red-colour rules as the other two sections.
            CaseRecord entry = caseStore.findLogEntry(disposedCases.get(i).getCaseNo(), disposedCases.get(i).getCaseYear(), disposedCases.get(i).getCaseType(), disposedCases.get(i).getDistrict());
            if ((entry != null) && (entry.getNextDate().equals("N")) && (entry.getCourt().equals("Y")))
            {
                span4 = new SpannableString("\n            ");
                span4.setSpan(new ForegroundColorSpan(Color.parseColor("#1361c6")), 0, span4.length(), 0);
                str.append(span4);
                span5 = new SpannableString("\t\t\t\t\tNew Judgment/ Order");
                span5.setSpan(new ForegroundColorSpan(Color.MAGENTA), 0, span5.length(), 0);
                str.append(span5);
            }
            else
            {
                span4 = new SpannableString("\n            ");
                span4.setSpan(new ForegroundColorSpan(Color.parseColor("#1361c6")), 0, span4.length(), 0);
                str.append(span4);
            }
            disposedCaseViews[i].setText(str, TextView.BufferType.SPANNABLE);
            if ((entry != null) && (entry.getNextDate().equals("N"))) {
                disposedCaseViews[i].setTextColor(Color.parseColor("#ff0000"));
            }
            // Index into disposedCases and this method's arrays, used by both handlers below.
            disposedCaseViews[i].setTag(Integer.valueOf(i));
            disposedCaseViews[i].setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    SharedPreferences.Editor editPrefs = CaseListFragment.this.getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                    editPrefs.putString("J_Opt", "Opt_Case");
                    editPrefs.commit();
                    TextView tv = (TextView)view;
                    Intent intent = new Intent(CaseListFragment.this.getActivity(), Case_Result.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Estt", CaseListFragment.this.bench);
                    bundle.putString("urgord", stages[((Integer)tv.getTag()).intValue()].toString().trim());
                    bundle.putString("No", caseYears[((Integer)tv.getTag()).intValue()].toString().trim());
                    bundle.putString("Type", caseNos[((Integer)tv.getTag()).intValue()].toString().trim());
                    bundle.putString("Year", caseTypes[((Integer)tv.getTag()).intValue()].toString().trim());
                    intent.putExtras(bundle);
                    CaseListFragment.this.caseStore.updateLogStatus(caseNos[((Integer)tv.getTag()).intValue()].toString().trim(), caseYears[((Integer)tv.getTag()).intValue()].toString().trim(), caseTypes[((Integer)tv.getTag()).intValue()].toString().trim(), CaseListFragment.this.bench, "Y", "N");
                    CaseListFragment.this.startActivityForResult(intent, 0);
                }
            });
            // Deletes through disposedCases at the tag index after confirmation, then reloads as
            // in the other sections.
            disposedCaseViews[i].setOnLongClickListener(new View.OnLongClickListener()
            {
                public boolean onLongClick(View view)
                {
                    final TextView tv = (TextView)view;
                    CaseListFragment.this.dialogBuilder = new AlertDialog.Builder(CaseListFragment.this.getActivity());
                    CaseListFragment.this.dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            CaseListFragment.this.caseStore.deleteCase(CaseListFragment.this.disposedCases.get(((Integer)tv.getTag()).intValue()));
                            CaseListFragment.this.caseStore.deleteLogEntry(new CaseRecord(CaseListFragment.this.disposedCases.get(((Integer)tv.getTag()).intValue()).getCaseNo(), CaseListFragment.this.disposedCases.get(((Integer)tv.getTag()).intValue()).getCaseYear(), CaseListFragment.this.disposedCases.get(((Integer)tv.getTag()).intValue()).getCaseType(), CaseListFragment.this.disposedCases.get(((Integer)tv.getTag()).intValue()).getDistrict(), "N", "N", "N"));
                            if (CaseListFragment.this.getDiaryType().equals("filter"))
                            {
                                Bundle filterArguments = new Bundle();
                                filterArguments.putString("D_Party", CaseListFragment.this.arguments.getString("D_Party"));
                                filterArguments.putString("D_Adv", CaseListFragment.this.arguments.getString("D_Adv"));
                                filterArguments.putString("D_CaseStatus", CaseListFragment.this.arguments.getString("D_CaseStatus"));
                                filterArguments.putString("D_NextDate", CaseListFragment.this.arguments.getString("D_NextDate"));
                                filterArguments.putString("D_NewOJFlag", CaseListFragment.this.arguments.getString("D_NewOJFlag"));
                                filterArguments.putString("D_CaseNo", "");
                                CaseListFragment filteredFragment = new CaseListFragment();
                                filteredFragment.setArguments(filterArguments);
                                CaseListFragment.this.getFragmentManager().beginTransaction().replace(R.id.Fragment_Layout, filteredFragment).commit();
                                return;
                            }
                            CaseListFragment allCasesFragment = new CaseListFragment();
                            CaseListFragment.this.getFragmentManager().beginTransaction().replace(R.id.Fragment_Layout, allCasesFragment).commit();
                        }
                    });
                    CaseListFragment.this.dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    CaseListFragment.this.dialogBuilder.setMessage("Are you sure, you want to delete Case No : " + CaseListFragment.this.disposedCases.get(((Integer)tv.getTag()).intValue()).getCaseNo() + "/" + CaseListFragment.this.disposedCases.get(((Integer)tv.getTag()).intValue()).getCaseYear() + "/" + CaseListFragment.this.disposedCases.get(((Integer)tv.getTag()).intValue()).getCaseType() + " ?");
                    CaseListFragment.this.dialogBuilder.create().show();
                    return true;
                }
            });
            listContainer.addView(disposedCaseViews[i]);
        }
    }

    /* Turns a dd/MM/yyyy date into a yyyyMMdd number for sorting. */
    private int dateSortKey(String date)
    {
        // An empty or null date gives 0, which sorts before any real date. For example, 05/03/2021
        // splits into 05, 03 and 2021 and joins to 20210305, so later dates give larger keys.
        // Fewer than three parts throws ArrayIndexOutOfBoundsException and non-digits throw
        // NumberFormatException, and either exception propagates out of Collections.sort.
        if ((date == null) || (date.equals(""))) {
            return 0;
        }
        String[] dateParts = date.split("/");
        return Integer.valueOf(dateParts[2] + dateParts[1] + dateParts[0]);
    }

    /**
     * Like styleCaseRow in size and padding, but with white text on a solid blue background so
     * headers stand out from rows.
     */
    private void styleHeader(TextView textView)
    {
        textView.setLayoutParams(new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(15.0F);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(Math.round(6.0F * getResources().getDisplayMetrics().density), Math.round(5.0F * getResources().getDisplayMetrics().density), 0, Math.round(5.0F * getResources().getDisplayMetrics().density));
        textView.setBackgroundResource(R.drawable.border);
        textView.setBackgroundColor(Color.parseColor("#1361c6"));
    }

    /* True when the date is on or after the last sync time of the selected bench. */
    private boolean isDueOrPast(String date)
    {
        try
        {
            // If date is null, equals() throws before the null test is reached, and the
            // catch below turns that into false as well.
            if ((date.equals("")) || (date == null)) {
                return false;
            }
            // SimpleDateFormat is lenient by default, so an out-of-range day such as 31/02/2021
            // rolls over to early March instead of failing.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date judgeDate = dateFormat.parse(date);
            Date currentDate = dateFormat.parse(dateFormat.format(new Date()));
            String syncTime;
            // JU reads SyncTimeJU; every other bench, including an empty one, reads SyncTimeJP. An
            // unset sync time is an empty string, which fails to parse, so the method returns
            // false.
            if(getBench().equals("JU")) {
                syncTime = getSyncTimeJU();
            } else {
                syncTime = getSyncTimeJP();
            }
            Date syncDate =dateFormat.parse(syncTime);
            // Equal or later counts as due. With a sync date of 10/03/2021, the dates 10/03/2021
            // and 11/03/2021 return true and 09/03/2021 returns false. Both dates parse to
            // midnight, so only the calendar day matters.
            if (judgeDate.equals(syncDate)) {
                return true;
            }else if(judgeDate.after(syncDate)) {
                return true;
            }
            return false;
        }
        catch (Exception e)
        {
            // Any exception, including a parse failure or an unattached fragment, means the date
            // is treated as not due.
            return false;
        }
    }

    /**
     * Rewrites a dd/MM/yyyy string for section headers, using the default locale for day and month
     * names. Any exception, including a parse failure or null input, returns the input unchanged.
     */
    private String formatDate(String date)
    {
        SimpleDateFormat dateFormat;
        try
        {
            dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            // For example, 05/03/2021 parses to that day and formats as Fri, 05 Mar, 2021.
            return new SimpleDateFormat("EEE, dd MMM, yyyy").format(dateFormat.parse(date));
        }
        catch (Exception e)
        {
        }
        return date;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Order matters: loadCases reads counterTitle, bench, arguments and rootView, so all four
        // must be set first. Rows are added to the inflated layout before it is returned; it is
        // still detached because attachToRoot is false.
        View view = inflater.inflate(R.layout.fragment_fviewall, container, false);
        counterTitle = (TextView)view.findViewById(R.id.Counter_Title);
        bench = getBench();
        arguments = getArguments();
        rootView = view;
        loadCases();
        return view;
    }

    /* Loads the saved cases and fills the list. */
    public void loadCases() {
        // A new helper is created on each call and closed at the end of this method.
        caseStore = new CaseDatabaseHelper(getActivity());
        List<CaseDetails>  cases = new ArrayList();
        // Diary type all, or any value other than filter, uses the plain bench query. Filter with
        // D_NewOJFlag N runs the field search, and filter with Y loads updated cases. Filter with
        // a missing or different flag falls back to the bench query.
        if (!getDiaryType().equals("all"))
        {
            // Calls getString on arguments, so filter mode expects the fragment to have been given
            // arguments.
            if ((getDiaryType().equals("filter")) && (this.arguments.getString("D_NewOJFlag") != null) && (this.arguments.getString("D_NewOJFlag").equals("N"))) {
                cases = this.caseStore.searchCases(getBench(), this.arguments.getString("D_Party"), this.arguments.getString("D_Adv"), this.arguments.getString("D_CaseStatus"), this.arguments.getString("D_NextDate"), this.arguments.getString("D_CaseNo"));
            } else if ((getDiaryType().equals("filter")) && (this.arguments.getString("D_NewOJFlag") != null) && (this.arguments.getString("D_NewOJFlag").equals("Y"))) {
                cases = this.caseStore.getUpdatedCases(getBench());
            } else {
                cases = this.caseStore.getCasesByEstt(getBench());
            }
        }
        else {
            cases = this.caseStore.getCasesByEstt(getBench());
        }
        // Handed over without copying, because sortAndPartitionCases empties this list in place.
        allCases = cases;
        sortAndPartitionCases();


        // Counts only the three displayed lists. For example, 3 listed, 2 due-course and 4
        // disposed cases give 9; leftovers in allCases are not counted.
        int totalCount = this.listedCases.size() + this.dueCourseCases.size() + this.disposedCases.size();
        if (getDiaryType().equals("filter")) {
            this.counterTitle.setText("Total Cases Found : " + Integer.toString(totalCount));
        }else {
            this.counterTitle.setText("Total Saved Cases : " + Integer.toString(totalCount));
        }

        // Must be looked up before the build methods, which all append to it.
        listContainer = (LinearLayout)rootView.findViewById(R.id.X_Saved_Cases);

        // Sections are appended in this fixed order, and each is built only when non-empty. The
        // due-course and disposed builders write header slot 0 directly and would throw on an
        // empty list.
        if (listedCases.size() > 0) {
            buildListedCaseViews();
        }
        if (dueCourseCases.size() > 0) {
            buildDateToBeGivenViews();
        }
        if (disposedCases.size() > 0) {
            buildDisposedViews();
        }
        // Closed after every lookup in the build methods has run. The reference itself is kept,
        // and the tap and delete handlers call it later.
        if(caseStore != null) {
            caseStore.close();
        }
    }

    /**
     * Readers for MyPrefs keys. Each returns an empty string when its key is unset, and each needs
     * an attached fragment because it dereferences getActivity().
     */
    protected String getSyncTimeJU() { return getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("SyncTimeJU", ""); }
    protected String getSyncTimeJP() { return getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("SyncTimeJP", ""); }
    protected String getBench() { return getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("Bench", ""); }
    protected String getDiaryType() { return getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("J_Diary", ""); }
}
