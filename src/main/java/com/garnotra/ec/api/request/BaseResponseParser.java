/*
 * Base for the response parsers. It holds the settings session obtained at construction and offers
 * two ways to turn an error into an ApiResponse for a JsonResultCallback. It also has session and
 * error hooks that do nothing here, plus helpers that read child objects or arrays without
 * throwing and wrap a result in a success envelope.
 */
package com.garnotra.ec.api.request;

import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.prefs.SettingsManager;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.response.ApiResponse;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponseParser {
  private static final String TAG = "BaseResponseParser";
  /**
   * Set once in the constructor from the shared session; subclasses read stored app values from
   * it.
   */
  protected SettingsManager configStore;

  public BaseResponseParser() {
    this.configStore = ServiceFactory.obtainSession( Cafe24SharedManager.getInstance() );
  }

  public void sendError( int errorCode, String message, ApiClient.JsonResultCallback callback ) {
    if( callback != null ) {
      ApiResponse error = new ApiResponse();
      error.setStatusCode(errorCode);
      // The numeric code doubles as the title, e.g. 404 gives title "404". With a null callback
      // the error is dropped.
      error.setTitle(String.valueOf(errorCode));
      error.setMessage(message);
      callback.onError(error);
    }
  }

  public void sendError( int httpStatusCode, String comment, String message, ApiClient.JsonResultCallback callback ) {
    if( callback != null ) {
      ApiResponse error = new ApiResponse();
      error.setStatusCode(httpStatusCode);
      // Takes the title separately instead of deriving it from the code.
      error.setTitle(comment);
      error.setMessage(message);
      callback.onError(error);
    }
  }


  /**
   * Session check on a raw login body; the login parser overrides it. Reports nothing here.
   */
  public boolean checkSession( String response, ApiClient.ResultCallback callback ) {
    return false;
  }

  public boolean checkLoginSession( String response, ApiClient.ResultCallback callback ) {
    return false;
  }

  /**
   * Error path of the parsers that fall back to a backup response; they override it. Reports
   * nothing here.
   */
  public boolean handleError( String bakResponse, boolean isBak, ApiClient.JsonResultCallback callback, JSONObject jsonResponse ) {
    return false;
  }

  protected JSONObject getJsonObject( JSONObject parent, String identifier ) {
    // Returns null, after printing the stack trace, when the key is missing or not an object; a
    // null parent returns null without a lookup.
    JSONObject result = null;

    if( parent != null ) {
      try {
        result = parent.getJSONObject( identifier );
      }
      catch( JSONException e ) {
        e.printStackTrace();
      }
    }

    return result;
  }

  protected JSONArray getJsonArray( JSONObject parent, String identifier ) {
    // Same contract as getJsonObject, for arrays.
    JSONArray result = null;

    if( parent != null ) {
      try {
        result = parent.getJSONArray( identifier );
      }
      catch( JSONException e ) {
        e.printStackTrace();
      }
    }

    return result;
  }


  protected JSONObject wrapResponse( Object result ) {
    // Produces {"meta":{"code":200},"response":{"code":200,"result":...}}, and returns null for
    // null input. Any input that is not a JSONObject is cast to JSONArray before the try block, so
    // another type throws ClassCastException to the caller.
    JSONObject obj = null;

    if( result != null ) {
      JSONObject resultObj   = null;
      JSONArray  resultArray = null;

      if( result instanceof JSONObject )
        resultObj = (JSONObject)result;
      else
        resultArray = (JSONArray)result;


      try {
        JSONObject meta = new JSONObject();
        meta.put( "code", HttpURLConnection.HTTP_OK );        // 200

        JSONObject response = new JSONObject();
        response.put( "code", HttpURLConnection.HTTP_OK );   // 200

        if( resultObj != null )
          response.put( "result", resultObj );
        else
          response.put( "result", resultArray );

        obj = new JSONObject();
        obj.put( "meta", meta );
        obj.put( "response", response );
      }
      catch( Exception e ) {}
    }

    return obj;
  }
}
