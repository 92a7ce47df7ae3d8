/*
 * Holds the server endpoints the app calls as public static strings: a base address, a banner
 * image address, and REST paths for users, listings and content under a versioned API prefix.
 */
package com.cydevel.android;

public class AppConfig {
	/**
	 * None of these fields are final, so any class can reassign one at runtime and every later
	 * reader sees the new value.
	 */
	public static String URL = "https://housing-app.example/";
	public static String Login = "https://housing-app.example/api/v1.0/users/login";
	public static String Register = "https://housing-app.example/api/v1.0/users/";
	public static String ChangePassword = "https://housing-app.example/api/v1.0/users/changepassword";
	public static String ForgotPassword = "https://housing-app.example/api/v1.0/users/forgotpassword";
	/**
	 * Contains a literal ":id" path segment that nothing here fills in, so a caller has to
	 * substitute the user's identifier before requesting it.
	 */
	public static String UserDetails = "https://housing-app.example/api/v1.0/users/:id";
	public static String OSList = "https://housing-app.example/api/v1.0/os";
	public static String SubsidiariesList = "https://housing-app.example/api/v1.0/subsidiaries";
	public static String AuthProviders = "https://housing-app.example/api/v1.0/auth_providers";
	public static String NewsList = "https://housing-app.example/api/v1.0/news";
	public static String Projects = "https://housing-app.example/api/v1.0/projects";
	public static String Reports = "https://housing-app.example/api/v1.0/reports";
	public static String Branches = "https://housing-app.example/api/v1.0/branches";
	public static String FAQ = "https://housing-app.example/api/v1.0/faqs";
	public static String SPNB_BANNER = "http://housing-app.example/assets/images/subsidiaries/banner.jpg";
	public static String SalaryRange = "https://housing-app.example/api/v1.0/users/salary_range";

}
