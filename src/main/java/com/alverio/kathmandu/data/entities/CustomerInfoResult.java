/*
 * Holds a customer profile with its barcode halves; every text field starts as an empty string, so
 * a fresh instance counts as empty until a name is set.
 */
package com.alverio.kathmandu.data.entities;

import com.alverio.core.data.ResultTemplate;

public class CustomerInfoResult extends ResultTemplate {
	
	private static final long serialVersionUID = 1L;
	public Profile profile;
	
	public CustomerInfoResult(){
		profile = new Profile();
	}
	
	@Override
	public boolean isEmpty() {
		return "".equals(profile.name);
	}
	
	public class Profile {
		
		public String name;
		public String spend;
		public String summit_club_id;
		public String expiry_date;
		public String join_date;
		public Barcode barcode;
		public String store_id;
		
		public Profile(){
			name = "";
			spend = "";
			summit_club_id = "";
			expiry_date = "";
			join_date = "";
			store_id = "";
			barcode = new Barcode();
		}
		
		public String getDateFormatTemplate(){
			return "yyyy-MM-dd HH:mm:ss";
		}
		
		/**
		 * store_id starts empty, and parsing an empty or non-numeric value throws
		 * NumberFormatException.
		 */
		public Integer getStoreId(){
			return Integer.parseInt(store_id);
		}
		
		public Boolean hasMembership(){
			// The literal text null, which org.json gives for a JSON null read as a string, also
			// means no membership.
			if("".equals(summit_club_id) || "null".equals(summit_club_id)){
				return false;
			}
			return true;
		}
		
		public class Barcode {
			
			public String high;
			public String low;
			
			public Barcode(){
				high = "";
				low = "";
			}
			
		}
		
	}

}
