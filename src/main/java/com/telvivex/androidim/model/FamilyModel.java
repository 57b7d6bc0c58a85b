/*
 * Message listing family IDs, kept as the raw comma-separated string and as a list split from it.
 */
package com.telvivex.androidim.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class FamilyModel extends BaseModel{
	private static final long serialVersionUID = -558253204595604423L;
	private String familyIds;
	private List<String> familyIdsList;
	public FamilyModel(){
		
	}
	/**
	 * The list is built only after familyIds parses. If an earlier key is missing, the list stays
	 * null. For example, "3,7,9" gives ["3","7","9"], and trailing empty pieces are dropped by
	 * split.
	 */
	public FamilyModel(JSONObject obj){
		try {
			userId = obj.getInt("userId");
			cmd = obj.getInt("cmd");
			familyIds = obj.getString("familyIds");
			familyIdsList = new ArrayList<String>();
			Collections.addAll(familyIdsList, familyIds.split(",")); 
		} catch (Exception e) {
		}
	}
	public String getFamilyIds() {
		return familyIds;
	}
	public void setFamilyIds(String familyIds) {
		this.familyIds = familyIds;
	}
	public List<String> getFamilyIdsList() {
		return familyIdsList;
	}
	public void setFamilyIdsList(List<String> familyIdsList) {
		this.familyIdsList = familyIdsList;
	}
}
