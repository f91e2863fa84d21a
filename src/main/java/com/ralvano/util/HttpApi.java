/*
 * Wraps a server's HTTP API in static request methods: each joins SERVER_ADDRESS and a command
 * path, posts multipart string fields with Apache HttpClient and, on status 200, reads the body
 * and parses it with org.json into lists or objects the caller passes in. Each request method
 * retries up to ConstantUtil.RETRY_TIME times, sleeping RETRY_INTERVAL ms after each failed
 * attempt, and reports the outcome as 1/0 or true/false. Network and parse exceptions are caught
 * inside the loop rather than thrown. Several list replies share one layout: an array whose
 * element 0 holds a "count" string that is itself JSON, followed by count entries under keys msgN
 * or fileN, each a JSON string parsed a second time.
 */
package com.ralvano.util;

import com.ralvano.data.ImageGrade;
import com.ralvano.data.ImageStyle;
import com.ralvano.data.MMMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static; each request method blocks its caller for the whole retry loop, up to
 * RETRY_TIME attempts with a RETRY_INTERVAL sleep after each failed one.
 */
public class HttpApi {
	// Base URL; the system property o2mm.server points it at another server
	static private String SERVER_ADDRESS = System.getProperty("o2mm.server", ConstantUtil.SERVER_URL);
	
	// User
	static private String USER_LOGIN_CMD = "api/user/login";
	static private String USER_REGISTER_CMD = "api/user/register";
	
	// MSG
	static private String MSG_GET_N_CMD = "api/msg/getnmsgbyid";
	/**
	 * Page size sent as the count field by fetchWeiBoListByID, so each call asks the server for 5
	 * messages.
	 */
	static private int MSG_GET_N_COUNT = 5;
	static private String MSG_GET_NEW_CMD = "api/msg/getallnewmsgbyid";
	
	//FILE
	static public String GET_FILE_CMD = "api/msg/getfile";
	
	//FAVORATE
	static public String GET_FAV_CMD = "api/user/getfav";
	static public String ADD_FAV_CMD = "api/user/addfav";
	static public String RM_FAV_CMD = "api/user/rmfav";
	static public String GET_FAV_THUMB_CMD = "api/file/getfavthumb";
	
	//GRADE
	static public String GRADE_IMAGE_CMD = "api/user/grade";
	static public String GET_GRADE_CMD = "api/user/getgrade";
	
	//IMAGE INFO
	static public String GET_IMAGE_INFO_CMD = "api/file/getinfo";
	static public String GET_RANK_LIST_CMD = "api/file/getranklist";

	// Server response codes
	static public int REGISTER_RESPONSE_BASE = 700;
	/**
	 * Status 700 means the id is already registered; RegisterToServer accepts it like 200, so
	 * registering an existing id returns 1.
	 */
	static public int REGISTER_ID_ALREADY_EXIST = REGISTER_RESPONSE_BASE;
	
	/**
	 * Login codes sit 10 above the register base: 710 unknown id, 711 bad password, 712 inactive
	 * token, 713 bad password or token.
	 */
	static public int LOGIN_RESPONSE_BASE = REGISTER_RESPONSE_BASE+10;
	static public int LOGIN_ID_NOT_EXIST = LOGIN_RESPONSE_BASE;	
	static public int LOGIN_PSW_INVALID = LOGIN_RESPONSE_BASE + 1;	
	static public int LOGIN_TOKEN_INACTIVE = LOGIN_RESPONSE_BASE + 2;	
	static public int LOGIN_PSW_OR_TOKEN_INVALID = LOGIN_RESPONSE_BASE + 3;	

	
	/**
	 * Builds a fresh client on every call, with connect timeout REQUEST_TIMEOUT and socket read
	 * timeout SO_TIMEOUT from ConstantUtil; methods that keep one client across retries reuse its
	 * connection, which is why they consume a refused reply's body before the next attempt.
	 */
	public static HttpClient getHttpClient() {
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				ConstantUtil.REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, ConstantUtil.SO_TIMEOUT);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		return client;

	}
	
	//Login
	@SuppressWarnings("unused")
	private static String GenLoginCMDWithPSW(){
		// Both login builders return the same URL, SERVER_ADDRESS followed by /api/user/login;
		// nothing here tells the password form from the token form.
		String result = SERVER_ADDRESS+"/"+USER_LOGIN_CMD;
		
		return result;
	}
	@SuppressWarnings("unused")
	private static String GenLoginCMDWithToken(){
		String result = SERVER_ADDRESS+"/"+USER_LOGIN_CMD;
		
		return result;
	}

	
	//Register
	private static String GenRegisterCMD(){
		// Every Gen…CMD method joins SERVER_ADDRESS, a slash and one command path, so a
		// SERVER_ADDRESS that ends in a slash yields a double slash in the URL.
		String result = SERVER_ADDRESS+"/"+USER_REGISTER_CMD;
		
		return result;
	}
	/**
	 * Registers id with password psw and returns 1 when the server answers 200 or
	 * REGISTER_ID_ALREADY_EXIST, else 0 once all attempts are spent; the reply body is never read.
	 */
	public static int RegisterToServer(String id, String psw) {

		int result = 0;
		// Each attempt builds its own client, so an unread reply from the previous attempt does
		// not hold the next one's connection.
		for(int i=0; i<ConstantUtil.RETRY_TIME; i++)
		{
			try {
				String cmd = GenRegisterCMD();
				HttpClient httpClient = HttpApi.getHttpClient();
				HttpPost httppost = new HttpPost(cmd);
		        MultipartEntity entity = new MultipartEntity();
		        entity.addPart("username", new StringBody(id));
		        entity.addPart("password", new StringBody(psw));
		        httppost.setEntity(entity);
	
				HttpResponse response = httpClient.execute(httppost);
	
				int responseCode = response.getStatusLine().getStatusCode();
				CustomDebug.CustomLogLow("RegisterToServer", "" + responseCode);
	
				// Example: a 700 reply on the first attempt returns 1 at once; a 500 reply sets 0,
				// sleeps and tries again, so with RETRY_TIME of 3 three 500 replies end in 0.
				if (responseCode == 200 || responseCode == HttpApi.REGISTER_ID_ALREADY_EXIST) {
					result = 1;
					return result;

				} else {
					result = 0;
				}
				
				
			} catch (MalformedURLException e) {
				// These exceptions are logged and the loop moves on to the sleep and the next
				// attempt; neither reaches the caller.
				CustomDebug.CustomLogLow("sb", "MalformedURLException");
				e.printStackTrace();
				
			} catch (IOException e) {
				CustomDebug.CustomLogLow("sb", "IOException");
				e.printStackTrace();
				
			}
			// Retry for certain time after sleep
			try {
				// The sleep follows every failed attempt, the last included, so a total failure
				// takes about RETRY_TIME times RETRY_INTERVAL ms plus the request timeouts. An
				// interrupt is swallowed: the loop carries on, and since sleep clears the
				// interrupt flag when it throws, the caller cannot see it.
				long sleepMillis = ConstantUtil.RETRY_INTERVAL;
				CustomDebug.CustomLogLow("RegisterToServer", "Sleeping " + sleepMillis + " millisecs for next retry.");
				Thread.sleep(sleepMillis);
			}
			catch (InterruptedException interruptedException) {
				// Do nothing.
			}	
		}
		
		return result;
	}

	//Get message by ID
	private static String GenGetNMsgCMD(){
    	String result = SERVER_ADDRESS+"/"+MSG_GET_N_CMD;
    	
    	return result;
    }
	
    /**
     * Loads the next page of messages after the last one in weiboList and appends them in reply
     * order. The cursor is the last element's id and time; an empty list sends time "0" and an
     * empty lastid. Returns 1 after a 200 reply parses, else 0.
     */
    public static int fetchWeiBoListByID(ArrayList<MMMessage> weiboList, int oldmessageCount) {
        String cmd = GenGetNMsgCMD();
        int result = 0;
        String lastid = "";
        Long time = 0L;
        if(weiboList.size()!=0){
        	 int num = weiboList.size();
        	 // Example: with 12 messages held, element 11 is the cursor and its id and time go out
        	 // as lastid and time.
        	 lastid = weiboList.get(num - 1).getId();
        	 time = weiboList.get(num - 1).getTime().getTime();
        }


        // One client and one POST serve all attempts; only the entity is replaced, so each retry
        // resends the same cursor and count.
        HttpClient httpclient = HttpApi.getHttpClient();
        HttpPost httppost = new HttpPost(cmd);
        
		for(int j=0; j<ConstantUtil.RETRY_TIME; j++)
		{
        try {
            MultipartEntity entity = new MultipartEntity();
            // The time travels as the decimal string of the long, e.g. 0 becomes "0".
            entity.addPart("time", new StringBody(time.toString()));
            entity.addPart("lastid", new StringBody(lastid));
            entity.addPart("count", new StringBody(MSG_GET_N_COUNT+""));

            httppost.setEntity(entity);
            HttpResponse response = httpclient.execute(httppost);

            // Only status 200 is parsed; any other status falls through to consume the body and
            // retry.
            if (200 == response.getStatusLine().getStatusCode()) {
                StringBuilder builder = new StringBuilder();
                // The body is decoded with the platform default charset; readLine drops line
                // breaks, so a multi-line reply is joined into one line before parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = reader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = reader.readLine();
                }

                CustomDebug.CustomLogLow("cat", ">>>>>>"+builder.toString());

                // Expected reply: {"msg":{"msglist":[...]}} where element 0 carries a "count"
                // string holding more JSON and elements 1..count each carry a msgN string holding
                // one message, so each of those strings is parsed a second time.
                JSONObject jsnBuilder = new JSONObject(builder.toString());
                JSONObject jso = jsnBuilder.getJSONObject("msg");
                JSONArray jsa = jso.getJSONArray("msglist");

                jso = (JSONObject) jsa.opt(0);
                String strCount = jso.getString("count");

                jso = new JSONObject(strCount);
                // getInt accepts the count as a number or a numeric string, so "3" and 3 both give
                // 3. The reply's result field is read here, yet a reply that parses fully returns
                // 1 at the end.
                int count = jso.getInt("count");
                result = jso.getInt("result");

                int userChanged = 0;
                if(userChanged == 1){
                	weiboList.clear();
                }
                CustomDebug.CustomLogLow("fetchWeiBoList count", count+"");
                // Element i holds key msg(i-1): with count 3 the loop reads elements 1, 2 and 3
                // under msg0, msg1 and msg2. The array must hold at least count+1 elements, since
                // opt gives null past its end and getString on that null throws a
                // NullPointerException that no catch here handles.
                for (int i = 1; i <= count; ++i) {
                    jso = (JSONObject) jsa.opt(i);

                    String strMSG = jso.getString("msg" + (i - 1));
                    jso = new JSONObject(strMSG);

                    MMMessage wb=new MMMessage();
                    // Each message fills itself from its JSON through parseJsonFetchInfo before it
                    // is appended at the end of the list.
                    wb.parseJsonFetchInfo(jso);

                    weiboList.add(wb);
                }

                result = 1;
                return result;
            }
            response.getEntity().consumeContent(); // a refused reply frees the connection for the next try
        } catch (ClientProtocolException e) {
            // ClientProtocolException and IOException only print a stack trace and leave result as
            // it was, so the loop sleeps and retries.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            result = 0; // a reply that does not parse is no success
            CustomDebug.CustomLogLow("JSONException",e.toString());
        }
        
      // Retry for certain time after sleep
      		try {
      			long sleepMillis = ConstantUtil.RETRY_INTERVAL;
      			CustomDebug.CustomLogLow("RegisterToServer", "Sleeping " + sleepMillis + " millisecs for next retry.");
      			Thread.sleep(sleepMillis);
      		}
      		catch (InterruptedException interruptedException) {
      			// Do nothing.
      		}
		}
        // Reached only when every attempt failed, and result is then 0.
        return result;
    }
    
    //Get all message by ID
    private static String GenGetNewMsgCMD(){
    	String result = SERVER_ADDRESS+"/"+MSG_GET_NEW_CMD;
    	return result;
    }

	/**
	 * Asks the server for new messages relative to the first entry of weiboList, sending its id as
	 * currid (an empty string for an empty list), and inserts them at the front. Returns 1 after a
	 * 200 reply, else 0.
	 */
	public static int updateWeiboList(ArrayList<MMMessage> weiboList) {

		String cmd = GenGetNewMsgCMD();
		int result = 0;

		// The first element is the cursor here, where fetchWeiBoListByID uses the last.
		String currid = "";
		if (weiboList.size() > 0) {
			MMMessage temp_wb = weiboList.get(0);
			currid = temp_wb.getId();
		}

		HttpClient httpclient = HttpApi.getHttpClient();
		HttpPost httppost = new HttpPost(cmd);

		CustomDebug.CustomLogLow("cat", ">>>>>>" + cmd);

		for(int i=0; i<ConstantUtil.RETRY_TIME; i++)
		{
			try {
				MultipartEntity entity = new MultipartEntity();
				entity.addPart("currid", new StringBody(currid));

				httppost.setEntity(entity);

				HttpResponse response = httpclient.execute(httppost);
				if (200 == response.getStatusLine().getStatusCode()) {

					// result becomes 1 before the body is read: a JSONException resets it to 0,
					// but an IOException while reading leaves it at 1, and the check before the
					// sleep then ends the loop and returns 1.
					result = 1;

					StringBuilder builder = new StringBuilder();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(response.getEntity().getContent()));
					String line = reader.readLine();
					while (line != null) {
						builder.append(line);
						line = reader.readLine();
					}

					CustomDebug.CustomLogLow("cat", ">>>>>>" + builder.toString());

					// {"msg":{"msglist":[{"count":"{"count":"3"}"},{"msg0":"{"info":"","type":"0","title":"test","fileID":"fc9bc498-5bf5-4c66-86fd-00d229a0932a","id":"0F964F44-BE9A-402C-9534-A172ACACBE77","time":"2014-04-09T18:54:22+0800"}"},{"msg1":"{"info":"","type":"0","title":"test","fileID":"fc9bc498-5bf5-4c66-86fd-00d229a0932a","id":"0F964F44-BE9A-402C-9534-A172ACACBE77","time":"2014-04-09T18:52:13+0800"}"},{"msg2":"{"info":"","type":"0","title":"test","fileID":"fc9bc498-5bf5-4c66-86fd-00d229a0932a","id":"589BBD6D-A54D-4C14-81C7-5BFCD9C9FEB0","time":"2014-04-09T18:50:23+0800"}"}]}}

					JSONObject jsnBuilder = new JSONObject(builder.toString());
					JSONObject jso = jsnBuilder.getJSONObject("msg");
					JSONArray jsa = jso.getJSONArray("msglist");

					jso = (JSONObject) jsa.opt(0);
					String strCount = jso.getString("count");

					jso = new JSONObject(strCount);
					int count = jso.getInt("count");

					CustomDebug.CustomLogLow("fetchWeiBoList count", count + "");
					// Example: list [A, B] and count 2 with msg0 X and msg1 Y insert X at index 0
					// and Y at index 1, giving [X, Y, A, B].
					for (int i_add = 1; i_add <= count; ++i_add) {
						jso = (JSONObject) jsa.opt(i_add);

						String strMSG = jso.getString("msg" + (i_add - 1));
						jso = new JSONObject(strMSG);

						MMMessage wb = new MMMessage();
						wb.parseJsonFetchInfo(jso);

						// New messages go in front of the old ones, in the server's order.
						weiboList.add(i_add - 1, wb);
					}

					return result;
				}
				response.getEntity().consumeContent(); // a refused reply frees the connection for the next try
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				result = 0; // a reply that does not parse is no success
				CustomDebug.CustomLogLow("JSONException", e.toString());
			}

			// Retry for certain time after sleep
			try {
				long sleepMillis = ConstantUtil.RETRY_INTERVAL;
				CustomDebug.CustomLogLow("updateWeiboList", "Sleeping " + sleepMillis + " millisecs for next retry.");
				// Success paths return earlier, so this break fires only when an IOException
				// followed result = 1; it also skips the sleep.
				if (1 == result)
				{
					break;
				}
				Thread.sleep(sleepMillis);
			} catch (InterruptedException interruptedException) {
				// Do nothing.
			}
		}
		return result;
	}
	
	public static String GenGetFileCMD()
	{
		String result = SERVER_ADDRESS+"/"+GET_FILE_CMD;
		return result;
	}
	/**
	 * Posts fileId as the filename field and, on status 200, returns the response's open content
	 * stream without reading it; the caller reads and closes it, and until then the request's
	 * connection stays in use. Returns null when the reply has no entity or every attempt fails;
	 * ClientProtocolException and IOException are swallowed without logging.
	 */
	public static InputStream getFileStream(String fileId) {

		InputStream returnstream = null;
		String url = GenGetFileCMD();
		CustomDebug.CustomLogLow("getFileStream", url);
		HttpClient httpclient = HttpApi.getHttpClient();

		HttpPost httppost = new HttpPost(url);
		
		// The same client and POST are reused across attempts with a fresh entity each time, so a
		// non-200 reply must be consumed before the next try.
		for(int i=0; i<ConstantUtil.RETRY_TIME; i++){
			try {
					MultipartEntity entity = new MultipartEntity();

					entity.addPart("filename", new StringBody(fileId));
	
					httppost.setEntity(entity);
	
					HttpResponse response = httpclient.execute(httppost);
					if (200 == response.getStatusLine().getStatusCode())
					{
						HttpEntity fileEntity = response.getEntity();
		
						if (fileEntity != null) {
							CustomDebug.CustomLogLow("test_receive_file", fileEntity.getContentType().toString());
							returnstream = fileEntity.getContent();
						}
						// Returns here on any 200, so a 200 with no entity yields null without a
						// retry.
						return returnstream;
						
					}
					
					response.getEntity().consumeContent(); // a refused reply frees the connection for the next try
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				}
			
			// Retry for certain time after sleep
			try {
				long sleepMillis = ConstantUtil.RETRY_INTERVAL;
				CustomDebug.CustomLogLow("RegisterToServer", "Sleeping " + sleepMillis + " millisecs for next retry.");
				Thread.sleep(sleepMillis);
			}
			catch (InterruptedException interruptedException) {
				// Do nothing.
			}
		}
		// Reached only after every attempt failed, so this is null.
		return returnstream;
	}
	
	
	public static String GenGetFavCMD(){
		String result = SERVER_ADDRESS+"/"+GET_FAV_CMD;
		return result;
	}
	/**
	 * Reads the favorites of user useid and appends one ImageStyle(2, id) per id to favlist;
	 * returns 1 after a 200 reply, else 0. The reply is one JSON object whose fav string lists
	 * file ids separated by spaces.
	 */
	public static int fetchFavorateList(ArrayList<ImageStyle> favlist, String useid){
		
		String cmd = GenGetFavCMD();
		int result = 0;
		HttpClient httpclient = HttpApi.getHttpClient();
		HttpPost httppost = new HttpPost(cmd);
        
		for(int i=0; i<ConstantUtil.RETRY_TIME; i++)
		{
        try {
				MultipartEntity entity = new MultipartEntity();
	            entity.addPart("username", new StringBody(useid));
	            httppost.setEntity(entity);
	            HttpResponse response = httpclient.execute(httppost);
		
					if (200 == response.getStatusLine().getStatusCode()) {

						// Set before the body is read, so an IOException during reading leaves 1
						// in place for the final return if later attempts also fail; only a
						// JSONException resets it.
						result = 1;
	
						StringBuilder builder = new StringBuilder();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(response.getEntity().getContent()));
						String line = reader.readLine();
						while (line != null) {
							builder.append(line);
							line = reader.readLine();
						}
	
						CustomDebug.CustomLogLow("cat", ">>>>>>" + builder.toString());
	
						// {"fav": "fc9bc498-5bf5-4c66-86fd-00d229a0932a  cc351efb-e190-4622-96e0-f4150990e2f6 "}
	
						JSONObject jsnBuilder = new JSONObject(builder.toString());
						String listtext = jsnBuilder.getString("fav");
						
						CustomDebug.CustomLogLow("cat", "fetchFavorateList>>>>>>" + listtext);
						
						// trim drops the outer spaces and split(" ") turns a double space into an
						// empty item, which the check below skips: "a  b " gives ["a", "", "b"]
						// and adds a and b. An empty fav string splits to [""] and adds nothing.
						String[] idlist = listtext.trim().split(" ");
						for(String str_id : idlist)
						{
							if(!str_id.equals(""))
							{
								ImageStyle favorateStyle = new ImageStyle(2, str_id);
								favlist.add(favorateStyle);	
								CustomDebug.CustomLogLow("cat", "fetchFavorateList>>>>>>add id = " + str_id);
							}
						}
							
						return result;
					}
					
	            response.getEntity().consumeContent(); // a refused reply frees the connection for the next try
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } catch (JSONException e) {
                result = 0; // a reply that does not parse is no success
                CustomDebug.CustomLogLow("JSONException",e.toString());
            }
	            
           // Retry for certain time after sleep
			try {
				long sleepMillis = ConstantUtil.RETRY_INTERVAL;
				CustomDebug.CustomLogLow("RegisterToServer", "Sleeping " + sleepMillis + " millisecs for next retry.");
				Thread.sleep(sleepMillis);
			}
			catch (InterruptedException interruptedException) {
				// Do nothing.
			}
        }
		return result;
	}
	
	public static String GenAddFavCMD(){
		String result = SERVER_ADDRESS+"/"+ADD_FAV_CMD;
		return result;
	}
	/**
	 * Adds favid to useid's favorites and, on status 200, fills resultStyle from the reply's fav
	 * object; returns true only after a 200 reply. Each attempt builds a new client and request,
	 * so a refused reply's body is left unread rather than consumed.
	 */
	public static boolean AddFav(String useid, String favid, ImageStyle resultStyle){
		boolean result = false;
		String cmd = "";
		
		for(int i=0; i<ConstantUtil.RETRY_TIME; i++)
		{
			try {
				cmd = GenAddFavCMD();
				HttpClient httpClient = HttpApi.getHttpClient();
				HttpPost httppost = new HttpPost(cmd);
		        MultipartEntity entity = new MultipartEntity();
		        entity.addPart("username", new StringBody(useid));
		        entity.addPart("fileid", new StringBody(favid));
		        httppost.setEntity(entity);
	
				HttpResponse response = httpClient.execute(httppost);
	
				if (response.getStatusLine().getStatusCode() == 200) {
			         
					CustomDebug.CustomLogLow("success",cmd);
					// true is set before parsing: a JSONException turns it back to false, while an
					// IOException while reading keeps true for the final return unless a later
					// JSONException resets it.
					result = true;
					StringBuilder builder = new StringBuilder();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(response.getEntity().getContent()));
					String line = reader.readLine();
					while (line != null) {
						builder.append(line);
						line = reader.readLine();
					}
					
					CustomDebug.CustomLogLow("cat", ">>>>>>" + builder.toString());
	
					JSONObject jsnBuilder = new JSONObject(builder.toString());
					JSONObject jso = jsnBuilder.getJSONObject("fav");
					
					// resultStyle is updated in place; the caller's object carries the data and
					// the boolean only reports success.
					resultStyle.parseJsonFetchInfo(jso);
					
					return result;
				}
				
			} catch (MalformedURLException e) {
				CustomDebug.CustomLogLow("sb", "MalformedURLException");
				
			} catch (IOException e) {
				CustomDebug.CustomLogLow("sb", "IOException");
				
			}catch (JSONException e) {
	            result = false; // a reply that does not parse is no success
	            CustomDebug.CustomLogLow("JSONException",e.toString());
	        }
			// Retry for certain time after sleep
			try {
				long sleepMillis = ConstantUtil.RETRY_INTERVAL;
				CustomDebug.CustomLogLow("RegisterToServer", "Sleeping " + sleepMillis + " millisecs for next retry.");
				Thread.sleep(sleepMillis);
			}
			catch (InterruptedException interruptedException) {
				// Do nothing.
			}
		}
		
		return result;
	}
	
	public static String GenRmFavCMD(){
		String result = SERVER_ADDRESS+"/"+RM_FAV_CMD;
		return result;
	}
	/**
	 * Removes favid from useid's favorites; only the status is checked, 200 giving true, and the
	 * reply body is never read. Every failure path sets false, so the final return after all
	 * attempts is false.
	 */
	public static boolean RmFav(String useid, String favid)
	{
		boolean result = false;
		String cmd = "";
		
		for(int i=0; i<ConstantUtil.RETRY_TIME; i++)
		{
			try {
				cmd = GenRmFavCMD();
				HttpClient httpClient = HttpApi.getHttpClient();
				HttpPost httppost = new HttpPost(cmd);
		        MultipartEntity entity = new MultipartEntity();
		        entity.addPart("username", new StringBody(useid));
		        entity.addPart("fileid", new StringBody(favid));
		        httppost.setEntity(entity);
	
				HttpResponse response = httpClient.execute(httppost);
	
				if (response.getStatusLine().getStatusCode() == 200) {
			         
					CustomDebug.CustomLogLow("success",cmd);
					result = true;
					
					return result;
				}
				else
				{
					result = false;
				}
				
				
			} catch (MalformedURLException e) {
				CustomDebug.CustomLogLow("sb", "MalformedURLException");
				result = false;
				
			} catch (IOException e) {
				CustomDebug.CustomLogLow("sb", "IOException");
				result = false;
				
			}
			// Retry for certain time after sleep
			try {
				long sleepMillis = ConstantUtil.RETRY_INTERVAL;
				CustomDebug.CustomLogLow("RegisterToServer", "Sleeping " + sleepMillis + " millisecs for next retry.");
				Thread.sleep(sleepMillis);
			}
			catch (InterruptedException interruptedException) {
				// Do nothing.
			}
		}
		
		return result;
		
	}
	
	public static String GenGetFavThumbCMD(){
		String result = SERVER_ADDRESS+"/"+GET_FAV_THUMB_CMD;
		return result;
	}
	
	/**
	 * Asks for thumbnail info on every file in favArrList and appends one new ImageStyle per
	 * returned fileN entry to favThumbArrList; favArrList itself is only read. Returns 1 after a
	 * 200 reply, else 0.
	 */
	public static int fetchFavorateThumbList(ArrayList<ImageStyle> favArrList, ArrayList<ImageStyle> favThumbArrList, String useid){
		
		String cmd = GenGetFavThumbCMD();
		int result = 0;
		HttpClient httpclient = HttpApi.getHttpClient();
		HttpPost httppost = new HttpPost(cmd);
        
		
		//Combine all the ID together for fetching the thumb.
		String filetxt = "";
		// The ids are joined with a trailing space each: entries a and b give "a b ", and an empty
		// list sends an empty filetext.
		for (ImageStyle singleImageStyle : favArrList) {
			filetxt += singleImageStyle.Image.toString() + " ";
		}
		
		for(int i=0; i<ConstantUtil.RETRY_TIME; i++)
		{
        try {
				MultipartEntity entity = new MultipartEntity();
	            entity.addPart("username", new StringBody(useid));
	            entity.addPart("filetext", new StringBody(filetxt));
	            httppost.setEntity(entity);
	            HttpResponse response = httpclient.execute(httppost);
		
					if (200 == response.getStatusLine().getStatusCode()) {

						// As in fetchFavorateList, set before reading, so only a JSONException
						// puts it back to 0.
						result = 1;
	
						StringBuilder builder = new StringBuilder();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(response.getEntity().getContent()));
						String line = reader.readLine();
						while (line != null) {
							builder.append(line);
							line = reader.readLine();
						}
	
						CustomDebug.CustomLogLow("cat", ">>>>>>" + builder.toString());
	
						// Same layout as the message replies, under fileinfo and fileinfolist with
						// fileN keys: element 0 holds the count as nested JSON and element i holds
						// file(i-1).
						JSONObject jsnBuilder = new JSONObject(builder.toString());
			            JSONObject jso = jsnBuilder.getJSONObject("fileinfo");
			            JSONArray jsa = jso.getJSONArray("fileinfolist");
	
				            jso = (JSONObject) jsa.opt(0);
				            String strCount = jso.getString("count");
				
				            jso = new JSONObject(strCount);
				            int count = jso.getInt("count");

				            for (int i1 = 1; i1 <= count; ++i1){
				                jso = (JSONObject) jsa.opt(i1);
	
				                String strMSG = jso.getString("file" + (i1 - 1));
				                jso = new JSONObject(strMSG);
	
				                ImageStyle favImageStyle = new ImageStyle();
				                favImageStyle.parseJsonFetchInfo(jso);
	
				                favThumbArrList.add(favImageStyle);
	
				            }
							
						return result;
							
					}
					
	            response.getEntity().consumeContent(); // a refused reply frees the connection for the next try
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } catch (JSONException e) {
                result = 0; // a reply that does not parse is no success
                CustomDebug.CustomLogLow("JSONException",e.toString());
            }
	            
			// Retry for certain time after sleep
			try {
				long sleepMillis = ConstantUtil.RETRY_INTERVAL;
				CustomDebug.CustomLogLow("RegisterToServer", "Sleeping " + sleepMillis + " millisecs for next retry.");
				Thread.sleep(sleepMillis);
			}
			catch (InterruptedException interruptedException) {
				// Do nothing.
			}
        }
		
		return result;
	}
	
	public static String GenGradeImageCMD(){
		String result = SERVER_ADDRESS+"/"+GRADE_IMAGE_CMD;
		return result;
	}
	
	// api/user/grade
	public static boolean GradeImage(String useid, String favid, int grade, ImageStyle resultStyle){
		// Sends useid's grade for the image favid and, on status 200, fills resultStyle from the
		// reply's file object; returns true only after a 200 reply. A new client and request are
		// built for each attempt.
		boolean result = false;
		String cmd = "";
		
		for(int i=0; i<ConstantUtil.RETRY_TIME; i++)
		{
			try {
				cmd = GenGradeImageCMD();
				HttpClient httpClient = HttpApi.getHttpClient();
				HttpPost httppost = new HttpPost(cmd);
		        MultipartEntity entity = new MultipartEntity();
		        entity.addPart("username", new StringBody(useid));
		        entity.addPart("id", new StringBody(favid));
		        // The grade goes out as its decimal string under degree, e.g. 5 becomes "5"; no
		        // range is checked here.
		        entity.addPart("degree", new StringBody(grade+""));
		        httppost.setEntity(entity);
	
				HttpResponse response = httpClient.execute(httppost);
	
				if (response.getStatusLine().getStatusCode() == 200) {
			         
					CustomDebug.CustomLogLow("success",cmd);
					// As in AddFav, an IOException while reading keeps true, while a
					// JSONException, printed as a stack trace here, sets false.
					result = true;
					StringBuilder builder = new StringBuilder();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(response.getEntity().getContent()));
					String line = reader.readLine();
					while (line != null) {
						builder.append(line);
						line = reader.readLine();
					}
					
					CustomDebug.CustomLogLow("cat", ">>>>>>" + builder.toString());
	
					// {"file":{"ID":"cc351efb-e190-4622-96e0-f4150990e2f6","degree":5,"totalDegree":5,"name":"new name","desc":"thuma","size":"506631","info":"high","type":"image","time":"2014-04-10T08:39:43+0800","path":""}}
					JSONObject jsnBuilder = new JSONObject(builder.toString());
					JSONObject jso = jsnBuilder.getJSONObject("file");
					
					resultStyle.parseJsonFetchInfo(jso);
					
					return result;
				}
				
			} catch (MalformedURLException e) {
				CustomDebug.CustomLogLow("sb", "MalformedURLException");
				
			} catch (IOException e) {
				CustomDebug.CustomLogLow("sb", "IOException");
				
			}catch (JSONException e) {
	            result = false; // a reply that does not parse is no success
	            e.printStackTrace();
	        }
			// Retry for certain time after sleep
			try {
				long sleepMillis = ConstantUtil.RETRY_INTERVAL;
				CustomDebug.CustomLogLow("RegisterToServer", "Sleeping " + sleepMillis + " millisecs for next retry.");
				Thread.sleep(sleepMillis);
			}
			catch (InterruptedException interruptedException) {
				// Do nothing.
			}
		}
		
		return result;
	}
	
	public static String GenGetGradeCMD(){
		String result = SERVER_ADDRESS+"/"+GET_GRADE_CMD;
		return result;
	}
	/**
	 * Reads useid's per-file grades and appends one ImageGrade per file entry to imageGradeList;
	 * returns 1 after a 200 reply, else 0. The reply is a bare JSON array, unlike the
	 * object-wrapped replies elsewhere.
	 */
	public static int fetchGradeList(ArrayList<ImageGrade> imageGradeList, String useid){
		
		String cmd = GenGetGradeCMD();
		int result = 0;
		HttpClient httpclient = HttpApi.getHttpClient();
		HttpPost httppost = new HttpPost(cmd);
        
		for(int i=0; i<ConstantUtil.RETRY_TIME; i++)
		{
        try {
				MultipartEntity entity = new MultipartEntity();
	            entity.addPart("username", new StringBody(useid));
	            httppost.setEntity(entity);
	            HttpResponse response = httpclient.execute(httppost);
		
					if (200 == response.getStatusLine().getStatusCode()) {
						
						StringBuilder builder = new StringBuilder();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(response.getEntity().getContent()));
						String line = reader.readLine();
						while (line != null) {
							builder.append(line);
							line = reader.readLine();
						}
						
						// Set only after the whole body is read, so an IOException while reading
						// leaves result at 0 and the next attempt runs.
						result = 1;
						
						// [{"file":"cc351efb-e190-4622-96e0-f4150990e2f6","grade":0},{"file":"fc9bc498-5bf5-4c66-86fd-00d229a0932a","grade":0},{"totalnum":2}]
						
						CustomDebug.CustomLogLow("cat", ">>>>>>" + builder.toString());
						JSONArray jsgBuilder = new JSONArray(builder.toString());
						// Example: [{file a, grade 0}, {file b, grade 0}, {totalnum 2}] has length
						// 3, so entries 0 and 1 are read; an empty array gives count 0 and a loop
						// bound of -1, adding nothing.
						int count = jsgBuilder.length();
						
						// The file entries come first; the last entry is the total.
						for(int i1=0; i1<count-1; i1++)
						{
							CustomDebug.CustomLogLow("cat", ">>>>>>111" + ((JSONObject) jsgBuilder.opt(i1)).toString());
							ImageGrade imageGrade = new ImageGrade();
							imageGrade.ImageID = ((JSONObject) jsgBuilder.opt(i1)).getString("file");
							// getInt also accepts a numeric string such as "4" for the grade.
							imageGrade.ImageGrade = ((JSONObject) jsgBuilder.opt(i1)).getInt("grade");
							imageGradeList.add(imageGrade);
						}
						return result;
					}
					
	            response.getEntity().consumeContent(); // a refused reply frees the connection for the next try
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } catch (JSONException e) {
                result = 0; // a reply that does not parse is no success
                CustomDebug.CustomLogLow("JSONException",e.toString());
            }
	            
           // Retry for certain time after sleep
			try {
				long sleepMillis = ConstantUtil.RETRY_INTERVAL;
				CustomDebug.CustomLogLow("RegisterToServer", "Sleeping " + sleepMillis + " millisecs for next retry.");
				Thread.sleep(sleepMillis);
			}
			catch (InterruptedException interruptedException) {
				// Do nothing.
			}
        }
	return result;
	}
	
	
	public static String GenGetImageInfoCMD(){
		String result = SERVER_ADDRESS+"/"+GET_IMAGE_INFO_CMD;
		return result;
	}
	
	/**
	 * Updates the ImageStyle objects already in fileArrList in place from the server's info for
	 * their ids; nothing is added or removed. Returns 1 after a 200 reply, else 0.
	 */
	public static int fetchFileInfoList(ArrayList<ImageStyle> fileArrList, String useid){
		
		String cmd = GenGetImageInfoCMD();
		int result = 0;
		HttpClient httpclient = HttpApi.getHttpClient();
		HttpPost httppost = new HttpPost(cmd);
        
		
		//Combine all the ID together for fetching the file info.
		String filetxt = "";
		// Same space-joined id list as fetchFavorateThumbList: ids a and b give "a b ".
		for (ImageStyle singleImageStyle : fileArrList) {
			filetxt += singleImageStyle.Image.toString() + " ";
		}
		
		for(int i=0; i<ConstantUtil.RETRY_TIME; i++)
		{
        try {
				MultipartEntity entity = new MultipartEntity();
	            entity.addPart("username", new StringBody(useid));
	            entity.addPart("filetext", new StringBody(filetxt));
	            httppost.setEntity(entity);
	            HttpResponse response = httpclient.execute(httppost);
		
					if (200 == response.getStatusLine().getStatusCode()) {

						// Set before reading, so only a JSONException puts it back to 0; an
						// IOException while reading keeps 1.
						result = 1;
	
						StringBuilder builder = new StringBuilder();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(response.getEntity().getContent()));
						String line = reader.readLine();
						while (line != null) {
							builder.append(line);
							line = reader.readLine();
						}
	
						CustomDebug.CustomLogLow("cat", ">>>>>>" + builder.toString());
	
						JSONObject jsnBuilder = new JSONObject(builder.toString());
			            JSONObject jso = jsnBuilder.getJSONObject("fileinfo");
			            JSONArray jsa = jso.getJSONArray("fileinfolist");
	
				            jso = (JSONObject) jsa.opt(0);
				            String strCount = jso.getString("count");
				
				            jso = new JSONObject(strCount);
				            int count = jso.getInt("count");
				            
				            //Parse json to file info.
				            for (int i1 = 1; i1 <= count; ++i1){
				                jso = (JSONObject) jsa.opt(i1);
	
				                String strMSG = jso.getString("file" + (i1 - 1));
				                jso = new JSONObject(strMSG);
				                
				                ImageStyle tempImageStyle = null;
				                // Get the correct file info from the json.
				                String jsonFileID = jso.getString("fileID");
				                for (ImageStyle imageStyle : fileArrList) {
									if(imageStyle.Image.toString().equals(jsonFileID))
										{
											tempImageStyle = imageStyle;
											break;
										}
								}		                
				                // Parse json detail.
				                if(tempImageStyle != null)
									tempImageStyle.parseJsonFetchInfo(jso);
				            }	
				            
							
						return result;
							
					}
					
	            response.getEntity().consumeContent(); // a refused reply frees the connection for the next try
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } catch (JSONException e) {
                result = 0; // a reply that does not parse is no success
                CustomDebug.CustomLogLow("JSONException",e.toString());
            }
	            
			// Retry for certain time after sleep
			try {
				long sleepMillis = ConstantUtil.RETRY_INTERVAL;
				CustomDebug.CustomLogLow("RegisterToServer", "Sleeping " + sleepMillis + " millisecs for next retry.");
				Thread.sleep(sleepMillis);
			}
			catch (InterruptedException interruptedException) {
				// Do nothing.
			}
        }
		
		return result;
	}
	
	public static String GenGetRankListCMD(){
		String result = SERVER_ADDRESS+"/"+GET_RANK_LIST_CMD;
		return result;
	}
	
	/**
	 * Appends one ImageStyle per ranked file in the reply to rankArrList, keeping what the list
	 * held before; returns 1 after a 200 reply, else 0.
	 */
	public static int fetchRankList(ArrayList<ImageStyle> rankArrList, String useid){
		
		String cmd = GenGetRankListCMD();
		int result = 0;
		// The size before any attempt marks where this call's entries begin, so a failed parse can
		// drop exactly what that attempt appended and leave the caller's earlier entries.
		int listSize = rankArrList.size();
		HttpClient httpclient = HttpApi.getHttpClient();
		HttpPost httppost = new HttpPost(cmd);
        
		for(int i=0; i<ConstantUtil.RETRY_TIME; i++)
		{
        try {
				MultipartEntity entity = new MultipartEntity();
	            entity.addPart("username", new StringBody(useid));
	            httppost.setEntity(entity);
	            HttpResponse response = httpclient.execute(httppost);
		
					if (200 == response.getStatusLine().getStatusCode()) {

						result = 1;
	
						StringBuilder builder = new StringBuilder();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(response.getEntity().getContent()));
						String line = reader.readLine();
						while (line != null) {
							builder.append(line);
							line = reader.readLine();
						}
	
						CustomDebug.CustomLogLow("cat", ">>>>>>" + builder.toString());
	
						JSONObject jsnBuilder = new JSONObject(builder.toString());
			            JSONObject jso = jsnBuilder.getJSONObject("fileinfo");
			            JSONArray jsa = jso.getJSONArray("fileinfolist");
	
				            jso = (JSONObject) jsa.opt(0);
				            String strCount = jso.getString("count");
				
				            jso = new JSONObject(strCount);
				            // With count 2 the loop below reads elements 1 and 2 under file0 and
				            // file1.
				            int count = jso.getInt("count");
				            
				            CustomDebug.CustomLogLow("cat", ">>>>>>count = " + count);
	
				            for (int i1 = 1; i1 <= count; ++i1){
				                jso = (JSONObject) jsa.opt(i1);
	
				                String strMSG = jso.getString("file" + (i1 - 1));
				                jso = new JSONObject(strMSG);
	
				                ImageStyle tempImageStyle = new ImageStyle();
				                tempImageStyle.parseJsonFetchInfo(jso);
				                rankArrList.add(tempImageStyle);
				            }
				            
							
						return result;
							
					}
					
	            response.getEntity().consumeContent(); // a refused reply frees the connection for the next try
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } catch (JSONException e) {
                result = 0; // a reply that does not parse is no success
                rankArrList.subList(listSize, rankArrList.size()).clear(); // the retry reads the whole list again
                CustomDebug.CustomLogLow("JSONException",e.toString());
            }
	            
			// Retry for certain time after sleep
			try {
				long sleepMillis = ConstantUtil.RETRY_INTERVAL;
				CustomDebug.CustomLogLow("RegisterToServer", "Sleeping " + sleepMillis + " millisecs for next retry.");
				Thread.sleep(sleepMillis);
			}
			catch (InterruptedException interruptedException) {
				// Do nothing.
			}
        }
		
		// Reached only when every attempt failed; result is 0 unless an IOException hit after
		// result was set to 1 at the 200 check.
		return result;
	}
}
