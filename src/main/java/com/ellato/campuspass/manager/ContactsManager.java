/*
 * Turns the contact list that the people-selection screen returns in an Intent into
 * comma-separated strings. One shared instance is made on first use. Each of the three getters
 * reads the same serialized list under the "rs_contactslist" extra and joins one field per
 * contact: the name, the id or the uid.
 */
package com.ellato.campuspass.manager;

import android.content.Intent;

import com.ellato.campuspass.model.contacts.ContactsItem;
import com.ellato.campuspass.util.StringUtils;

import java.util.List;

public class ContactsManager {

	private static ContactsManager instance;
	
	/**
	 * The instance is made on the first call and returned again on every later call.
	 */
	public static ContactsManager getInstance(){
		if(instance == null) instance = new ContactsManager();
		return instance;
	}
	
	/**
	 * 获取选人后返回的相关信息 姓名,逗号分隔
	 * @param data
	 * @return
	 */
	public String  getNameStr(Intent data) {
		String result = "";
		@SuppressWarnings("unchecked")
		List<ContactsItem> contactsList = (List<ContactsItem>) data.getSerializableExtra("rs_contactslist");
		// A missing or empty list gives an empty string.
		if(contactsList != null && contactsList.size() > 0){
			ContactsItem item = null;
			String name = "";
			for(int i = 0;i < contactsList.size();i++){
				item = contactsList.get(i);
				name = item.getName();
				// Empty names are skipped, and a comma is added only before a later name, so names
				// "A", "", "B" give "A,B" with no leading, trailing or doubled commas.
				if(StringUtils.notEmpty(name)){
					if(StringUtils.notEmpty(result)) result += ",";
					result += name;
				}
			}
		}
		return result;
	}
	/**
	 * 获取选人后返回的相关信息 ID,逗号分隔
	 * @param data
	 * @return
	 */
	public String  getIDStr(Intent data) {
		String result = "";
		@SuppressWarnings("unchecked")
		List<ContactsItem> contactsList = (List<ContactsItem>) data.getSerializableExtra("rs_contactslist");
		if(contactsList != null && contactsList.size() > 0){
			ContactsItem item = null;
			String id = "";
			for(int i = 0;i < contactsList.size();i++){
				item = contactsList.get(i);
				id = item.getId();
				// The same joining rule as the name list applies here to each contact's id.
				if(StringUtils.notEmpty(id)){
					if(StringUtils.notEmpty(result)) result += ",";
					result += id;
				}
			}
		}
		return result;
	}
	/**
	 * 获取选人后返回的相关信息 用户UID 逗号分隔
	 * @param data
	 * @return
	 */
	public String   getUserIDStr(Intent data){
		String result = "";
		@SuppressWarnings("unchecked")
		List<ContactsItem> contactsList = (List<ContactsItem>) data.getSerializableExtra("rs_contactslist");
		if(contactsList != null && contactsList.size() > 0) {
			ContactsItem item = null;
			String id = "";
			for(int i = 0;i < contactsList.size();i++){
				item = contactsList.get(i);
				id = item.getUid();
				if(StringUtils.notEmpty(id)){
					if(StringUtils.notEmpty(result)) result += ",";
					result += id;
				}
			}
		}
		return result;
	}
}
