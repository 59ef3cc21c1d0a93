/*
 * Holds six service base URLs, read from the domain configuration into a lazily created singleton,
 * with a built-in default for any key that has no value. The static getters go through
 * getInstance, so the first access performs the read; initDomains only forces that read to happen
 * early. initDomainToggle can be called again to reload all six values on the existing instance.
 */
package com.sohu.sohucinema.system;

public class Domains {
	
	private static final String TAG = Domains.class.getSimpleName();
	
	private String api_film_domian;
	private String api_store_domian;
	private String m_passport;
	private String user_registration;
	private String sohu_h5;
	private String sohu_push;
	
	private static Domains instance;
	/**
	 * Not synchronized; the instance is built on the first call, and its constructor fills every
	 * field before it is returned.
	 */
	public static Domains getInstance() {
		if(instance == null) {
			instance = new Domains();
		}
		return instance;
	}
	
	private Domains() {
		initDomainToggle();
	}

	
	/**
	* <p>Title: initDomainToggle</p>
	* <p>Description: 从域名配置里更新域名</p>
	 */
	public void initDomainToggle() {
		// The second argument is the fallback used when the domain config has no value for the
		// key.
		api_film_domian = PropertiesHelper.getDomainValue(PropertiesHelper.API_FILM_DOMIAN, "http://api.film.example");
		api_store_domian = PropertiesHelper.getDomainValue(PropertiesHelper.API_STORE_DOMIAN, "https://api.store.example");
		m_passport = PropertiesHelper.getDomainValue(PropertiesHelper.M_PASSPORT, "https://m.passport.example");
		user_registration = PropertiesHelper.getDomainValue(PropertiesHelper.USER_REGISTRATION, "http://tv.example");
		sohu_h5 = PropertiesHelper.getDomainValue(PropertiesHelper.SOHU_H5, "http://h5.store.example");
		sohu_push = PropertiesHelper.getDomainValue(PropertiesHelper.SOHU_PUSH, "http://push.film.example");
	}
	
	
	public static void initDomains() {
		// Called for its side effect only: it creates the singleton and reads the domains.
		getInstance();
	}
	
	
	public static String getApi_film_domian() {
		// Every getter returns the value loaded by the most recent initDomainToggle call.
		return getInstance().api_film_domian;
	}
	public static String getApi_store_domian() {
		return getInstance().api_store_domian;
	}
	public static String getM_passport() {
		return getInstance().m_passport;
	}
	public static String getUser_registration() {
		return getInstance().user_registration;
	}
	public static String getSohu_h5() {
		return getInstance().sohu_h5;
	}

	public static String getSohu_push() {
		return getInstance().sohu_push;
	}
	
}
