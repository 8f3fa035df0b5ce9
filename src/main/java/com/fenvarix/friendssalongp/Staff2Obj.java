/*
 * Holds one staff member's details, copied once from a JSON object into fields that the getters
 * return unchanged. It is Serializable so the staff list can pass it to the profile screen as an
 * intent extra.
 */
package com.fenvarix.friendssalongp;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One staff member of the staff list, read from its JSON object (absent keys give "").
 */
public class Staff2Obj implements Serializable {

	private final String staff_id, name, designation, hours, description, staff_services, image, gallery_url;
	/**
	 * Four product slots, where index 0 to 3 holds product1 to product4 and their names; a staff
	 * member with fewer products has "" in the remaining slots.
	 */
	private final String[] products = new String[4], productNames = new String[4];
	/**
	 * The only field that is public and not final, so other code can change it after construction.
	 */
	public String show_staff_request_appt;

	public Staff2Obj(JSONObject staff) {
		staff_id = staff.optString("staff_id");
		name = staff.optString("name");
		designation = staff.optString("designation");
		hours = staff.optString("hours");
		description = staff.optString("description");
		staff_services = staff.optString("staff_services");
		image = staff.optString("image");
		gallery_url = staff.optString("gallery_url");
		for (int i = 0; i < 4; i++) {
			// For i = 0 this reads the keys "product1" and "product1_name".
			products[i] = staff.optString("product" + (i + 1));
			productNames[i] = staff.optString("product" + (i + 1) + "_name");
		}
		show_staff_request_appt = staff.optString("show_staff_request_appt");
	}

	public String getStaff_id() { return staff_id; }
	public String getName() { return name; }
	public String getDesignation() { return designation; }
	public String getHours() { return hours; }
	public String getDescription() { return description; }
	public String getStaff_services() { return staff_services; }
	public String getImage() { return image; }
	public String getGallery_url() { return gallery_url; }
	public String getProduct1() { return products[0]; }
	public String getProduct2() { return products[1]; }
	public String getProduct3() { return products[2]; }
	public String getProduct4() { return products[3]; }
	public String getProduct1_name() { return productNames[0]; }
	public String getProduct2_name() { return productNames[1]; }
	public String getProduct3_name() { return productNames[2]; }
	public String getProduct4_name() { return productNames[3]; }
}
