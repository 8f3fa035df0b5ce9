/*
 * Runs the screen where a customer buys and sends a gift card: recipient and sender details, a
 * message, an amount, a card picture and one of three delivery methods. On creation a background
 * task fetches the server's amount list, discount tiers, shipping cost, enabled delivery options
 * and payment gateway, and the Next button stays unclickable until that task finishes. A picture
 * comes either from a stock list screen or from the camera or gallery; the last two write into one
 * shared temp file, pass through the crop screen and come back as a bitmap. On Next the inputs are
 * validated, the total is computed from quantity, discount and shipping, and every value is copied
 * into static fields of GiftcardGive2. The flow then opens PayPal checkout and posts the order
 * after a confirmed payment, or opens GiftcardGive2 directly.
 */
package com.fenvarix.friendssalongp.giftcards;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.squareup.picasso.Picasso;
import com.fenvarix.friendssalongp.GCSImageProvider;
import com.fenvarix.friendssalongp.Permissions;
import com.fenvarix.friendssalongp.R;
import com.fenvarix.friendssalongp.ServerMethod;
import com.fenvarix.friendssalongp.constants.Globals;
import com.fenvarix.friendssalongp.header.Header;
import com.fenvarix.friendssalongp.imagecrop.CropImage;
import com.fenvarix.friendssalongp.imagegallery.ImageLoader;
import com.fenvarix.friendssalongp.pickerwidget.DateTimePicker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftcardGive1 extends Permissions{
	/**
	 * Request codes for the picture flow, matched in onActivityResult; the contacts picker uses 1
	 * and PayPal checkout uses 0.
	 */
	public static final int	REQUEST_CODE_GALLERY		= 0x2;
	public static final int	REQUEST_CODE_TAKE_PICTURE	= 0x3;
	public static final int	REQUEST_CODE_CROP_IMAGE		= 0x4;
	public static final String TAG = "MainActivity";
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Cards per order: the Next handler sets it to 1 for email delivery and to the chosen spinner
	 * value for pickup or mail.
	 */
	int addQuantity = 1;
	/**
	 * Gift card amounts as strings, in the same order as the amount spinner's items, so a spinner
	 * position indexes straight into this list.
	 */
	ArrayList<String> valuesStr;
	ArrayList<String> quantity_values;
	String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
	/**
	 * Discount tiers from the server: all "greater_than" entries first, then all "equal_to"
	 * entries; greaterThanCount marks where the first group ends.
	 */
	static List<GiftcardObj> discounts;
	static int greaterThanCount;
	RelativeLayout mDateTimeDialogView;
	Calendar c;
	static final int TIME_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID = 1;
	DateTimePicker mDateTimePicker;
	String provid;
	/**
	 * Name and email read from the last picked contact; both are reset to null before each lookup.
	 */
	static String addrName;
	static String addrEmail;
	String discount;
	/**
	 * Shipping cost string from the server, parsed with Float.parseFloat only when the delivery
	 * method is mail.
	 */
	String shppingCost;
	Button giftcardImage, selfie, ourgallery, preview_giftcard, mEmailSendDate;
	LinearLayout deliver_email_layout,deliver_pickup_layout,deliver_mail_layout;
	/**
	 * Stock image name and Base64 custom image; a finished crop clears selectedImageName, so only
	 * one of the two describes the chosen picture.
	 */
	public static String selectedImageName = "", userselectedImageName = "";
	Spinner values,pickupValues,mailValues;
	EditText rEmail;EditText rName;
	EditText message;
	EditText name;
	EditText email;
	EditText sFirstName,sLastName,sPhone,sAddress,sCity,sState,sZip;
	RadioGroup deliverGroup;
	RadioButton emailButton,pickupButton,mailButton;
	Context ctx;
	ImageView addrBook, customGiftCardPic, selectGiftCard;
	LinearLayout next;
	ImageLoader imageLoader;
	PayPalPayment thingToBuy;
	/**
	 * Stock image names from the server response, recreated empty on each onCreate and then filled
	 * by GetDropDownValues.
	 */
	public static ArrayList<String> imagesList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.give_a_giftcard);
		ctx = this;
		// Resets the preview to the stock-image mode; a finished crop switches it to 1, the custom
		// bitmap.
		GiftcardPreview.whichImage = 0;
		c = Calendar.getInstance();
		rName = (EditText) findViewById(R.id.recipientName);
		rEmail = (EditText) findViewById(R.id.recipientEmail);
		message = (EditText) findViewById(R.id.message);
		name = (EditText) findViewById(R.id.name);
		email = (EditText) findViewById(R.id.email);
		sFirstName = (EditText) findViewById(R.id.shipping_firstname);
		sLastName = (EditText) findViewById(R.id.shipping_lastname);
		sPhone = (EditText) findViewById(R.id.shipping_phone);
		sAddress = (EditText) findViewById(R.id.shipping_address);
		sCity = (EditText) findViewById(R.id.shipping_city);
		sState = (EditText) findViewById(R.id.shipping_state);
		sZip = (EditText) findViewById(R.id.shipping_zip);
		// Prefills the sender fields with values stored under the "reviewName" and "reviewEmail"
		// preference keys.
		name.setText(Globals.loadPreferences(ctx, "reviewName"));
		email.setText(Globals.loadPreferences(ctx, "reviewEmail"));
		((Header) findViewById(R.id.header))
		.setActivityAndTitle(this, "Buy and send gift card");
		imagesList = new ArrayList<String>();
		selectedImageName = "";
		addrBook = (ImageView) findViewById(R.id.addrBook);
		customGiftCardPic = (ImageView) findViewById(R.id.custom_pic);
		selectGiftCard = (ImageView) findViewById(R.id.select_pic);
		next = (LinearLayout) findViewById(R.id.nextLayout);
		values = (Spinner) findViewById(R.id.giftcardValue);
		pickupValues = (Spinner) findViewById(R.id.pickup_quantity);
		mailValues = (Spinner) findViewById(R.id.mail_quantity);
		valuesStr = new ArrayList<String>();
		quantity_values=new ArrayList<String>();
		// Quantity choices 1 to 30 inclusive, shared by the pickup and mail spinners.
		for(int i=1;i<31;i++){
			quantity_values.add(""+i);
		}
		setQuantityValues();
		giftcardImage = (Button) findViewById(R.id.giftcardImage);
		selfie = (Button) findViewById(R.id.selfie);
		ourgallery = (Button) findViewById(R.id.gallery);
		preview_giftcard = (Button) findViewById(R.id.preview_giftcard);
		deliver_email_layout = (LinearLayout) findViewById(R.id.deliver_email_layout);
		deliver_pickup_layout = (LinearLayout) findViewById(R.id.deliver_pickup_layout);
		deliver_mail_layout = (LinearLayout) findViewById(R.id.deliver_mail_layout);
		deliverGroup = (RadioGroup) findViewById(R.id.deliverradio);
		emailButton=(RadioButton) findViewById(R.id.deliver_email);
		pickupButton=(RadioButton) findViewById(R.id.deliver_pickup);
		mailButton=(RadioButton) findViewById(R.id.deliver_mail);
		mEmailSendDate=(Button) findViewById(R.id.enter_senddate);
		mEmailSendDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is cleared before the dialog opens; the picker starts from c, the last
				// date confirmed with OK.
				Globals.addDayToCal=false;
				showDateTimeDialog();
			}
		});
		emailButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				defaultDeliveryMethod();
				
			}
		});
		pickupButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each delivery radio writes the method into GiftcardGive2's static field and
				// shows only that method's input layout; the Next handler reads the field back.
				GiftcardGive2.delivery_method="pickup";
				deliver_email_layout.setVisibility(View.GONE);
				deliver_pickup_layout.setVisibility(View.VISIBLE);
				deliver_mail_layout.setVisibility(View.GONE);
				
			}
		});
		
		mailButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GiftcardGive2.delivery_method="mail";
				deliver_email_layout.setVisibility(View.GONE);
				deliver_pickup_layout.setVisibility(View.GONE);
				deliver_mail_layout.setVisibility(View.VISIBLE);
				
			}
		});

		// The temp photo lives on external storage when it is mounted, otherwise in the app's
		// private files directory; takePicture makes the same check when choosing the camera
		// output URI.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}

		selfie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Camera and gallery both require read storage, write storage and camera
				// permission; if any is missing, the tap only requests them and the user must tap
				// again.
				if (isReadStoragePermissionGranted()
						&& isWriteStoragePermissionGranted()
						&& isCameraPermissionGranted()) {
					takePicture();
				} else {
					requestStorageAndCameraPermission();
				}

			}
		});

		ourgallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isReadStoragePermissionGranted()
						&& isWriteStoragePermissionGranted()
						&& isCameraPermissionGranted()) {
					openGallery();
				} else {
					requestStorageAndCameraPermission();
				}
			}
		});

		giftcardImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(GiftcardGive1.this,
						GiftcardImageList.class);
				startActivity(i);
			}

		});
		preview_giftcard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(GiftcardGive1.this,
						GiftcardPreview.class);
				startActivity(intent);
			}
		});
		// Starts loading amounts, tiers and gateway settings; the task disables Next in
		// onPreExecute and enables it again in onPostExecute.
		new GetDropDownValues().execute();

		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		addrBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isReadContactes()) {
					Intent contact = new Intent(Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI);
					// Request code 1 routes the picked contact to addUserFromContactData through
					// onActivityResult.
					startActivityForResult(contact, 1);
				} else {
					// asks for the contacts permission
					ReadContacts();
				}
			}
			

		});

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String recipientName = rName.getText().toString().trim();
				String recipientEmail = rEmail.getText().toString().trim();
				String message = GiftcardGive1.this.message.getText().toString().trim();
				String myName = name.getText().toString().trim();
				String myEmail = email.getText().toString().trim();
				String sFName= sFirstName.getText().toString().trim();
				String sLasetName= sLastName.getText().toString().trim();
				String sPhone= GiftcardGive1.this.sPhone.getText().toString().trim();
				String sAddr= sAddress.getText().toString().trim();
				String sCityStr= sCity.getText().toString().trim();
				String sState= GiftcardGive1.this.sState.getText().toString().trim();
				String sZip= GiftcardGive1.this.sZip.getText().toString().trim();
				String sendDate=mEmailSendDate.getText().toString().trim();
				boolean validated = false;
				// The first failed check shows an alert and stops the chain, so the user sees one
				// problem at a time, in field order.
				if (recipientName.length() == 0) {
					Globals.showAlert(ctx, "",
							"Please enter the recipient name");
				} else if (!Globals.emailValidate(recipientEmail)) {
					Globals.showAlert(ctx, "",
							"Please enter the valid recipient email");
				} else if (message.length() == 0) {
					Globals.showAlert(ctx, "", "Please enter the message");
				} else if (myName.length() == 0) {
					Globals.showAlert(ctx, "", "Please enter your name");
				} else if (!Globals.emailValidate(myEmail)) {
					Globals.showAlert(ctx, "",
							"Please enter your valid email address");
				} else if(GiftcardGive2.delivery_method.equals("")){
					Globals.showAlert(ctx, "",
							"Please select delivery method");
				}
				else {
					validated = true;
				}
				// A method made only of spaces passes the equals check above but is rejected here
				// without a message.
				if(validated && GiftcardGive2.delivery_method.trim().length()==0){
					validated=false;
				}
				if(validated){
					if(GiftcardGive2.delivery_method.equals("email")){
						addQuantity=1;
						// Any send-date button text containing "Enter" counts as no date chosen; a
						// date set in the dialog replaces the text.
						if(sendDate.contains("Enter")){
							validated=false;
							Toast.makeText(ctx, "Please enter the email send date", Toast.LENGTH_SHORT).show();
						}else{
							GiftcardGive2.sendEmailDate=sendDate;
						}
					}else if(GiftcardGive2.delivery_method.equals("pickup")){
						// Quantity comes from the spinner position mapped into quantity_values,
						// for example position 2 gives "3" and so 3 cards.
						addQuantity=Integer.parseInt(quantity_values.get(pickupValues.getSelectedItemPosition()));
					}else if(GiftcardGive2.delivery_method.equals("mail")){
						addQuantity=Integer.parseInt(quantity_values.get(mailValues.getSelectedItemPosition()));
						// For mail, the shipping fields are checked in order and only the first
						// empty one is reported by a toast; the values are copied to GiftcardGive2
						// only when all are present.
						if(sFName.length()==0){
							validated=false;
							Toast.makeText(ctx, "Please enter the shipping first name", Toast.LENGTH_SHORT).show();
						}else if(sLasetName.length()==0){
							validated=false;
							Toast.makeText(ctx, "Please enter the shipping last name", Toast.LENGTH_SHORT).show();
						}else if(sPhone.length()==0){
							validated=false;
							Toast.makeText(ctx, "Please enter the shipping phone number", Toast.LENGTH_SHORT).show();
						}else if(sAddr.length()==0){
							validated=false;
							Toast.makeText(ctx, "Please enter the shipping address", Toast.LENGTH_SHORT).show();
						}else if(sCityStr.length()==0){
							validated=false;
							Toast.makeText(ctx, "Please enter the shipping city", Toast.LENGTH_SHORT).show();
						}else if(sState.length()==0){
							validated=false;
							Toast.makeText(ctx, "Please enter the shipping state", Toast.LENGTH_SHORT).show();
						}else if(sZip.length()==0){
							validated=false;
							Toast.makeText(ctx, "Please enter the shipping zip", Toast.LENGTH_SHORT).show();
						}else{
							GiftcardGive2.sendEmailDate="";
							GiftcardGive2.sFirstNameStr=sFName;GiftcardGive2.sLastNameStr=sLasetName;GiftcardGive2.sPhoneStr=sPhone;GiftcardGive2.sAddrStr=sAddr;GiftcardGive2.sCityStr=sCityStr;
							GiftcardGive2.sStateStr=sState;GiftcardGive2.sZip=sZip;
						}
					}else{
						// Any delivery method other than email, pickup or mail is rejected without
						// a message.
						validated=false;
					}
				}
				if (validated) {

					GiftcardGive2.rName = recipientName;
					GiftcardGive2.rEmail = recipientEmail;
					GiftcardGive2.message = message;
					GiftcardGive2.name = myName;
					GiftcardGive2.email = myEmail;
					// The amount string and its parsed value both come from valuesStr at the
					// amount spinner's position.
					GiftcardGive2.amount = valuesStr
							.get(values.getSelectedItemPosition());
					double oldvalue = Double.parseDouble(valuesStr
							.get(values.getSelectedItemPosition()));
					float cardValue = (float) oldvalue;
					float discount = 0;
					// Each entry may overwrite the percent, so the last matching entry wins.
					// Example: greater_than (50, 5%), (100, 10%) and equal_to (75, 8%), with a
					// card of 120 and greaterThanCount of 2: index 0 sets 5, index 1 sets 10,
					// index 2 is neither equal nor a greater-than entry, so the result is 10.
					for (int d = 0; d < discounts.size(); d++) {
						try {
							double amount = Double.parseDouble(discounts.get(d)
									.getAmount());
							int percent = Integer.parseInt(discounts.get(d)
									.getPercentage());
							if (oldvalue == amount) {
								// old value is matching with discount
								// value(100)
								discount = percent;
							} else if (oldvalue > amount && d < greaterThanCount) {
								// the equal-to entries, after the greater-than ones, apply only on an exact match
								discount = percent;
							}

						} catch (Exception e) {
							// An entry that fails to parse sets the percent back to 0 even if an
							// earlier entry matched; later entries can still set it again.
							Log.v("srinu", "Exception:::"+e.getMessage());
							// unparsable entry: no discount
							discount = 0;
						}
					}
					float discountedAmount;
					if(GiftcardGive2.delivery_method.equals("mail")){
						GiftcardGive2.shipping_cost=shppingCost;
						// The discount is taken from one card's value, not from the whole
						// quantity. Example: 3 cards of 120, 10% off and shipping "5.00" give 360
						// + 5 - 12 = 353; pickup gives 360 - 12 = 348.
						discountedAmount = addQuantity*cardValue+Float.parseFloat(shppingCost) - cardValue*discount/ 100.0f;
					}else{
						GiftcardGive2.shipping_cost="0";
						discountedAmount = addQuantity*cardValue - cardValue*discount/ 100.0f;
					}
					// Rounds to cents: a float such as 347.995 becomes Math.round(34799.5) =
					// 34800, divided by 100 gives 348.0.
					discountedAmount = Math.round(discountedAmount*100.0f)/100.0f;
					
					GiftcardGive2.discount=(discount+"");
					GiftcardGive2.discountedAmount = discountedAmount + "";
					GiftcardGive2.selectedImage = selectedImageName;
					// 1008: PayPal
					if(Globals.PAYMENT_METHOD==1008){
						// The payment amount is built from the rounded total's string form and
						// charged in USD as a sale; the result comes back with request code 0.
						thingToBuy=new PayPalPayment(new BigDecimal(GiftcardGive2.discountedAmount), "USD", "Giftcard Purchase from "+Globals.SALON_NAME,PayPalPayment.PAYMENT_INTENT_SALE);
						 Intent intent = new Intent(GiftcardGive1.this,PaymentActivity.class);
						 intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);
						 startActivityForResult(intent,0);
					}else{
						// Without PayPal, the next screen reads the values copied into its static
						// fields above.
						Intent in = new Intent(GiftcardGive1.this,GiftcardGive2.class);
						startActivity(in);
					}
					
				}
			}
		});
		// Email is the delivery method each time the screen is created, before any radio is
		// tapped.
		defaultDeliveryMethod();
	}
	/**
	 * One adapter backs both quantity spinners, so their positions map to the same entries in
	 * quantity_values.
	 */
	void setQuantityValues(){
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, quantity_values);

		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		pickupValues.setAdapter(spinnerAdapter);
		mailValues.setAdapter(spinnerAdapter);
	}
	/**
	 * Selects email delivery and shows only the email layout; it runs on creation and when the
	 * email radio is tapped.
	 */
	void defaultDeliveryMethod(){
		GiftcardGive2.delivery_method="email";
		deliver_email_layout.setVisibility(View.VISIBLE);
		deliver_pickup_layout.setVisibility(View.GONE);
		deliver_mail_layout.setVisibility(View.GONE);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On return from another screen, loads the stock image from the gift card image URL only
		// when no custom crop exists and a stock name is set.
		if (userselectedImageName.length() == 0
				&& selectedImageName.length() > 0) {
			GiftcardPreview.whichImage = 0;
			customGiftCardPic.setVisibility(View.INVISIBLE);
			selectGiftCard.setVisibility(View.VISIBLE);
			imageLoader = new ImageLoader(ctx);
			Picasso.with(ctx).load( Globals.URL_GIFTCARD_IMAGES+ selectedImageName)
					.placeholder(R.drawable.loading_icon)
					.into(selectGiftCard);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
	    // Stops the PayPal service that GetDropDownValues starts once the gateway is PayPal and a
	    // client id is present.
	    if(Globals.PAYMENT_METHOD==1008){
	    	stopService(new Intent(this, PayPalService.class));
	    }
	    super.onDestroy();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// PayPal's request (0) also handles its cancel and invalid-extras results below
		if (resultCode != RESULT_OK && requestCode != 0) return;

		switch (requestCode) {
			case REQUEST_CODE_CROP_IMAGE:

				String path = "";
				try {
					// The crop screen's "image-path" extra only confirms that a crop finished; the
					// bitmap itself is decoded from mFileTemp, which the crop screen was given.
					path = data.getStringExtra("image-path");
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				if (path == null) {
					return;
				}
				Bitmap bmp = BitmapFactory.decodeFile(mFileTemp.getPath());
				GiftcardPreview.bmp=bmp;
				GiftcardPreview.whichImage=1;
				selectedImageName = "";
				// The custom picture is kept as a Base64 PNG string, and the stock name is cleared
				// so the two cannot both be set.
				userselectedImageName = BitMapToString(bmp);
				customGiftCardPic.setVisibility(View.VISIBLE);
				customGiftCardPic.setImageBitmap(bmp);
				selectGiftCard.setVisibility(View.INVISIBLE);
				break;
			case REQUEST_CODE_TAKE_PICTURE:
				// The camera has written into mFileTemp, or into the provider URI when storage is
				// unmounted, so the picture goes straight to cropping.
				startCropImage();
				break;
			case REQUEST_CODE_GALLERY:
				try {


					// Copies the picked gallery image into mFileTemp so the crop screen works on
					// the same file as for camera shots; both streams close at the end of the try
					// block.
					try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
							FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
						copyStream(inputStream, fileOutputStream);
					}
					startCropImage();

				} catch (Exception e) {
					Log.e(TAG, "Error while creating temp file", e);
				}
				break;
            // Contact picks fill the recipient fields only when a result Intent came back.
            case 1:
                if (resultCode == RESULT_OK && data!=null)
                    addUserFromContactData(data);
                break;
			default:
				// Request code 0 and any other unmatched code land here. On OK with a
				// confirmation, the transaction id is read from "response.id" if present,
				// otherwise it stays empty, and the order is sent to the server.
				if (resultCode == RESULT_OK) {

					 PaymentConfirmation confirm = 
						             data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
					 if (confirm != null) {
						 try {
							  Log.i("paymentExample", confirm.toJSONObject().toString(4));
	                            JSONObject jo = confirm.toJSONObject();

	                            String transid = "";
	                            if (jo.toString().contains("response")) {
	                                JSONObject jo1 = jo.getJSONObject("response");
	                                transid = jo1.getString("id");
	                                Log.v("srinu", transid);
	                            }
									GiftcardGive2.transactionId=transid;
									new GiftcardGive2.SendToServer(this).execute("");
								}catch (JSONException e) {
								Globals.showAlert(this, "", "Error processing the payment, please try again!");
					    }
					 }

		              }
		        else if (resultCode == RESULT_CANCELED) {
		            Log.i("paymentExample", "The user canceled.");
		        }
		        else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
		            Globals.showAlert(this, "", "Error processing the payment, please try later");
		        }
				break;
		}
	}


	/**
	 * Runs both contact queries on the calling thread through loadInBackground: display name by
	 * contact id, and email rows by contact id, of which only the first is used.
	 */
	private void addUserFromContactData(Intent data) {
        Uri contactUri = data.getData();
        String contactId = contactUri.getLastPathSegment();

        CursorLoader contactNameLoader = new CursorLoader(this);
        contactNameLoader.setProjection(new String[]{ContactsContract.Contacts.DISPLAY_NAME});
        contactNameLoader.setUri(ContactsContract.Contacts.CONTENT_URI);
        contactNameLoader.setSelection(ContactsContract.Contacts._ID + " = ?");
        contactNameLoader.setSelectionArgs(new String[]{contactId});

        CursorLoader contactEmailLoader = new CursorLoader(this);
        contactEmailLoader.setProjection(new String[]{ContactsContract.CommonDataKinds.Email.DATA1});
        contactEmailLoader.setUri(ContactsContract.CommonDataKinds.Email.CONTENT_URI);
        contactEmailLoader.setSelection(ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?");
        contactEmailLoader.setSelectionArgs(new String[]{contactId});

        Cursor namecursor = contactNameLoader.loadInBackground();
        Cursor emailcursor = contactEmailLoader.loadInBackground();

        int columnIndexname = namecursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        int columnIndexemail = emailcursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1);

        addrName = null;
        addrEmail = null;
        if (namecursor.moveToFirst()) {
            addrName = namecursor.getString(columnIndexname);
        }
        if (emailcursor.moveToFirst()) {
            addrEmail = emailcursor.getString(columnIndexemail);
        } else {
            Toast.makeText(ctx, "There is no email address associated with the selected contact.", Toast.LENGTH_SHORT).show();
        }
        namecursor.close();
        emailcursor.close();
        // The recipient fields are overwritten only when both the name and the email are
        // non-empty, so a contact with no email leaves them unchanged after the toast.
        if (addrName != null && (addrName.length() > 0) & addrEmail != null && (addrEmail.length() > 0)) {
            rName.setText(addrName);
            rEmail.setText(addrEmail);
        }
    }


	/**
	 * Copies in 1 KB chunks until read returns -1; neither stream is closed here, so the caller
	 * owns both.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;

		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}

	}

	

	// convert from bitmap to string
	public String BitMapToString(Bitmap bitmap) {
		// PNG is lossless and ignores the quality argument, so the string grows with the bitmap's
		// size.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = baos.toByteArray();
		return Base64.encodeToString(b, Base64.DEFAULT);
	}

	/**
	 * Fetches the gift card settings once per screen creation: the network call and JSON parsing
	 * run off the UI thread and fill the static tiers, image list, shipping cost and gateway keys.
	 * The UI is then updated on the main thread.
	 */
	private class GetDropDownValues extends AsyncTask<Void, Integer, String> {
		ProgressDialog pd;
		String mailEnabled,pickupEnabled;
		String txt;

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Closes the progress dialog from onPreExecute and re-enables Next, whether or not
			// loading succeeded.
			pd.cancel();
			next.setClickable(true);
			runOnUiThread(new Runnable() {
				public void run() {
					// Mail and pickup radios are shown only when the server flag is exactly "1";
					// the email radio is always available.
					if(mailEnabled!=null && mailEnabled.equals("1")){
						mailButton.setVisibility(View.VISIBLE);
					}
					if(pickupEnabled!=null && pickupEnabled.equals("1")){
						pickupButton.setVisibility(View.VISIBLE);
					}
				}
			});
			// A null result means the JSON failed to parse or a required key was missing; it and
			// an empty amount list both show an alert that goes back.
			if (result == null) {
				Globals.showAlertAndGoBack(ctx, "",
						"Error occured. Please try again later");
			} else if (result.length() == 0) {
				Globals.showAlertAndGoBack(ctx, "",
						"Error, please try again later");
			} else {
				// Splits the amount list on commas; spaces were already removed, so "25, 50, 100"
				// becomes three entries 25, 50 and 100.
				List<String> ls = Arrays.asList(result.split(","));
				valuesStr = new ArrayList<String>(ls);
				
				ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
						ctx, android.R.layout.simple_spinner_item, valuesStr);

				spinnerAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				values.setAdapter(spinnerAdapter);
			}
			// The PayPal service starts only after the gateway is known, and only with a non-empty
			// client id from the response.
			if(Globals.PAYMENT_METHOD==1008 && GiftcardGlobals.clientId != null && GiftcardGlobals.clientId.length() > 0){
				PayPalConfiguration payPalConfiguration = new PayPalConfiguration().environment(CONFIG_ENVIRONMENT ).clientId(GiftcardGlobals.clientId).merchantName(Globals.SALON_NAME);
		        Intent intent = new Intent(GiftcardGive1.this, PayPalService.class);
		        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, payPalConfiguration);
		        startService(intent);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			next.setClickable(false);
			pd = new ProgressDialog(GiftcardGive1.this);
			pd.setMessage("Loading..");
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			String contents = ServerMethod
					.getSourceCode(Globals.URL_GIFTCARD_DROPDOWN);
			try {
				JSONObject json = new JSONObject(contents);
				// getString throws on any missing key, so a response without one of these fields
				// aborts the whole load and returns null.
				mailEnabled=json.getString("shipping_enabled");
				pickupEnabled=json.getString("pickup_enabled");
				txt = json.getString("amount_values");
				txt = txt.replaceAll(" ", "");
				String top_img = json.getString("top_image");
				String event_imgs = json.getString("event_images");
				discounts = new ArrayList<GiftcardObj>();
				JSONArray greater_than = json.getJSONArray("greater_than");
				JSONArray equal_to = json.getJSONArray("equal_to");
				// The count is stored before both arrays are appended, so indices below it are
				// greater-than tiers and the rest are equal-to tiers.
				greaterThanCount = greater_than.length();

				for (int g = 0; g < greater_than.length(); g++) {
					GiftcardObj gc = new GiftcardObj();
					JSONObject j1 = greater_than.getJSONObject(g);
					String amt = j1.getString("amount");
					String pcent = j1.getString("percentage");
					gc.setAmount(amt);
					gc.setPercentage(pcent);
					discounts.add(gc);
				}
				for (int e = 0; e < equal_to.length(); e++) {
					GiftcardObj gc = new GiftcardObj();
					JSONObject j1 = equal_to.getJSONObject(e);
					String amt = j1.getString("amount");
					String pcent = j1.getString("percentage");
					gc.setAmount(amt);
					gc.setPercentage(pcent);
					discounts.add(gc);
				}
				//for top image
				if(top_img!=null && top_img.length()>0 && !top_img.equals("no_image.png")){
					imagesList.add(top_img);
				}
				//for event images
				if(event_imgs!=null && event_imgs.length()>0){
					String[] imgNames=event_imgs.split(",");
					for(String name : imgNames){
						if(!name.equals("no_image.png")){
							imagesList.add(name);
						}
					}
				}
				shppingCost=json.getString("shipping_cost");
				discount=json.getString("discount");
				if(discount==null)
					discount="0.0";
				// The gateway name is lowercased and tested in a fixed order, so the first
				// matching substring decides; a name matching none gets the same code as the first
				// branch.
				String paymentMethod = json.getString("gateway_type").toLowerCase();
				// 1007: Authorize.Net, 1008: PayPal, 1009: Cayan, 1012: Bluefin, 1013: Stripe
				if(paymentMethod.contains("cpay"))
					Globals.PAYMENT_METHOD= 1009;
				else if(paymentMethod.contains("stripe"))
					Globals.PAYMENT_METHOD= 1013;
				else if(paymentMethod.contains("blue"))
					Globals.PAYMENT_METHOD= 1012;
				else if(paymentMethod.contains("paypal"))
					Globals.PAYMENT_METHOD= 1008;
				else if(paymentMethod.contains("auth"))
					Globals.PAYMENT_METHOD= 1007;
				else
					Globals.PAYMENT_METHOD= 1009;
				
				// Keys needed by a gateway are read only when that gateway is selected; a missing
				// key still fails the load through the JSONException path.
				if(Globals.PAYMENT_METHOD==1012){
					GiftcardGlobals.BLUEFIN_API_KEY=json.getString("access_key");
					GiftcardGlobals.BLUEFIN_ACCOUNT_ID=json.getString("account_number");
				}
				if(Globals.PAYMENT_METHOD==1008){
					GiftcardGlobals.paypalEmail=json.getString("account_email");
					GiftcardGlobals.clientId=json.getString("client_id");
				}
				if(Globals.PAYMENT_METHOD==1013){
					GiftcardGlobals.STRIPE_PUBLISH_KEY=json.getString("publishable_key");
				}
				return txt;

			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}

	}
	/**
	 * PayPal runs against its production environment.
	 */
	private static final String CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_PRODUCTION;
	/**
	 * Single temp file shared by camera capture, gallery copy, cropping and the final decode.
	 */
	private File mFileTemp;
	Uri mImageCaptureUri;

	void takePicture() {
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		try {
			// This local variable shadows the field of the same name, so the field is left
			// unchanged.
			Uri mImageCaptureUri = null;
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mImageCaptureUri = Uri.fromFile(mFileTemp);
			} else {
				mImageCaptureUri = GCSImageProvider.CONTENT_URI;
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			// If no camera app can handle the intent, the exception is only logged and no picture
			// flow starts.
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		} catch (ActivityNotFoundException e) {
			Log.d(TAG, "cannot take picture", e);
		}
	}

	private void openGallery() {
		// Any image type can be picked; the result arrives with REQUEST_CODE_GALLERY.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_GALLERY);
	}

	private void startCropImage() {
		// The crop screen edits mFileTemp in place with a 3:2 aspect ratio and returns with
		// REQUEST_CODE_CROP_IMAGE.
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", mFileTemp.getPath());
		intent.putExtra("scale", true);

		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);

		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}
	private void showDateTimeDialog() {
		
		// Create the dialog
		final Dialog mDateTimeDialog = new Dialog(this);
		// Inflate the root layout
		mDateTimeDialogView = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.date_time_dialog, null);
		// Grab widget instance
		mDateTimePicker = (DateTimePicker) mDateTimeDialogView
				.findViewById(R.id.DateTimePicker);
		mDateTimePicker.updateDateTime(c);

		// Set the send date when the "OK" button is clicked
		((Button) mDateTimeDialogView.findViewById(R.id.SetDateTime))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mDateTimePicker.clearFocus();

						// Stores the picker's calendar in c, so the next opening starts from this
						// choice, and writes the formatted date onto the send-date button.
						c = mDateTimePicker.mCalendar;
						mEmailSendDate.setText(getDateTimeStr(c));
						
						mDateTimeDialog.dismiss();
						
					}
				});

		// Hide the "Cancel" button
		((Button) mDateTimeDialogView.findViewById(R.id.CancelDialog))
				.setVisibility(View.INVISIBLE);

		// Reset Date and Time pickers when the "Reset" button is clicked
		((Button) mDateTimeDialogView.findViewById(R.id.ResetDateTime))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mDateTimePicker.reset();
					}
				});

		// The picker uses a 12-hour time display.
		mDateTimePicker.setIs24HourView(false);
		// No title on the dialog window
		mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set the dialog content view
		mDateTimeDialog.setContentView(mDateTimeDialogView);
		// Display the dialog
		mDateTimeDialog.show();
	}
	/**
	 * Formats only the date as MM/DD/YYYY, zero-padding month and day; Calendar.MONTH is
	 * zero-based, so index 2 with day 5 gives "03/05/" followed by the year.
	 */
	static String getDateTimeStr(Calendar cal) {
		StringBuilder dt = new StringBuilder();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH)+1;
		int dayOfMonth = cal.get(Calendar.DATE);
		int hour24 = cal.get(Calendar.HOUR_OF_DAY);
		int minutes = cal.get(Calendar.MINUTE);

		String m = String.valueOf(month);
		String d = String.valueOf(dayOfMonth);
		if (m.length() == 1) {
			m = "0" + m;
		}
		if (d.length() == 1) {
			d = "0" + d;
		}
		dt.append(m).append("/").append(d).append("/").append(year);
		return dt.toString();
	}


}
