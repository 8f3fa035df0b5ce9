/*
 * Shows one staff member's profile from a Staff2Obj passed as the "staff2Obj" intent extra,
 * filling text views and loading the profile and product images with Picasso. It also refills
 * GalleryUrlActivity's static lists for the portfolio button. Buttons route to the gallery, to an
 * appointment flow through Globals.appts, and to a phone call that first checks contact and call
 * permissions. Tapping the description tries to launch two external apps by package name. Helper
 * methods choose a booking screen from stored preferences and the login flags in Globals, and
 * showProduct opens StaffProduct with the chosen product's details.
 */
package com.fenvarix.friendssalongp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenvarix.friendssalongp.bookonline.BookOnline;
import com.fenvarix.friendssalongp.cache.CircleImageView;
import com.fenvarix.friendssalongp.constants.Globals;
import com.fenvarix.friendssalongp.gallery.GalleryUrlActivity;
import com.fenvarix.friendssalongp.header.Header;
import com.fenvarix.friendssalongp.integration.BookLogin;
import com.fenvarix.friendssalongp.integration.CustomLogin;

import java.util.ArrayList;

public class Staff2 extends Activity implements View.OnClickListener{
	
	/**
	 * Public static and replaced in every onCreate, so it holds the most recently opened profile.
	 */
	public static Staff2Obj staff2Obj;
	Context ctx;
	Button portPolio,RequestAppt,call;
	TextView staff_name,staff_title,hours,prod1,prod2,prod3,prod4,staff_desc;
	EditText staffServices;
	ImageView profile_pic,prod1_image,prod2_image,prod3_image,prod4_image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmyprofile);
		ctx = this;
		
		// The extra must be present, since its getters are called directly below without a null
		// check.
		staff2Obj = (Staff2Obj) getIntent().getSerializableExtra("staff2Obj");
		
		Header header = (Header)findViewById(R.id.header);
		header.setActivityAndTitle(this, staff2Obj.getName());
		staff_name = (TextView)findViewById(R.id.staff_name);
		staff_title = (TextView)findViewById(R.id.staff_title);
		hours = (TextView)findViewById(R.id.days);
		staff_desc = (TextView)findViewById(R.id.staff_desc);
		prod1  = (TextView)findViewById(R.id.prod_text1);
		prod2  = (TextView)findViewById(R.id.prod_text2);
		prod3  = (TextView)findViewById(R.id.prod_text3);
		prod4  = (TextView)findViewById(R.id.prod_text4);
		staffServices = (EditText) findViewById(R.id.staff_services);
		prod1_image = (ImageView)findViewById(R.id.prod_image1);
		prod2_image = (ImageView)findViewById(R.id.prod_image2);
		prod3_image = (ImageView)findViewById(R.id.prod_image3);
		prod4_image = (ImageView)findViewById(R.id.prod_image4);
		
		// The layout view behind profile_pic must be a CircleImageView for this cast to succeed.
		profile_pic = (CircleImageView)findViewById(R.id.profile_pic);
		
		portPolio  = (Button)findViewById(R.id.portfolio);
		RequestAppt =(Button) findViewById(R.id.request_appt);
		call = (Button) findViewById(R.id.call);
		
		
		
		staff_name.setText(staff2Obj.getName());
		staff_title.setText(staff2Obj.getDesignation());
		hours.setText(staff2Obj.getHours());
		// The description is parsed as HTML, so tags in it render as formatting and links.
		staff_desc.setText(Html.fromHtml(staff2Obj.getDescription()));
		staffServices.setText(staff2Obj.getStaff_services());

		// Both package checks run on every tap, so two external apps can be launched one after the
		// other. For a missing app, link clicking is switched on and the HTML text is set again so
		// its links respond.
		staff_desc.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {

				if (appInstalledOrNot("com.instagram.android"))
				{
					Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");

					startActivity(LaunchIntent);
				}
				else 
				{
					staff_desc.setLinksClickable(true);
					staff_desc.setMovementMethod(LinkMovementMethod.getInstance());
					staff_desc.setText(Html.fromHtml(staff2Obj.getDescription()));
				}

				if (appInstalledOrNot("com.facebook.android"))
				{
					Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.facebook.android");

					startActivity(LaunchIntent);  
					System.out.println("App already installed on your phone");
				}
				else 
				{
					System.out.println("App is not installed on your phone");
					staff_desc.setLinksClickable(true);
					staff_desc.setMovementMethod(LinkMovementMethod.getInstance());
					staff_desc.setText(Html.fromHtml(staff2Obj.getDescription()));
				}
			}
		});

		prod1.setText(staff2Obj.getProduct1_name());
		prod2.setText(staff2Obj.getProduct2_name());
		prod3.setText(staff2Obj.getProduct3_name());
		prod4.setText(staff2Obj.getProduct4_name());
		
		// A blank URL skips loading and leaves the layout's default image. The profile picture is
		// resized to 500x500 and center-cropped, while product images below are fitted inside
		// 200x200.
		if(staff2Obj.getImage().trim().length() > 0){
			Picasso.with(ctx).load(staff2Obj.getImage()).placeholder(R.drawable.loading_icon).resize(500, 500).centerCrop().into(profile_pic);
		}
		
		if(staff2Obj.getProduct1().trim().length() > 0){
			Picasso.with(ctx).load(staff2Obj.getProduct1()).placeholder(R.drawable.loading_icon).resize(200,200).centerInside().into(prod1_image);
		}
		
		if(staff2Obj.getProduct2().trim().length() > 0){
			Picasso.with(ctx).load(staff2Obj.getProduct2()).placeholder(R.drawable.loading_icon).resize(200,200).centerInside().into(prod2_image);
		}
		
		if(staff2Obj.getProduct3().trim().length() > 0){
			Picasso.with(ctx).load(staff2Obj.getProduct3()).placeholder(R.drawable.loading_icon).resize(200,200).centerInside().into(prod3_image);
		}
				
		if(staff2Obj.getProduct4().trim().length() > 0){
			Picasso.with(ctx).load(staff2Obj.getProduct4()).placeholder(R.drawable.loading_icon).resize(200,200).centerInside().into(prod4_image);
		}
		
		// Gallery items are passed to GalleryUrlActivity through its static lists, which are
		// replaced on every profile open. An empty or blank gallery string gives no items, so the
		// "No Gallery found" branch is reached for it.
		String [] galleryUrls=staff2Obj.getGallery_url().trim().length() == 0 ? new String[0] : staff2Obj.getGallery_url().split(",");
		GalleryUrlActivity.items=new ArrayList<String>();
		GalleryUrlActivity.itemNames=new ArrayList<String>();
		GalleryUrlActivity.itemdesc=new ArrayList<String>();
		
		// For example "a.jpg,b.jpg" adds two items with empty names and descriptions, keeping the
		// three lists the same length.
		for(int i=0;i<galleryUrls.length;i++){
			GalleryUrlActivity.items.add(galleryUrls[i]);
			GalleryUrlActivity.itemNames.add("");
			GalleryUrlActivity.itemdesc.add("");
		}
		
		portPolio.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The list size is checked at click time, so an empty gallery shows an alert
				// instead of opening the gallery screen.
				if(GalleryUrlActivity.items.size()!=0){
					Intent portfolio_intent = new Intent(Staff2.this,GalleryUrlActivity.class);
					startActivity(portfolio_intent);
				}else{
					Globals.showAlert(Staff2.this, "My Works", "No Gallery found.");
				}
			}
			
		});
		
		RequestAppt.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The staff member is identified to the appointment flow by the string "staff@"
				// followed by the name.
				Globals.appts(Staff2List.staffactivity, Staff2.this, ctx, false, "staff@"+staff2Obj.getName(),"","");
			}
		});
		
		call.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				String contactPermission = Manifest.permission.READ_CONTACTS;
				String callPermission = Manifest.permission.CALL_PHONE;
				// Both READ_CONTACTS and CALL_PHONE must be granted. The permission result handler
				// does not place the call, so a call happens only on a later tap.
				if (ActivityCompat.checkSelfPermission(ctx, contactPermission) == PackageManager.PERMISSION_GRANTED &&
						ActivityCompat.checkSelfPermission(ctx, callPermission) == PackageManager.PERMISSION_GRANTED)
				{
					new Call().call(ctx);
				}
				else
				{
					requestStoragePermission();
				}
			}
		});


		// Only the exact, case-sensitive value "Yes" shows the request button; any other value
		// hides it.
		if(staff2Obj.show_staff_request_appt.equals("Yes"))
			RequestAppt.setVisibility(View.VISIBLE);
		else
			RequestAppt.setVisibility(View.GONE);
		
	}
	
	/**
	 * Sets LOGIN_TYPE to 3 first. A non-blank stored "slc_id" goes straight to BookOnline;
	 * otherwise LOGIN_SCREEN_TYPE 1 picks BookLogin and any other value picks CustomLogin.
	 */
	void bookOnline(){
		Globals.LOGIN_TYPE=3;
		if(Globals.loadPreferences(ctx, "slc_id").trim().length() > 0){
			Intent bookAppt = new Intent(ctx,BookOnline.class);
			startActivity(bookAppt);
		}else{
			if(Globals.LOGIN_SCREEN_TYPE==1){
				Intent integration = new Intent(ctx,BookLogin.class);
				startActivity(integration);
			}else{
				Intent integration = new Intent(ctx,CustomLogin.class);
				startActivity(integration);
			}
		}
	}

	/**
	 * Does nothing when no "appt_url" is stored.
	 */
	public void requestAppt(){
		String url = Globals.loadPreferences(ctx, "appt_url");

		if(url.length() != 0){
			Globals.loadUrlInWebView(ctx, "Book Online",url);
		}
	}

	/**
	 * The first option opens the stored URL in a web view through SpaHome and falls back to
	 * bookOnline when none is stored. The second opens Reservation with this staff member's name.
	 */
	void multiOnlineAppt(){
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("Please choose one");
		final CharSequence[] options = {"Book Online","Request a new Appt"};

		builder.setItems(options, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					String url = Globals.loadPreferences(ctx, "appt_url");
					if(url.length() > 0){
						SpaHome.loadUrlInWebView(ctx, "BookOnline",url);
					}else{
						bookOnline();
					}
					break;
				case 1:
					Intent reservation = new Intent(ctx,Reservation.class);
					reservation.putExtra("stylist_name", staff2Obj.getName());
					startActivity(reservation);
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Maps each of the four product image ids to that product's URL, name and index "1" to "4";
	 * other view ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.prod_image1:
			showProduct(staff2Obj.getProduct1(),staff2Obj.getProduct1_name(),"1");
			break;
			
		case R.id.prod_image2:
			showProduct(staff2Obj.getProduct2(),staff2Obj.getProduct2_name(),"2");
			break;
			
		case R.id.prod_image3:
			showProduct(staff2Obj.getProduct3(),staff2Obj.getProduct3_name(),"3");
			break;
			
		case R.id.prod_image4:
			showProduct(staff2Obj.getProduct4(),staff2Obj.getProduct4_name(),"4");
			break;
		}
	}
	
	/**
	 * Only an exactly empty URL is skipped here, while onCreate trims before its check; prod_id is
	 * trimmed before being passed.
	 */
	void showProduct(String imageurl,String prod_name,String prod_id){
		if(imageurl.length() == 0){
			return;
		}
		
		Intent product = new Intent(Staff2.this,StaffProduct.class);
		product.putExtra("image", imageurl);
		product.putExtra("prod_name", prod_name);
		product.putExtra("prod_id", prod_id.trim());
		product.putExtra("staff_id", staff2Obj.getStaff_id());
		startActivity(product);
	}

	/**
	 * Installation is inferred from whether getPackageInfo throws NameNotFoundException.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;


		try{
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e){
			app_installed = false;
		}
		return app_installed ;
	}

	/**
	 * Tries each package in turn. A missing launch intent is rethrown as NameNotFoundException and
	 * logged, so a failure for the first package does not stop the second.
	 */
	private void openApp() {
		PackageManager manager = getPackageManager();
		try {
			Intent i = manager.getLaunchIntentForPackage("com.instagram.android");
			if (i == null) {
				Log.d("MainActivity", "intent==null");
				throw new PackageManager.NameNotFoundException();
			}
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			startActivity(i);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		//Facebook
		try {
			Intent v = manager.getLaunchIntentForPackage("com.facebook.android");
			if (v == null) {
				Log.d("MainActivity", "intent==null");
				throw new PackageManager.NameNotFoundException();
			}
			v.addCategory(Intent.CATEGORY_LAUNCHER);
			startActivity(v);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always returns false.
	 */
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		buffer.toString();
		return false;
	}

	/**
	 * The rationale branch asks for storage, contacts and phone. The other branch asks for location,
	 * camera, storage, contacts and phone, all under the same request code 102.
	 */
	private void requestStoragePermission() {
		// Permission has not been granted and must be requested.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE))
		{
			// Provide an additional rationale to the user if the permission was not granted
			// and the user would benefit from additional context for the use of the permission.
			new AlertDialog.Builder(this)
			.setTitle("Inform and request").setCancelable(false)
			.setMessage("You need to enable storage permissions to access this application")
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog cannot be cancelled, so the request is made only after the user
					// presses OK.
					ActivityCompat.requestPermissions(Staff2.this, new String[]
							{
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.READ_CONTACTS,
									Manifest.permission.CALL_PHONE
							}, 102);
				}
			})
			.show();
		}
		else
		{
			// Request the permission. The result will be received in onRequestPermissionsResult().
			ActivityCompat.requestPermissions(this, new String[]
					{
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.CAMERA,
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_CONTACTS,
							Manifest.permission.WRITE_CONTACTS,
							Manifest.permission.CALL_PHONE
					}, 102);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only request code 102, used by both branches of requestStoragePermission, is handled,
		// and only the first grant result is read.
		if (requestCode == 102)
		{
			if (grantResults.length > 0)
			{
				int storageRequest = grantResults[0];
			}
		}
	}
}
