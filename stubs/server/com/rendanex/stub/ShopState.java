package com.rendanex.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in backend's shared state: users and their tokens (the areas keep the rest beside it). */
public class ShopState {

	public static class User {
		public int id;
		public String mobile;
		public String password;
		public String name;
		/** Balance in yuan. */
		public int balance;
		public String token_value;
		/** Third-party binding: openid and type, when bound. */
		public String openid;
		public String openidType;
		/** Balance history: spending ({type, type_text, money, addtime}) and top-ups ({type_text, total, addtime}). */
		public final List<Map<String, Object>> useLog = new ArrayList<Map<String, Object>>();
		public final List<Map<String, Object>> saveLog = new ArrayList<Map<String, Object>>();
	}

	public final Map<String, User> usersByMobile = new LinkedHashMap<String, User>();
	private int nextId = 1;

	public synchronized User addUser(String mobile, String password) {
		User u = new User();
		u.id = nextId++;
		u.mobile = mobile;
		u.password = password;
		u.name = mobile;
		usersByMobile.put(mobile, u);
		return u;
	}

	public synchronized User byToken(String token) {
		if (token == null || token.isEmpty()) {
			return null;
		}
		for (User u : usersByMobile.values()) {
			if (token.equals(u.token_value)) {
				return u;
			}
		}
		return null;
	}
}
