/*
 * Lists push notifications fetched from the server. onCreate builds an empty pushList, binds
 * MessageAdapter, which reads that same list, and then starts GetMessages. The task downloads the
 * notifications JSON off the main thread and refills pushList with one map per entry holding type,
 * message and date. It then tells the adapter to redraw. A false status or an unreadable reply
 * shows a no-messages alert through Globals.showAlertAndGoBack.
 */
package com.fenvarix.friendssalongp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarix.friendssalongp.constants.Globals;
import com.fenvarix.friendssalongp.header.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Messages extends Activity{

    ListView listView;
    MessageAdapter adapter;
    /**
     * Written by GetMessages and read by MessageAdapter by position; each entry maps the keys
     * type, message and date to strings.
     */
    ArrayList<HashMap<String, String>> pushList;
    Context ctx;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagelist);

        Header header = (Header)findViewById(R.id.header);
        header.setActivityAndTitle(this , "Messages");
        ctx = this;
        pushList = new ArrayList<HashMap<String,String>>();
        listView = (ListView)findViewById(R.id.messageList);
        // Bound while pushList is still empty, so the list shows no rows until the task finishes.
        adapter = new MessageAdapter(ctx);
        listView.setAdapter(adapter);
        
        new GetMessages().execute();
        
    }
    
   
    class GetMessages extends AsyncTask<Void, String, String> {

        ProgressDialog pd;
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ctx);
            pd.setMessage("Please wait..");
            pd.show();
        }

        protected String doInBackground(Void... params) {
            String result = ServerMethod.getSourceCode(Globals.URL_NOTIFICATIONS);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            pd.dismiss();

            // Cleared before parsing so that a rerun does not append duplicates of earlier
            // entries.
            pushList.clear();
            try {
                JSONObject jObj = new JSONObject(result);
                boolean status =jObj.getBoolean("status");

                if(status){

                    JSONArray jArray = jObj.getJSONArray("notifications");
                    // Each array element becomes one row. An element missing type, push_message or
                    // sent_on throws, which leaves the rows already added in place and shows the
                    // no-messages alert.
                    for(int  i =0 ; i < jArray.length() ; i++){

                        JSONObject jItem = jArray.getJSONObject(i);
                        HashMap<String , String> hmap = new HashMap<String, String>();
                        // Server keys are renamed here: push_message becomes message and sent_on
                        // becomes date, the keys getView reads.
                        hmap.put("type" , jItem.getString("type") );
                        hmap.put("message" , jItem.getString("push_message") );
                        hmap.put("date" , jItem.getString("sent_on") );

                        pushList.add(hmap);

                    }

                }else{
                    Globals.showAlertAndGoBack(ctx, "" , "No messages found");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                
                Globals.showAlertAndGoBack(ctx, "" , "No messages found");
            }
            
            // Reached after both the success path and the JSONException path, so the list is
            // redrawn from whatever pushList holds at that point.
            adapter.notifyDataSetChanged();

        }
    }
       
    class MessageAdapter extends BaseAdapter{
        
        LayoutInflater li;
        public MessageAdapter(Context ctx) {
            li = LayoutInflater.from(ctx);
        }
        
        @Override
        public int getCount() {
            // The row count follows pushList directly, so it changes as soon as the task refills
            // the list.
            return pushList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the map stored at it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        TextView messageTitle, messageDesc , messageDate;
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            
            // Inflates a fresh row on each call without using convertView, then fills its three
            // text views from the map at pos.
            View view = li.inflate(R.layout.message_listitem, null);
            messageTitle = (TextView)view.findViewById(R.id.message_title);
            messageDesc = (TextView)view.findViewById(R.id.message_desc);
            messageDate = (TextView)view.findViewById(R.id.textdate);
            
            messageTitle.setText(pushList.get(pos).get("type"));
            messageDesc.setText(pushList.get(pos).get("message"));
            messageDate.setText(pushList.get(pos).get("date"));
            
            return view;
        }
    }
}
