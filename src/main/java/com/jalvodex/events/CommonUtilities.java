package com.jalvodex.events;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Signs a user in at the CMS (setting CMS_URL) and tells whether one is signed in. */
public class CommonUtilities {
	private final SharedPreferences settings;
	private final String login, password;
	private volatile String response = "notset";

	public CommonUtilities(SharedPreferences settings, Context context, String login, String password) {
		this.settings = settings;
		this.login = login;
		this.password = password;
	}

	/**
	 * Posts login, password and the event's key to CMS_URL/api/login off the main thread. The
	 * CMS answers 200 with the user's key, which is stored as setting "bcToken", or refuses.
	 */
	public void checkAuth() {
		new Thread() {
			public void run() {
				String answer;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(settings.getString("CMS_URL", "") + "/api/login").openConnection();
					connection.setDoOutput(true);
					try (OutputStream out = connection.getOutputStream()) {
						out.write(("login=" + URLEncoder.encode(login, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")
								+ "&eventAPIKey=" + URLEncoder.encode(settings.getString("eventAPIKey", ""), "UTF-8")).getBytes(StandardCharsets.UTF_8));
					}
					if (connection.getResponseCode() == 200) {
						settings.edit().putString("bcToken", new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim()).commit();
						answer = "success";
					} else {
						answer = "refused";
					}
				} catch (IOException e) {
					answer = "unreachable";
				}
				response = answer;
			}
		}.start();
	}

	/** "notset" until the CMS has answered, then "success" or a failure word. */
	public String authenticationResponse() {
		return response;
	}

	/** 0 while no user is signed in. */
	public static int checkAuthentication(Integer eventID, Context context, String dataPath) {
		return context.getSharedPreferences("releaseInfo", Context.MODE_PRIVATE).contains("bcToken") ? 1 : 0;
	}
}
