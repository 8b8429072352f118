/*
 * Builds Firebase Dynamic Links from settings held in static fields, reads the link that opened
 * the app, and runs the app-invite flow. Initialize and the Set methods fill the shared fields,
 * which stay set across builds until Clear or another call replaces them. MakeDL turns them into
 * one DynamicLink builder. GetLongDynamicLink returns its URI directly, while GetShortDynamicLink
 * and ReceivedFirebaseDynamicLinks answer later through Core.sendMsg. InviteSMSorEmail starts the
 * invite screen with REQUEST_INVITE, and ResultInviteSMSorEmail handles the result that carries
 * that code.
 */
package com.zalsavik.h5.Firebase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.zalsavik.h5.Core;
import com.zalsavik.h5.H5Activity;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DLinks
{
	/**
	 * PACKAGE is the first argument of every Core.sendMsg call here, with the callback name such
	 * as onGetShortDynamicLink as the second. TAG only labels log output.
	 */
	private static final String PACKAGE = "H5.Firebase.DLinks";
	private static final String TAG = "H5 DynamicLinks";

	/**
	 * Request code given to startActivityForResult by InviteSMSorEmail; ResultInviteSMSorEmail
	 * ignores results with any other code.
	 */
	public static final int REQUEST_INVITE = 120;

	/**
	 * For the optional settings below, MakeDL treats an empty string as "not set" and leaves that
	 * option off the link.
	 */
	private static String m_strShortDLinkDomain = "";
	private static String m_strDeepLink= "";
	private static String m_strAosPackageName = "";
	private static String m_strSocialTitle = "";
	private static String m_strSocialDescription = "";
	private static String m_strSocialImageLink = "";

	private static String m_strAosFallbackURL = "";
	private static String m_strIosFallbackURL = "";
	/**
	 * Always passed to the Android parameters, so with the default 0 the link still carries a
	 * minimum version of 0.
	 */
	private static int m_nAosMinVersion = 0;
	private static String m_strIosMinVersion = "";
	private static String m_strIosBunddleID = "";
	private static String m_strIosAppID = "";
	private static String m_strIosCustomURI = "";

	private static String m_strUtmSource = "";
	private static String m_strUtmMedium = "";
	private static String m_strUtmCampaign = "";
	private static String m_strUtmTerm = "";
	private static String m_strUtmContent = "";

	/**
	 * Resets every setting to its empty or zero default, so the next build starts with no Android,
	 * iOS, social or campaign options carried over.
	 */
	public static void Clear()
	{
		m_strShortDLinkDomain = "";
		m_strDeepLink = "";
		m_strSocialTitle = "";
		m_strSocialDescription = "";
		m_strSocialImageLink = "";
		m_strAosPackageName = "";
		m_strAosFallbackURL = "";
		m_strIosFallbackURL = "";
		m_nAosMinVersion = 0;
		m_strIosMinVersion = "";
		m_strIosBunddleID = "";
		m_strIosAppID = "";
		m_strIosCustomURI = "";
		m_strUtmSource = "";
		m_strUtmMedium = "";
		m_strUtmCampaign = "";
		m_strUtmTerm = "";
		m_strUtmContent = "";
	}

	/**
	 * Sets the six values MakeDL requires; the optional iOS, fallback and campaign values are left
	 * as they were.
	 */
	public static void Initialize( 
		String DynamicLinkDomain, 
		String DeepLink, 
		String AosPackageName, 
		String SocialTitle, 
		String SocialDescription, 
		String SocialImageLink )
	{
		m_strShortDLinkDomain = DynamicLinkDomain;
		m_strDeepLink = DeepLink;
		m_strAosPackageName = AosPackageName;
		m_strSocialTitle = SocialTitle;
		m_strSocialDescription = SocialDescription;
		m_strSocialImageLink = SocialImageLink;
	}

	/**
	 * MakeDL calls length() on the optional string fields, so these setters expect non-null text;
	 * an empty string leaves the option out.
	 */
	public static void SetAosFallbackURL(String value)
	{
		m_strAosFallbackURL = value;
	}

	public static void SetAosMinVersion(int value)
	{
		m_nAosMinVersion = value;
	}

	public static void SetIosFallbackURL(String value)
	{
		m_strIosFallbackURL = value;
	}

	public static void SetIosMinVersion(String value)
	{
		m_strIosMinVersion = value;
	}

	public static void SetIosBunddleID(String value)
	{
		m_strIosBunddleID = value;
	}

	public static void SetIosAppID(String value)
	{
		m_strIosAppID = value;
	}
	
	public static void SetIosCustomURI(String value)
	{
		m_strIosCustomURI = value;
	}

	public static void SetUtmSource(String value)
	{
		m_strUtmSource = value;
	}

	public static void SetUtmMedium(String value)
	{
		m_strUtmMedium = value;
	}

	public static void SetUtmCampaign(String value)
	{
		m_strUtmCampaign = value;
	}

	public static void SetUtmTerm(String value)
	{
		m_strUtmTerm = value;
	}

	public static void SetUtmContent(String value)
	{
		m_strUtmContent = value;
	}

	/**
	 * Builds the long link locally with no network request, returning its text, or null when
	 * MakeDL could not make a builder.
	 */
	public static String GetLongDynamicLink()
	{
		DynamicLink.Builder builder = MakeDL();
		if( null == builder )
		{
			Log.e(TAG, "DLinks::GetLongDynamicLink Error!!");
			return null;
		}
		else
		{
			Uri dynamicLinkUri = builder.buildDynamicLink().getUri();
			Log.d(TAG, "DLinks::GetLongDynamicLink : " + dynamicLinkUri);
			return dynamicLinkUri.toString();
		}
	}

	/**
	 * Returns true once the short-link request has started, not when it succeeds. The result
	 * arrives later as onGetShortDynamicLink, with the quoted short link on success or null on
	 * failure.
	 */
	public static boolean GetShortDynamicLink()
	{
		DynamicLink.Builder builder = MakeDL();
		if( null == builder )
		{
			return false;
		}
		else
		{
			builder.buildShortDynamicLink().addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() 
			{
				@Override
				public void onComplete(@NonNull Task<ShortDynamicLink> task) 
				{
					if (task.isSuccessful()) 
					{
						Uri shortLink = task.getResult().getShortLink();
						// The preview link is only logged, never passed on.
						Uri flowchartLink = task.getResult().getPreviewLink();
						Log.d(TAG, "DLinks::GetShortDynamicLink : " + shortLink);
						Log.d(TAG, "DLinks::GetShortDynamicLink : " + flowchartLink);
						// toJsStringLiteral escapes backslashes, quotes and line breaks, so the
						// link can safely sit inside the single quotes added here.
						Core.sendMsg(PACKAGE, "onGetShortDynamicLink", "'" + Database.toJsStringLiteral( shortLink.toString() ) + "'");
					}
					else
					{
						//Fail!!
						Log.e(TAG, "DLinks::GetShortDynamicLink Error!! : " + task.getException());
						Core.sendMsg(PACKAGE, "onGetShortDynamicLink", null);
					}
				}
			});
			return true;
		}
	}

	/**
	 * Returns null when any of the six values from Initialize is null, which happens only if
	 * Initialize was given a null. The empty defaults from the field initializers and Clear pass
	 * this check.
	 */
	private static DynamicLink.Builder MakeDL()
	{
		DynamicLink.Builder builder = null;
		if( null == m_strShortDLinkDomain || 
			null == m_strDeepLink || 
			null == m_strAosPackageName || 
			null == m_strSocialTitle || 
			null == m_strSocialDescription || 
			null == m_strSocialImageLink )
		{
			Log.e(TAG, "DLinks::MakeDL Error!! not enough arguments");
			return builder;
		}
		
		// Create the dynamic link.
		DynamicLink.AndroidParameters.Builder aosBuilder = new DynamicLink.AndroidParameters.Builder(m_strAosPackageName);
		aosBuilder.setMinimumVersion( m_nAosMinVersion );
		// The fallback URL is set only when non-empty; otherwise the Android parameters carry just
		// the package name and minimum version.
		if( 0 < m_strAosFallbackURL.length() )
		{
			aosBuilder.setFallbackUrl( Uri.parse( m_strAosFallbackURL ) );
		}

		DynamicLink.IosParameters.Builder iosBuilder = null;
		// iOS parameters exist only when a bundle ID is set, so every other iOS setting is ignored
		// without one.
		if( 0 < m_strIosBunddleID.length() )
		{
			iosBuilder = new DynamicLink.IosParameters.Builder(m_strIosBunddleID);
			if( 0 < m_strIosBunddleID.length() )
			{
				// The iPad bundle ID is given the same value as the iPhone bundle ID.
				iosBuilder.setIpadBundleId(m_strIosBunddleID);
			}
			if( 0 < m_strIosFallbackURL.length() )
			{
				iosBuilder.setFallbackUrl( Uri.parse( m_strIosFallbackURL ) );
			}
			if( 0 < m_strIosMinVersion.length() )
			{
				iosBuilder.setMinimumVersion( m_strIosMinVersion );
			}
			if( 0 < m_strIosAppID.length() )
			{
				iosBuilder.setAppStoreId( m_strIosAppID );
			}
			if( 0 < m_strIosCustomURI.length() )
			{
				iosBuilder.setCustomScheme( m_strIosCustomURI );
			}
		}

		// Social and analytics parameters are always attached, even when every field is empty and
		// the built objects hold no values.
		DynamicLink.SocialMetaTagParameters.Builder socialBuilder = new DynamicLink.SocialMetaTagParameters.Builder();
		if( 0 < m_strSocialTitle.length() )
		{
			socialBuilder.setTitle( m_strSocialTitle );
		}
		if( 0 < m_strSocialDescription.length() )
		{
			socialBuilder.setDescription( m_strSocialDescription );
		}
		if( 0 < m_strSocialImageLink.length() )
		{
			socialBuilder.setImageUrl( Uri.parse( m_strSocialImageLink ) );
		}

		DynamicLink.GoogleAnalyticsParameters.Builder googleBuilder = new DynamicLink.GoogleAnalyticsParameters.Builder();
		if( 0 < m_strUtmSource.length() )
		{
			googleBuilder.setSource( m_strUtmSource );
		}
		if( 0 < m_strUtmMedium.length() )
		{
			googleBuilder.setMedium( m_strUtmMedium );
		}
		if( 0 < m_strUtmCampaign.length() )
		{
			googleBuilder.setCampaign( m_strUtmCampaign );
		}
		if( 0 < m_strUtmTerm.length() )
		{
			googleBuilder.setTerm( m_strUtmTerm );
		}
		if( 0 < m_strUtmContent.length() )
		{
			googleBuilder.setContent( m_strUtmContent );
		}

		// Combines the deep link, domain and parameter sets. The iOS parameters are added
		// afterwards only if they were built above.
		builder = FirebaseDynamicLinks.getInstance().createDynamicLink()
			.setLink(Uri.parse(m_strDeepLink))
			.setDynamicLinkDomain(m_strShortDLinkDomain)
			.setAndroidParameters( aosBuilder.build() )
			.setSocialMetaTagParameters( socialBuilder.build() )
			.setGoogleAnalyticsParameters( googleBuilder.build() );
		if( null != iosBuilder )
		{
			builder.setIosParameters( iosBuilder.build() );
		}
		
		return builder;
	}

	/**
	 * Reads the dynamic link from the intent of the activity returned by H5Activity.getContext(),
	 * which must be an H5Activity because of the cast. Every outcome, including failure, ends in
	 * exactly one onReceivedFirebaseDynamicLinks message.
	 */
	public static void ReceivedFirebaseDynamicLinks()
	{
		FirebaseDynamicLinks.getInstance()
			.getDynamicLink(((H5Activity)H5Activity.getContext()).getIntent())
			.addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() 
			{
				@Override
				public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) 
				{
					// Get deep link from result (may be null if no link is found)
					Uri deepLink = null;
					// The result can be null when the intent carried no dynamic link, and that
					// case falls through to the null reply below.
					if (pendingDynamicLinkData != null) 
					{
						deepLink = pendingDynamicLinkData.getLink();
						Log.d(TAG, "getDynamicLink:onSuccess : pendingDynamicLinkData : " + pendingDynamicLinkData.toString() );
					}

					JSONObject jsonValue = new JSONObject();
					if( null != deepLink )
					{
						Set<String> paramList = deepLink.getQueryParameterNames();
						Iterator<String> iter = paramList.iterator();
						while( iter.hasNext() )
						{
							String str = iter.next();
							Log.d(TAG, "getDynamicLink:onSuccess : parameterName : " + str);
							try
							{
								jsonValue.put(str, deepLink.getQueryParameter(str));
							}
							catch(JSONException e)
							{
								Log.e(TAG, "getDynamicLink:onSuccess Json code error key : " + str);
							}
						}
						try
						{
							// Written after the parameters, so a query parameter named longlink is
							// replaced by the full link.
							jsonValue.put("longlink", deepLink.toString());
						}
						catch(JSONException e)
						{
							Log.e(TAG, "getDynamicLink:onSuccess Json code : longlink");
						}
						Log.d(TAG, "getDynamicLink:onSuccess JSON : " + jsonValue.toString() );
						Core.sendMsg(PACKAGE, "onReceivedFirebaseDynamicLinks", "'" + Database.toJsStringLiteral( jsonValue.toString() ) + "'");
					}
					else
					{
						//something went wrong!!
						Log.e(TAG, "getDynamicLink:onSuccess : null == deepLink");
						// A success with no link gets the same null reply as a failure.
						Core.sendMsg(PACKAGE, "onReceivedFirebaseDynamicLinks", null);
					}
				}
			})
			.addOnFailureListener(new OnFailureListener() 
			{
				@Override
				public void onFailure(@NonNull Exception e) 
				{
					Log.e(TAG, "getDynamicLink:onFailure", e);

					Core.sendMsg(PACKAGE, "onReceivedFirebaseDynamicLinks", null);
				}
			});
	}

	/**
	 * Starts the invite screen as a result-returning activity. The outcome comes back through
	 * ResultInviteSMSorEmail only if the activity's result callback forwards its arguments there.
	 */
	public static void InviteSMSorEmail(
		String txtTitle,
		String txtMsg,
		String txtDeepLink,
		String urlImage,
		String txtButtonMsg)
	{
		Intent intent = new AppInviteInvitation.IntentBuilder(txtTitle)
			.setMessage(txtMsg)
			.setDeepLink(Uri.parse(txtDeepLink))
			.setCustomImage(Uri.parse(urlImage))
			.setCallToActionText(txtButtonMsg)
			.build();
		((H5Activity)H5Activity.getContext()).startActivityForResult(intent, REQUEST_INVITE);
	}

	public static void ResultInviteSMSorEmail(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQUEST_INVITE) 
		{
			Log.d(TAG, "ResultInviteSMSorEmail: requestCode: " + requestCode);
			Log.d(TAG, "ResultInviteSMSorEmail: resultCode: " + resultCode);

			// The result code is sent before the RESULT_OK check, so a cancelled invite is
			// reported as well. Sent invitation IDs are only logged.
			Core.sendMsg(PACKAGE, "onInviteSMSorEmail", resultCode);

			if(resultCode == Activity.RESULT_OK ) 
			{
				// Get the invitation IDs of all sent messages
				String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
				for (String id : ids) 
				{
					Log.d(TAG, "ResultInviteSMSorEmail: sent invitation " + id);
				}
			}
		}
	}

	/**
	 * Fills the shared fields with sample values and builds both link forms. The sample values
	 * stay in place after it returns.
	 */
	public static void Test()
	{
		String DynamicLinkDomain = "links.example";
		String DeepLink = "https://play.google.com/store/apps/details?id=com.example.sampleapp";
		String AosPackageName = "com.example.sampleapp";
		String SocialTitle = "social title";
		String SocialDescription = "social description";
		String SocialImageLink = "https://images.example/social.png";
		Initialize( DynamicLinkDomain, DeepLink, AosPackageName, SocialTitle, SocialDescription, SocialImageLink );
		SetUtmSource( "utm-source" );
		SetUtmMedium( "utm-medium" );
		SetUtmTerm( "utm-term" );
		SetUtmCampaign( "utm-campaign" );
		SetUtmContent( "utm-content" );
		GetLongDynamicLink();
		GetShortDynamicLink();
	}

	public static void Test_Invite()
	{
		InviteSMSorEmail( "invite title", "invite message", "https://links.example/invite", "https://images.example/invite.png", "invite" );
	}
}
