/*
 * Shows hours text fetched from the server on a screen built from the about-us layout, and offers
 * a newsletter sign-up. onCreate wires the shared header and footer, makes the newsletter button
 * visible and starts GetHours. GetHours loads the text on a background thread and writes it into
 * the content view. The click handler opens an email dialog, and valid input starts NewsLetter, a
 * second background task that posts the address and reports the server's answer in an alert.
 */
package com.fenvarix.friendssalongp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarix.friendssalongp.constants.Globals;
import com.fenvarix.friendssalongp.footer.Footer;
import com.fenvarix.friendssalongp.header.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class Hours extends Activity implements View.OnClickListener{

    Button mNewsLetter;
    /**
     * Kept so the dialog listeners and NewsLetter, which run after onCreate, can reach this
     * activity as a Context.
     */
    Context ctx;
    TextView tvcontent;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);
        ctx = this;
        Header header = (Header)findViewById(R.id.header);
        header.setActivityAndTitle(this , "HOURS");
        Footer footer = (Footer)findViewById(R.id.footer);
        footer.setActivity(this);
        mNewsLetter = (Button)findViewById(R.id.newsletter);
        mNewsLetter.setVisibility(View.VISIBLE);
        tvcontent = (TextView)findViewById(R.id.content);
        // Started last so tvcontent is already bound when onPostExecute writes to it.
        new GetHours().execute();

    }
    /**
     * onPostExecute ignores the Boolean it receives and reads txt, the field doInBackground fills,
     * so the parsed text travels through that field.
     */
    private class GetHours extends AsyncTask<Void, Integer, Boolean>  {
        protected void onPostExecute(Boolean result) {

            super.onPostExecute(result);
            // Runs on the main thread after doInBackground, which is why the dialog and text view
            // can be touched here.
            pd.cancel();
            tvcontent.setText(txt);

        }

        ProgressDialog pd;

        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Hours.this);
            pd.setMessage("Loading..");
            pd.show();
        }

        String txt;
        @Override
        protected Boolean doInBackground(Void... params) {
            String result = ServerMethod.getSourceCode(Globals.HOURS);
            JSONObject object = null;
            try {
                object = new JSONObject(result);
                // If the reply is not JSON or lacks config_hours, the exception is caught and
                // logged, and txt keeps its previous value, which is null on a first run.
                txt =  object.getString("config_hours");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    private void NewLetterDialog(){

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Email Address");
        alert.setMessage("Please enter your email address *By entering your email address, your email address is secure with us, and will not be shared to any third party");

        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        input.setHint("Enter email address");
        alert.setView(input);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();

                // Both checks must pass: an empty string, or one rejected by
                // Globals.emailValidate, takes the toast path and sends nothing.
                if(value.length() > 0 && Globals.emailValidate(value)){
                    dialog.dismiss();
                    // The address is handed to the task's constructor, so the background call
                    // never reads the EditText.
                    new NewsLetter(value).execute();
                }else{
                    Toast.makeText(ctx, "Please enter valid email address." , Toast.LENGTH_SHORT).show();
                }
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        alert.show();
    }

    @Override
    public void onClick(View v) {

        // Dispatches on view id; only the newsletter and team ids do anything.
        switch (v.getId()) {

            case R.id.newsletter:
                NewLetterDialog();
                break;
            case R.id.ourteam:
                SpaHome.dyService("Staff", Globals.staff2);
                break;

            default:
                break;
        }

    }

    class NewsLetter extends AsyncTask<Void, Integer, String> {

        ProgressDialog pd;
        String mEmail;
        public NewsLetter(String value) {
            mEmail = value;
        }
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Hours.this);
            pd.setMessage("Loading..");
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            // Passes ctx along with the address; the returned body is what onPostExecute parses.
            String result = ServerMethod.postNewsLetter(ctx, Globals.SALON_NEWSLETTER, mEmail);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            pd.dismiss();
            try {
                JSONObject jobj = new JSONObject(result);
                // Only msg equal to 1 counts as success. Any other number, such as 0, shows the
                // error alert, while a missing or non-numeric msg throws, and then no alert
                // appears at all.
                int res = jobj.getInt("msg");
                if(res == 1){
                    Globals.showAlert(ctx, "Success", "Your email address successfully added for Newsletter");
                }else{
                    Globals.showAlert(ctx, "Error", "Error occured. Please try again later");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
