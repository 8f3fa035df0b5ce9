package com.fenvarix.friendssalongp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvarix.friendssalongp.header.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The staff list at url, one row per staff member; a row opens that member's profile (Staff2).
 */
public class Staff2List extends Activity {

	public static String title, url;
	/** The open staff list, handed on to the appointment request. */
	public static Activity staffactivity;
	ArrayList<Staff2Obj> staff = new ArrayList<Staff2Obj>();
	ArrayAdapter<String> names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagelist);
		// This always refers to the most recently created list.
		staffactivity = this;
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, title);
		ListView list = (ListView) findViewById(R.id.messageList);
		names = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(names);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent profile = new Intent(Staff2List.this, Staff2.class);
				// position indexes staff, which onPostExecute replaces with the loaded list in the
				// same order that the names are added, so rows and members line up.
				profile.putExtra("staff2Obj", staff.get(position));
				startActivity(profile);
			}
		});
		new LoadStaff().execute();
	}

	/** Reads the "staff" array of the list's JSON; a reply that is not that JSON leaves the list empty. */
	class LoadStaff extends AsyncTask<Void, Void, ArrayList<Staff2Obj>> {

		ProgressDialog pd;

		protected void onPreExecute() {
			pd = new ProgressDialog(Staff2List.this);
			pd.setMessage("Loading..");
			pd.show();
		}

		protected ArrayList<Staff2Obj> doInBackground(Void... params) {
			ArrayList<Staff2Obj> result = new ArrayList<Staff2Obj>();
			try {
				// "" from a failed request throws JSONException here. An entry that is not an
				// object stops the loop, and the members read before it are kept.
				JSONArray rows = new JSONObject(ServerMethod.getSourceCode(url)).getJSONArray("staff");
				for (int i = 0; i < rows.length(); i++) {
					result.add(new Staff2Obj(rows.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(ArrayList<Staff2Obj> result) {
			pd.dismiss();
			// LoadStaff runs once per onCreate, so the adapter is only ever added to while it is
			// empty.
			staff = result;
			for (Staff2Obj member : result) {
				names.add(member.getName());
			}
		}
	}
}
