/*
 * Holds one student's attendance record: who it is (name, user id, parent name and photo paths),
 * the card time, the temperature, a numeric state and, for supplementary entries, their time, tag
 * and note. Instances come from objectFromData, which parses a JSON string with Gson. The getters
 * and setters only read and write the fields.
 */
package com.prilavan.k12_p.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class StudentAttenDetailBean implements Serializable{
	
	/**
	 * state: 0未打卡，1上午，2全天，3下午，4休假
	 */
	  
	    private String v_real_name;
	    private String i_user_id;
	    private String v_card_time;
	    private String v_temperature;
	    private String v_supplement_time;
	    /**
	     * Primitive int, so a JSON record without a state key leaves it at 0, which the class
	     * comment reads as not clocked in. An absent key cannot be told apart from an explicit 0.
	     */
	    private int state;
	    private String v_catch_image_path;
	    private String v_header_image_path;
	    private String v_parent_image_path;
	    private String v_parent_name;
	    /**
	     * Also stays at 0 when the key is missing from the JSON.
	     */
	    private int i_supplement_tag;//0无感知补录，1已感知补录
	    private String v_supplement_content;//补录说明
	    //"v_card_state": 当state=4的时候，v_card_state=1:审批通过，2:审批驳回，3：待审批。
	    private String v_card_state;
	    

	    /**
	     * Gson fills fields by matching JSON keys to these exact field names, so renaming a field
	     * stops that key from being read. Unknown keys are skipped and missing ones keep Java
	     * defaults. A null argument yields null, and malformed JSON throws JsonSyntaxException.
	     */
	    public static StudentAttenDetailBean objectFromData(String str) {

	        return new Gson().fromJson(str, StudentAttenDetailBean.class);
	    }

		public String getV_real_name() {
			return v_real_name;
		}

		public void setV_real_name(String v_real_name) {
			this.v_real_name = v_real_name;
		}

		public String getI_user_id() {
			return i_user_id;
		}

		public void setI_user_id(String i_user_id) {
			this.i_user_id = i_user_id;
		}

		public String getV_card_time() {
			return v_card_time;
		}

		public void setV_card_time(String v_card_time) {
			this.v_card_time = v_card_time;
		}

		public String getV_temperature() {
			return v_temperature;
		}

		public void setV_temperature(String v_temperature) {
			this.v_temperature = v_temperature;
		}

		public String getV_supplement_time() {
			return v_supplement_time;
		}

		public void setV_supplement_time(String v_supplement_time) {
			this.v_supplement_time = v_supplement_time;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public String getV_catch_image_path() {
			return v_catch_image_path;
		}

		public void setV_catch_image_path(String v_catch_image_path) {
			this.v_catch_image_path = v_catch_image_path;
		}

		public String getV_header_image_path() {
			return v_header_image_path;
		}

		public void setV_header_image_path(String v_header_image_path) {
			this.v_header_image_path = v_header_image_path;
		}

		public String getV_parent_image_path() {
			return v_parent_image_path;
		}

		public void setV_parent_image_path(String v_parent_image_path) {
			this.v_parent_image_path = v_parent_image_path;
		}

		public String getV_parent_name() {
			return v_parent_name;
		}

		public void setV_parent_name(String v_parent_name) {
			this.v_parent_name = v_parent_name;
		}

		public int getI_supplement_tag() {
			return i_supplement_tag;
		}

		public void setI_supplement_tag(int i_supplement_tag) {
			this.i_supplement_tag = i_supplement_tag;
		}

		public String getV_supplement_content() {
			return v_supplement_content;
		}

		public void setV_supplement_content(String v_supplement_content) {
			this.v_supplement_content = v_supplement_content;
		}

		/**
		 * Kept as a String, so the approval codes must be compared as text, e.g.
		 * "1".equals(bean.getV_card_state()), not with == or as numbers.
		 */
		public String getV_card_state() {
			return v_card_state;
		}

		public void setV_card_state(String v_card_state) {
			this.v_card_state = v_card_state;
		}
		
}
