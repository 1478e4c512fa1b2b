/*
 * Shows a cause list search result inside a WebView. onCreate reads the search values passed in
 * the intent extras and, when the network is up, starts CauseListTask. That task posts the values
 * as Base64-encoded form fields to a URL returned by a native method chosen by bench code. It
 * reads the whole reply, and onPostExecute either loads a page addressed by a bench prefix plus
 * that reply or shows a toast. No network, a server error, or any exception while setting up
 * closes the screen and opens Causelist; the extras, connection and reader are activity fields the
 * task shares.
 */
package rajasthan.rajhc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Cause_HTML extends DrawerActivity {

	private WebView webView;
	private BufferedReader reader;
	private HttpURLConnection connection;
	private DataOutputStream requestStream;
	private Bundle intentExtras;
	/**
	 * Filled from drawerHelper.getBench() in onCreate; only the value "JU" is compared anywhere
	 * here.
	 */
	private String courtCode = new String("");
	private TextView titleView;
	private String courtName;
	/**
	 * CauseListTask declares its own responseBody, so every read of that name inside the task
	 * refers to the task's builder, not this one.
	 */
	private StringBuilder responseBody = new StringBuilder("");
	/**
	 * Assigned in onPostExecute as the bench prefix followed by the server reply, then loaded into
	 * the WebView.
	 */
	String pageUrl = new String("");
	private String responseString = "";
	private MainMenuHandler drawerHelper;
	private ExpandableListView expandableList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_causehtml_activity);

		super.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		super.pageTitle = getTitle().toString();

		expandableList = (ExpandableListView) findViewById(R.id.lvExp);
		drawerHelper = new MainMenuHandler(expandableList, this);
		drawerHelper.buildMenu();
		setupDrawer();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setHomeButtonEnabled(true);

		courtCode = drawerHelper.getBench();

		// Any bench code other than "JU", including "JP", gets the Jaipur label.
		courtName = courtCode.equals("JU") ? "JODHPUR" : "JAIPUR BENCH, JAIPUR";

		// If the intent has no extras, the getString call below throws NullPointerException, which
		// lands in the catch block and returns the user to Causelist.
		intentExtras = getIntent().getExtras();

		titleView = (TextView) findViewById(R.id.textView_Title);
		titleView.setText("CAUSELIST");
		webView = (WebView) findViewById(R.id.causelist_text);

		// Single-column layout with a wide viewport and overview mode makes the loaded page fit
		// the screen width.
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.zoomOut();

		try {
			// A missing ViewChoice makes trim() throw, which is handled by the catch block; any
			// choice other than "N" keeps the plain title.
			if (intentExtras.getString("ViewChoice").trim().equals("N"))

			{
				titleView.setText("CAUSELIST NOTE");

			}

			if (drawerHelper.isNetworkConnected() == true) {
				// The request runs in the background while the progress dialog shows; onPostExecute
				// loads the page or reports the outcome.
				new CauseListTask().execute();

			} else {

				Toast.makeText(getApplicationContext(),
						"No Network Connectivity", Toast.LENGTH_SHORT).show();

				// Finishing before starting Causelist keeps this screen off the back stack; the
				// catch block below does the same.
				finish();
				Intent intent = new Intent(Cause_HTML.this, Causelist.class);

				startActivity(intent);

			}

		} catch (Exception ex) {

			Toast.makeText(getApplicationContext(),
					"Error Occured : Please Try Again", Toast.LENGTH_SHORT)
					.show();

			finish();
			Intent intent = new Intent(Cause_HTML.this, Causelist.class);

			startActivity(intent);

		}

	}

	/**
	 * Reports its outcome through the result field rather than the returned string: 1 means load
	 * the page, 0 means the server answered "NA", and 2 means an exception occurred.
	 */
	private class CauseListTask extends AsyncTask<String, String, String> {

		StringBuilder responseBody;
		ProgressDialog progressDialog;
		String url;

		/**
		 * Starts at 1, so any reply other than exactly "NA" is treated as success.
		 */
		int result = 1;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(Cause_HTML.this, "",
					" Please Wait...");

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				URL url;
				// This first value is always replaced by the bench branch below.
				StringBuilder sb = new StringBuilder(Cause_PDFNewJU());
				// Creating new HttpURLClient connection

				if (drawerHelper.getBench().equals("JU")) {
					sb = new StringBuilder(Cause_PDFNewJU());
				} else {
					sb = new StringBuilder(Cause_PDFNewJP());
				}

				this.url = sb.toString();
				url = new URL(this.url);
				connection = (HttpURLConnection) url.openConnection();

				// Five seconds each for connecting and reading; hitting either limit throws and
				// sets result to 2.
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);

				// Setting POST request
				connection.setRequestMethod("POST");

				// Enable writing
				connection.setDoOutput(true);
				connection.setDoInput(true);

				// prepare the query
				Uri.Builder builder = new Uri.Builder();

				// Only "C" or "N" adds a cl parameter; any other choice sends the request without
				// one.
				if (intentExtras.getString("ViewChoice").trim().equals("C"))

				{
					builder.appendQueryParameter("cl", encodeBase64("C"));
				}

				if (intentExtras.getString("ViewChoice").trim().equals("N"))

				{
					builder.appendQueryParameter("cl", encodeBase64("N"));
				}

				// formatCauseDate requires at least eight characters in CDate.
				builder.appendQueryParameter(
						"cldt",
						encodeBase64(formatCauseDate(intentExtras
								.getString("CDate"))));

				builder.appendQueryParameter("cltype",
						encodeBase64(intentExtras.getString("CType")));
				builder.appendQueryParameter("courtno",
						encodeBase64(intentExtras.getString("CourtNo")));

				// A missing or empty judge name is sent as the encoded string "0".
				if (intentExtras.getString("JudName") == null
						|| intentExtras.getString("JudName").equals("")) {
					builder.appendQueryParameter("judgename", encodeBase64("0"));
				} else {
					builder.appendQueryParameter("judgename",
							encodeBase64(intentExtras.getString("JudName")));
				}

				// A missing extra passes null to encodeBase64, whose getBytes call throws; the
				// catch below turns that into result 2.
				builder.appendQueryParameter("caseno",
						encodeBase64(intentExtras.getString("CaseNo")));
				builder.appendQueryParameter("lawyrname",
						encodeBase64(intentExtras.getString("Lawyer")));
				builder.appendQueryParameter("petname",
						encodeBase64(intentExtras.getString("Pet")));
				builder.appendQueryParameter("resname",
						encodeBase64(intentExtras.getString("Res")));
				builder.appendQueryParameter("format",
						encodeBase64(String.valueOf("1")));
				// QueryType is the only field sent as plain text rather than Base64.
				builder.appendQueryParameter("QueryType", "Causelist");

				// getEncodedQuery percent-encodes each value, so the Base64 characters '+', '/',
				// '=' and the newline that Base64.DEFAULT appends are escaped in the body.
				String query = builder.build().getEncodedQuery();

				// Send the request data
				OutputStream os = connection.getOutputStream();
				// Getting the output stream opens the connection, so the body is sent before
				// connect() is reached, and that later call has no further effect.
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(query);
				writer.flush();
				writer.close();
				os.close();

				// Connect to the HttpURL
				connection.connect();

				// get the response from the backend
				reader = new BufferedReader(new InputStreamReader(
						connection.getInputStream()));

				// instanciate string builder

				responseBody = new StringBuilder();

				String line, response;

				// readLine drops line breaks, so a multi-line reply is joined into one string,
				// which becomes the page path.
				while ((line = reader.readLine()) != null) {
					responseBody.append(line);
				}
				reader.close();

				response = responseBody.toString();

				// Only an exact "NA" reply means no data.
				if (response.equals("NA")) {
					result = 0;
				}

			} catch (Exception e) {
				// On success the reader was closed above; a failed connection is disconnected.
				result = 2;

				if (connection != null) {
					connection.disconnect();

				}

			} finally {

				if (requestStream != null) {
					try {
						requestStream.close();
					} catch (Exception dex) {

					}
				}

			}

			// onPostExecute ignores this value and reads result instead.
			return "ok";
		}

		@Override
		protected void onPostExecute(String doIResult) {
			progressDialog.dismiss();
			if (result == 1) {
				// The bench is read again here. For example, a reply of "a.html" gives the bench's
				// prefix followed by "a.html".
				if (drawerHelper.getBench().equals("JU")) {
					pageUrl = new StringBuilder(
							"https://hcraj.nic.in/cishcraj-jdp/")
							.append(responseBody).toString();
				} else {
					pageUrl = new StringBuilder(
							"https://hcraj.nic.in/cishcraj-jp/")
							.append(responseBody).toString();
				}

				webView.loadUrl(pageUrl);
			}

			if (result == 0) {

				Toast.makeText(getApplicationContext(),
						"No Data found for Selection", Toast.LENGTH_SHORT)
						.show();
				progressDialog.dismiss();
			}

			if (result == 2) {
				Toast.makeText(getApplicationContext(),
						"Server Error : Please Try Later", Toast.LENGTH_SHORT)
						.show();
				progressDialog.dismiss();
				// A server error closes this screen and reopens the search form.
				finish();
				Intent intent = new Intent(Cause_HTML.this, Causelist.class);

				startActivity(intent);

			}

		}

	}

	/**
	 * Splits an eight-character date string as 2/2/4; for example, "12345678" becomes
	 * "12/34/5678". Shorter input throws StringIndexOutOfBoundsException, which doInBackground
	 * catches as result 2.
	 */
	private String formatCauseDate(String cldate) {

		return new StringBuilder()
				.append(cldate.substring(0, 2)).append("/")
				.append(cldate.substring(2, 4)).append("/")
				.append(cldate.substring(4, 8)).toString();

	}

	/**
	 * Encodes the UTF-8 bytes with Base64.DEFAULT, which ends the output with a newline; for
	 * example, "C" gives "Qw==\n". If the charset lookup throws, it returns the empty string.
	 */
	private String encodeBase64(String inputValue) {
		String Encstring = "";
		try {
			byte[] data = inputValue.getBytes(("UTF-8"));
			Encstring = Base64.encodeToString(data, Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		return Encstring;
	}

	/**
	 * Releases the WebView before leaving and sends the user back to Causelist rather than the
	 * previous screen.
	 */
	public void onBackPressed() {
		if (webView != null) {
			webView.clearHistory();

			webView.destroy();
		}

		finish();

		Intent intent = new Intent(Cause_HTML.this, Causelist.class);

		startActivity(intent);

	};

	/**
	 * Releases the WebView's resources when the activity is destroyed by any route.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (webView != null) {
			webView.clearHistory();

			webView.destroy();
		}

	}

	/**
	 * Implemented in native code; the returned string is used as the request URL when the bench is
	 * not "JU".
	 */
	public native String Cause_PDFNewJP();

	/**
	 * Native counterpart used as the request URL when the bench is "JU".
	 */
	public native String Cause_PDFNewJU();

}
