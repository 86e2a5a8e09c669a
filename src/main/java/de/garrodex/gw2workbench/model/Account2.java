/*
 * Builds an account record from a JSON object by copying its id and name strings, which become
 * empty when absent, and collecting the non-empty entries of its permissions array into a list.
 * The constants hold permission names as plain strings.
 */
package de.garrodex.gw2workbench.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Representation for the account class used in the current api,
 * holding the account id, name and permissions.
 */
public class Account2 {
	public static final String PERMISSION_ACCOUNT = "account";
	public static final String PERMISSION_BUILDS = "builds";
	public static final String PERMISSION_CHARACTERS = "characters";
	public static final String PERMISSION_GUILDS = "guilds";
	public static final String PERMISSION_INVENTORIES = "inventories";
	public static final String PERMISSION_PROGRESSION = "progression";
	public static final String PERMISSION_PVP = "pvp";
	public static final String PERMISSION_TRAIDINGPOST = "tradingpost";
	public static final String PERMISSION_UNLOCKS = "unlocks";
	public static final String PERMISSION_WALLET = "wallet";

	private String id = "";
	private String name = "";
	/**
	 * Starts empty, so an account whose JSON lacks a permissions array still returns a usable
	 * empty list.
	 */
	private List<String> permissions = new ArrayList<>();

	public Account2(JSONObject json) {
		id = json.optString("id", "");
		name = json.optString("name", "");

		JSONArray perm = json.optJSONArray("permissions");
		if (perm != null) {
			for (int n=0; n<perm.length(); n++) {
				String permission = perm.optString(n);
				// Skips empty entries, so only non-empty names are ever added.
				if((permission != null) && (permission.length() > 0)) {
					permissions.add(permission);
				}
			}
		}
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the internal list itself, so changes made by a caller change this account.
	 */
	public List<String> getPermissions() {
		return permissions;
	}
}
