/*
 * Builds GET requests for the advert endpoints and passes them, along with image loading calls, to
 * MDLHttpReqHelper. Each advert request carries clientType from ConstantValues.APP_ID and a fixed
 * systemType of 0. generateGetRequest adds the static mToken as a 'token' parameter when it is
 * set.
 */
package com.torbenor.sppiano.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.torbenor.sppiano.application.SpApplication;
import com.torbenor.sppiano.helper.network.MDLHttpReqHandler;
import com.torbenor.sppiano.helper.network.MDLHttpReqHelper;

import java.util.HashMap;

public class NetworkManager {
	
	private static NetworkManager s_Manager = null;
	public static String mToken = null;

	private String mServer;
	
	/**
	 * The server URL is read once here, so a later change to SpApplication.ServerURL is not seen
	 * by an existing instance.
	 */
	public NetworkManager () {
		mServer = SpApplication.ServerURL;
	}
	
	public static synchronized NetworkManager getInstance() {
		
		if ( s_Manager == null ){
			s_Manager = new NetworkManager();
		}
		
		return s_Manager;
	}



	private void generateGetRequest(String api, HashMap<String, String> pars, MDLHttpReqHandler hndl) {
		// A null or empty token adds nothing. Otherwise the caller's own map gets the 'token'
		// entry, or a new map is made when none was given.
		if(mToken != null && mToken.length() > 0) {
			if (pars == null) {
				pars = new HashMap<String, String>();
			}
			pars.put("token", mToken);
		}
		
		MDLHttpReqHelper.getInstance().sendGetRequest(mServer, api, pars, hndl);
		
	}

	/**
	 * 获取弹窗广告信息
	 */
	public void getActivityAdvert(int activityType, MDLHttpReqHandler hndl){
		final String api = "v1/advert/getActivityAdvert";
		HashMap<String, String> pars = new HashMap<String, String>();
		pars.put("clientType", ConstantValues.APP_ID);
		//系统类型写死
		pars.put("systemType", 0 + "");
		pars.put("type", activityType + "");

        generateGetRequest(api, pars, hndl);
	}

	/**
	 * 点击广告上报
	 */
	public void recordClickAdvert(String datasId,MDLHttpReqHandler hndl){
		final String api = "v1/advert/clickAdvert";

		HashMap<String, String> pars = new HashMap<String, String>();
		pars.put("id", datasId);
		pars.put("clientType", ConstantValues.APP_ID);
		//系统类型写死
		pars.put("systemType",0 + "");
		generateGetRequest(api, pars, hndl);
	}

	public Bitmap loadBitmap(String imagePath) {
		return MDLHttpReqHelper.getInstance().loadBitmap(imagePath);
	}

	public String loadImageUrl (Context context, String imageUrl, String folder) {
		return MDLHttpReqHelper.getInstance().loadImageUrl(context, imageUrl, folder);
	}

}
