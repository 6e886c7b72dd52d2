/*
 * Hosts the Cocos2d-x game as an Android activity and sets up the ad, purchase and analytics
 * helpers, then plays a title sound once on the first resume. The game sends requests as Messages
 * with codes 1024 to 1028, each carrying a comma-separated string under "param". These requests
 * create or update rows in the Parse "Score" table, or build leaderboard strings from chains of
 * background queries. Replies go back through WJUtilsBaiduMSSP.callbackWithNotification. The
 * leaderboard reply for code 1026 is gated by four readiness flags, which live on the activity and
 * are reset at the start of each such request.
 */
package com.meldanex.petwaterpark;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.widget.AbsoluteLayout;

import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

import org.OpenUDID.OpenUDID_manager;
import org.cocos2dx.lib.Cocos2dxActivity;

import wj.utils.WJUtils;
import wj.utils.WJUtilsBaiduMSSP;
import wj.utils.WJUtilsInterface;

public class PetWaterPark extends Cocos2dxActivity implements WJUtilsInterface{

	static {
		// Loads the native library "game" when the class is initialised, before any activity
		// method runs.
		System.loadLibrary("game");
	}
	
	/**
	 * Helper that owns banners, interstitials, purchases and platform lifecycle hooks. It is
	 * created in onCreate, and every later lifecycle method forwards to it.
	 */
	private WJUtilsBaiduMSSP utils;
	/**
	 * Name of the Parse class that holds one score row per user; every query in this activity
	 * targets it.
	 */
	private static final String SCORE_TABLE_NAME = "Score";
	private static final String TABLE_ROWS_USER_ID = "userId";
	private static final String TABLE_ROWS_USER_NAME = "userName";
	private static final String TABLE_ROWS_PET_ID = "petId";
	private static final String TABLE_ROWS_UD_ID = "udid";
	private static final String TABLE_ROWS_MAC = "mac";
	private static final String TABLE_ROWS_IFA = "ifa";
	/**
	 * Per-game score columns; the game names one of these as the "type" argument when it asks for
	 * a ranking.
	 */
	private static final String TABLE_ROWS_GAME_1 = "game1";
	private static final String TABLE_ROWS_GAME_2 = "game2";
	private static final String TABLE_ROWS_GAME_3 = "game3";
	private static final String TABLE_ROWS_GAME_4 = "game4";
	private static final String TABLE_ROWS_GAME_5 = "game5";
	private static final String TABLE_ROWS_GAME_6 = "game6";
	private static final String TABLE_ROWS_GAME_7 = "game7";
	private static final String TABLE_ROWS_GAME_8 = "game8";
	private static final String TABLE_ROWS_GAME_9 = "game9";
	private static final String TABLE_ROWS_TOTAL_SCORE = "totalScore";
	private static final String PLAT_FORM_NAME = "platform";
	/**
	 * Notification name for the four-part leaderboard reply to code 1026.
	 */
	private static final String GET_SCORE_CALLBACK_NOTIFIC = "getScoreNotification";
	/**
	 * Notification name for the short one-game ranking reply to code 1027.
	 */
	private static final String GET_SCORE_TOP_CALLBACK_NOTIFIC = "getScoreTopNotification";
	/**
	 * Bundle key under which each game request stores its comma-separated argument string.
	 */
	private static final String MESSAGE_PARAM_TAG = "param";
	
	/**
	 * Tags that label each entry in the one-game ranking reply built by getGameRankWithGameScore.
	 */
	private static final String TOP_THREE_OWN_TAG = "own";
	private static final String TOP_THREE_HIGHER_TAG = "higher";
	private static final String TOP_THREE_HIGH_TAG = "high";
	private static final String TOP_THREE_LOW_TAG = "low";
	
	
	/**
	 * Slots in pushNotificStatus. The 1026 reply is sent only after the top-ten list, the lower
	 * neighbour, the user's own row and the higher neighbour are all marked ready.
	 */
	private static final int PUSH_TOP_10_INDEX = 0;
	private static final int PUSH_LOW_SCORE_INDEX = 1;
	private static final int PUSH_OWN_SCORE_INDEX = 2;
	private static final int PUSH_GREAT_SCORE_INDEX = 3;
	
	/**
	 * Readiness flags indexed by the PUSH_* constants. They are cleared at the start of a 1026
	 * request and set as each background query finishes.
	 */
	boolean [] pushNotificStatus = new boolean[4];
	private MediaPlayer mplayer;
	/**
	 * Makes sure the title sound plays only on the first resume, not each time the activity
	 * returns to the foreground.
	 */
	private boolean isFirstRun = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		utils = new WJUtilsBaiduMSSP();
		utils.setFlurryEnabled(false);
		utils.start(this);
		utils.startBanner();	
		utils.startInterstitial();
		utils.registerIap();
		
		// Parse has to be initialised here, before any message handler below issues a query or
		// calls saveEventually.
		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
		
		//sound play
		mplayer = MediaPlayer.create(this, R.raw.titlesound);
		mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mplayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		utils.unRegisterIap();
		mplayer.release();
	}	
	
	@Override
	protected void onStart() {
		super.onStart();
		utils.onStart();
		
		// Sets Umeng's session-continue interval to 30 000 ms.
		MobclickAgent.setSessionContinueMillis(30*1000L);
	}

	@Override
	protected void onPause() {
		utils.onPause();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		utils.onResume(R.drawable.splash);
		MobclickAgent.onResume(this);
		super.onResume();
		
		// The flag is cleared before starting playback, so a failure inside the try block still
		// stops later resumes from trying again.
		if(isFirstRun){
			isFirstRun = false;
			try {
				mplayer.start();
				mplayer.setLooping(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStop() {
		utils.onStop();
		super.onStop();
	}

	@Override
	public void iapSuccess(String sku) {
		
	}

	@Override
	public void moregameDialogOpened() {
		
	}

	@Override
	public void moregameAppClicked(String mgid) {
		
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards results to the helper, which needs them for purchase flows it started.
		utils.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onBackPressed() {
		// The helper returns "1" when it has consumed the back press itself. Only for any other
		// result does the activity's default back handling run.
		String ret = WJUtils.onBackPressed();
		if (!"1".equals(ret)) {
			super.onBackPressed();
		}
	}


	@Override
	public Activity getActivity() {
		return this;
	}


	@Override
	public AbsoluteLayout getLayout() {
		// The layout comes from the helper, which places its banner views there.
		return utils.getAbsLayout();
	}

	@Override
	public boolean isUnity() {
		// The remaining interface members report that this host is not Unity and that it does not
		// handle the AR dialogs.
		return false;
	}

	@Override
	public boolean onBeforeShowARDialogPrompt(String msg) {
		return false;
	}


	@Override
	public boolean onShowARCameraDialog(Uri pictureUri, String msg) {
		return false;
	}


	@Override
	public void unityCallback(int tag, String paramString, int status) {
	}


	/**
	 * Handles game requests by message code and returns true when the code was one of 1024 to
	 * 1028, so the caller knows the message was consumed. A missing "param" string or too few
	 * comma-separated fields would throw, because nothing checks them.
	 */
	@Override
	public boolean onBeforeHandleMessage(Message msg) {
		
		boolean b = false;
		// 1024 creates a new score row. Example param: "u1,name,p3,10,20,30,40,50,60,70,80,90,450"
		// gives userId u1, petId p3, game1..game9 of 10..90 and a total of 450.
		if (msg.what == 1024) {
			
			String paramInfo = msg.getData().getString(MESSAGE_PARAM_TAG);
			String[] strArray = paramInfo.split(",");
			String userID = strArray[0];
			String userName =  strArray[1];
			String petID =  strArray[2];
			int game1Score =  Integer.parseInt(strArray[3]);
			int game2Score = Integer.parseInt(strArray[4]);
			int game3Score = Integer.parseInt(strArray[5]);
			int game4Score =  Integer.parseInt(strArray[6]);
			int game5Score =  Integer.parseInt(strArray[7]);
			int game6Score = Integer.parseInt(strArray[8]);
			int game7Score = Integer.parseInt(strArray[9]);
			int game8Score = Integer.parseInt(strArray[10]);
			int game9Score =  Integer.parseInt(strArray[11]);
			int totalScore =  Integer.parseInt(strArray[12]);
			
			// Device identifiers are read here, not sent by the game, so each row records the
			// device that created it.
			String udid = OpenUDID_manager.getOpenUDID();	
			String macSHA1 = WJUtils.getMacSHA1();
			
			ParseObject scoreRow = new ParseObject(SCORE_TABLE_NAME);
			         scoreRow.put(TABLE_ROWS_USER_ID, userID);
			         scoreRow.put(TABLE_ROWS_USER_NAME, userName);
			         scoreRow.put(TABLE_ROWS_PET_ID, petID);
			         scoreRow.put(TABLE_ROWS_UD_ID, udid);
			         scoreRow.put(TABLE_ROWS_MAC, macSHA1);
			         scoreRow.put(TABLE_ROWS_IFA, "");
			         scoreRow.put(TABLE_ROWS_GAME_1, game1Score);
			         scoreRow.put(TABLE_ROWS_GAME_2, game2Score);
			         scoreRow.put(TABLE_ROWS_GAME_3, game3Score);
			         scoreRow.put(TABLE_ROWS_GAME_4, game4Score);
			         scoreRow.put(TABLE_ROWS_GAME_5, game5Score);
			         scoreRow.put(TABLE_ROWS_GAME_6, game6Score);
			         scoreRow.put(TABLE_ROWS_GAME_7, game7Score);
			         scoreRow.put(TABLE_ROWS_GAME_8, game8Score);
			         scoreRow.put(TABLE_ROWS_GAME_9, game9Score);
			         scoreRow.put(TABLE_ROWS_TOTAL_SCORE, totalScore);
			         scoreRow.put(PLAT_FORM_NAME, utils.getPlatformName());
			         // saveEventually lets Parse keep the row and send it once the network is
			         // available, so this method returns without waiting.
			         scoreRow.saveEventually();
			
			b = true;
		}else if(msg.what == 1025){
			
			String paramInfo = msg.getData().getString(MESSAGE_PARAM_TAG);
			String[] strArray = paramInfo.split(",");
			
			String userID = strArray[0];
			
			// These are final because the background callback below reads them after this method
			// has returned.
			final int game1Score = Integer.parseInt(strArray[1]);
			final int game2Score = Integer.parseInt(strArray[2]);
			final int game3Score = Integer.parseInt(strArray[3]);
			final int game4Score = Integer.parseInt(strArray[4]);
			final int game5Score = Integer.parseInt(strArray[5]);
			final int game6Score = Integer.parseInt(strArray[6]);
			final int game7Score = Integer.parseInt(strArray[7]);
			final int game8Score = Integer.parseInt(strArray[8]);
			final int game9Score = Integer.parseInt(strArray[9]);
			final int totalScore = Integer.parseInt(strArray[10]);
			
			ParseQuery<ParseObject>query = ParseQuery.getQuery(SCORE_TABLE_NAME);
			query.whereEqualTo(TABLE_ROWS_USER_ID, userID);
			query.getFirstInBackground(new GetCallback<ParseObject>() {

				
				@Override
				public void done(ParseObject scoreRow, ParseException e) {
					if (scoreRow != null) {
						
						scoreRow.put(TABLE_ROWS_GAME_1, game1Score);
						scoreRow.put(TABLE_ROWS_GAME_2, game2Score);
						scoreRow.put(TABLE_ROWS_GAME_3, game3Score);
						scoreRow.put(TABLE_ROWS_GAME_4, game4Score);
						scoreRow.put(TABLE_ROWS_GAME_5, game5Score);
						scoreRow.put(TABLE_ROWS_GAME_6, game6Score);
						scoreRow.put(TABLE_ROWS_GAME_7, game7Score);
						scoreRow.put(TABLE_ROWS_GAME_8, game8Score);
						scoreRow.put(TABLE_ROWS_GAME_9, game9Score);
						scoreRow.put(TABLE_ROWS_TOTAL_SCORE, totalScore);
						
						scoreRow.saveEventually();
					}
				}
			});
			b = true;
		}else  if(msg.what == 1026){
			
			// The flags are cleared first, so the reply cannot go out until this request's own
			// parts have finished.
			onSetWholePushNotificStatus(false);
			
			String paramInfo = msg.getData().getString(MESSAGE_PARAM_TAG);
			String[] strArray = paramInfo.split(",");
			
			final String userID = strArray[0];
			// type is a column name such as "game3" or "totalScore". It is used both to read
			// scores and to sort the query.
			final String type = strArray[1];
			
			//inner query for score
			ParseQuery<ParseObject>queryScore = ParseQuery.getQuery(SCORE_TABLE_NAME);
			queryScore.whereEqualTo(TABLE_ROWS_USER_ID, userID);
			queryScore.getFirstInBackground(new GetCallback<ParseObject>() {

				
				@Override
				public void done(ParseObject userScoreRow, ParseException e) {
					if (userScoreRow != null) {
						
						// The user's own score in the chosen column is needed later as the bound
						// for the neighbour lookups.
						final String userScore = String.valueOf(userScoreRow.getInt(type));
						
						ParseQuery<ParseObject>query = ParseQuery.getQuery(SCORE_TABLE_NAME);
						query.orderByDescending(type);
						// Twelve rows let the code tell apart a user ranked 1 to 10, ranked 11 or
						// 12, or outside the fetched rows.
						query.setLimit(12);
						query.findInBackground(new FindCallback<ParseObject>() {

							@Override
							public void done(List<ParseObject> scoreRows, ParseException e) {
								// A null or empty result sends no reply at all.
								if (scoreRows != null) {
									if(scoreRows.size() >= 1){
										
										// Every reply starts with the column name, and each entry
										// is appended after it with a leading comma.
										final StringBuilder strBul = new StringBuilder(type);
										
										// Position-based handling is needed only when more than
										// ten rows exist. With ten or fewer rows, the whole list
										// already contains the user.
										if(scoreRows.size() > 10){
											
											int findRowNum = -1;
											
											// findRowNum is 1-based. Example: if the user's row is
											// the third fetched row, findRowNum is 3.
											for(int j = 0; j < scoreRows.size(); j++){
												String rowUserID = scoreRows.get(j).getString(TABLE_ROWS_USER_ID);
												
												if(rowUserID.equals(userID)){
												  findRowNum = j + 1;
												  break;
												}
											}
											
											//not among the fetched rows
											if(findRowNum == -1){
												
												// The user is outside the top twelve. The reply gets
												// ranks 1 to 10, then the higher neighbour, the
												// user's own row and the lower neighbour, through
												// the chain that starts in
												// onSetGreaterScoreIntoStringNotFind.
												onSetScoreIntoString(strBul, scoreRows, type,10);
												
												onSetGreaterScoreIntoStringNotFind(strBul,type,userScore,userID);
				
											}else if(findRowNum <= 9){//within the top nine
												
												// In this call only the top-ten flag becomes set, so
												// its push attempt sends nothing. The explicit
												// setting of all flags and the push that follow send
												// the reply exactly once.
												onSetScoreIntoString(strBul, scoreRows, type, 10);
												
												
												onSetWholePushNotificStatus(true);
												onPushNotification(strBul);		
												
											}else if(findRowNum == 10){//at the top ten
												
												// For rank 10, one extra row is included so that the
												// entry just below the user also appears.
												onSetScoreIntoString(strBul, scoreRows, type, 11);
												
												onSetWholePushNotificStatus(true);
												onPushNotification(strBul);												
												
											}
                                            else if(findRowNum == 11){//not arrive top ten
                                                
                                                // For rank 11, the eleven rows already include the
                                                // user and the row above. Only the lower neighbour
                                                // is still fetched, and onSetLowScoreIntoString then
                                                // sets the last flag and pushes.
                                                onSetScoreIntoString(strBul, scoreRows, type, 11);

												
												onSetPushNotificStatus(PUSH_OWN_SCORE_INDEX,true);
												onSetPushNotificStatus(PUSH_GREAT_SCORE_INDEX,true);

												onSetLowScoreIntoString(strBul,type,userScore,userID);
												
											}else if(findRowNum == 12){//last of the fetched rows
												
												// For rank 12, all twelve fetched rows are written,
												// and the lower neighbour is fetched beyond them.
												onSetScoreIntoString(strBul, scoreRows, type, 12);
												
												onSetPushNotificStatus(PUSH_OWN_SCORE_INDEX,true);
												onSetPushNotificStatus(PUSH_GREAT_SCORE_INDEX,true);
												
												onSetLowScoreIntoString(strBul,type,userScore,userID);
												
											}
											
										}else{
											
											// All flags are set before writing, so the single push
											// inside onSetScoreIntoString sends the reply. The -1
											// asks for every fetched row.
											onSetWholePushNotificStatus(true);
											onSetScoreIntoString(strBul, scoreRows, type, -1);
											
										}

									}
								}
							}
							
						});
						
						
					}
				}
			});
			
			b = true;
		}else if(msg.what == 1027){
			
			
			String paramInfo = msg.getData().getString(MESSAGE_PARAM_TAG);
			String[] strArray = paramInfo.split(",");
			final String userID = strArray[0];
			final String type = strArray[1];
			
			//inner query for score
			ParseQuery<ParseObject>queryScore = ParseQuery.getQuery(SCORE_TABLE_NAME);
			queryScore.whereEqualTo(TABLE_ROWS_USER_ID, userID);
			queryScore.getFirstInBackground(new GetCallback<ParseObject>() {

				
				@Override
				public void done(ParseObject userScoreRow, ParseException e) {
					if (e == null) {
						
						getGameRankWithGameScore(type,userScoreRow.getInt(type),userID);
						
					}
				}
			});
			
			b = true;
		}else if(msg.what == 1028){
			
			final String paramInfo = msg.getData().getString(MESSAGE_PARAM_TAG);
			final String[] strArray = paramInfo.split(",");
			
			final String userID = strArray[0];
			final String petID =  strArray[1];
			
			ParseQuery<ParseObject>query = ParseQuery.getQuery(SCORE_TABLE_NAME);
			query.whereEqualTo(TABLE_ROWS_USER_ID, userID);
			query.getFirstInBackground(new GetCallback<ParseObject>() {

				
				@Override
				public void done(ParseObject scoreRow, ParseException e) {
					if (e == null) {
						
						scoreRow.put(TABLE_ROWS_PET_ID, petID);
						scoreRow.saveEventually();
						
					}
				}
			});
			
			b = true;
		}else{
			b = false;
		}
		// false means the code was not one of these, and the message is left to the caller's
		// normal handling.
		return b;
	}	
	
	/**
	 * Sets all four readiness flags at once.
	 */
	private void onSetWholePushNotificStatus(boolean bl){
		
		for(int i = 0; i < 4;i++){
			pushNotificStatus[i] = bl;
		}
	}
	
	//set score obj into a  string of top ten
	private void onSetScoreIntoString(final StringBuilder strBul,final List<ParseObject> scoreRows,final String type,int rowNum){
		
		int num = 0;
		
		// -1 means every fetched row. Any other value is the number of rows to write.
		if(rowNum != -1){
			num = rowNum;
			if(rowNum > scoreRows.size()){
				rowNum = scoreRows.size();
			}
		}else{
			num = scoreRows.size();
		}

		for(int i = 0; i < num; i++){
			
			// Ranks are 1-based list positions, so the rows must already be in descending order of
			// the chosen column.
			onSetObjectIntoResultString(strBul,type,scoreRows.get(i),i + 1);
		}
		
		// Marks the top-ten part ready and tries to push. The push fires only if the other three
		// flags are already set.
		onSetPushNotificStatus(PUSH_TOP_10_INDEX,true);
		onPushNotification(strBul);
	}
	
	//set object value into string
	private void onSetObjectIntoResultString(final StringBuilder strBul,final String type,final ParseObject scoreRow,int rank){
		
		String userID = scoreRow.getString(TABLE_ROWS_USER_ID);
		String userName = scoreRow.getString(TABLE_ROWS_USER_NAME);
		String petID = scoreRow.getString(TABLE_ROWS_PET_ID);
		String score = String.valueOf(scoreRow.getInt(type));
		
		strBul.append(",");
		strBul.append(rank);
		strBul.append(",");
		strBul.append(userID);
		strBul.append(",");
		strBul.append(userName);
		strBul.append(",");
		strBul.append(petID);
		strBul.append(",");
		strBul.append(score);
	}
	
	
	//mark one part of the score list as ready
	private void onSetPushNotificStatus(int i,boolean b){
		
		pushNotificStatus[i] = b;
		
	}
	
	//when all parts are ready send score list to the game
	private void onPushNotification(final StringBuilder strBul){
		if(checkWholePushNotificStatus()){
			WJUtilsBaiduMSSP.callbackWithNotification(GET_SCORE_CALLBACK_NOTIFIC,strBul.toString());
		}
	}
	
	/**
	 * Returns true only when each of the four flags is set. It stops at the first flag that is
	 * unset.
	 */
	private boolean checkWholePushNotificStatus(){
		
		boolean b = true;
		
		for(int i = 0; i < 4;i++){
			if(pushNotificStatus[i] == false){
				b = false;
				break;
			}
		}
		
		return b;
	}

//when game don't find final score, game will try to find the nearest higher data
	private void onSetGreaterScoreIntoStringNotFind(final StringBuilder strBul, final String type, final String userScore, final String userID){
		
		ParseQuery<ParseObject>query = ParseQuery.getQuery(SCORE_TABLE_NAME);
		// Ascending order over scores at or above the user's, with the user excluded and a limit
		// of one, picks the lowest score that still reaches the user's, which is the row just
		// above them.
		query.whereGreaterThanOrEqualTo(type, Integer.parseInt(userScore));
		query.orderByAscending(type);
		query.whereNotEqualTo(TABLE_ROWS_USER_ID, userID);
		query.setLimit(1);
		query.getFirstInBackground(new GetCallback<ParseObject>() {

			@Override
			public void done(final ParseObject scoreRow, ParseException e) {
				// When the lookup reports an error, no higher row is written. The chain still
				// continues to the user's own row so the reply can complete.
				if (e != null) {	
					
					onSetPushNotificStatus(PUSH_GREAT_SCORE_INDEX,true);
					onSetEqualScoreIntoStringNotFind(strBul,type,userID,userScore);
					
				}else{//find a user with higher score
					
					ParseQuery<ParseObject> query = ParseQuery.getQuery(SCORE_TABLE_NAME);
				    query.whereGreaterThanOrEqualTo(type, Integer.parseInt(userScore));
				    query.whereNotEqualTo(TABLE_ROWS_USER_ID, userID);
				    // The count uses the same filter as the lookup, so it gives the found row's
				    // rank among the other users.
				    query.countInBackground(new CountCallback() {
				      public void done(int count, ParseException e) {				    	  
				        if (e == null) {				        	
				        	
				        	// count includes the found row itself. For example, if three others
				        	// are at or above the user, the nearest one is written with rank 3.
				        	onSetObjectIntoResultString(strBul,type,scoreRow,count);
				        	
							onSetPushNotificStatus(PUSH_GREAT_SCORE_INDEX,true);
							onSetEqualScoreIntoStringNotFind(strBul,type,userID,userScore);
				        	
				        }else{
				        	
				        	// If the count fails, the higher row is left out, but the part is
				        	// still marked ready and the chain goes on.
				        	onSetPushNotificStatus(PUSH_GREAT_SCORE_INDEX,true);
				        	onSetEqualScoreIntoStringNotFind(strBul,type,userID,userScore);
							
				        }
				      }
				    });					
					
				}
			}
		});
	}
	
	/**
	 * Writes the user's own row, ranked one past the count of other users at or above their score,
	 * then continues to the lower neighbour. If either query fails, the chain stops and no reply is
	 * pushed.
	 */
	private void onSetEqualScoreIntoStringNotFind(final StringBuilder strBul, final String type, final String userID, final String userScore){
		
		ParseQuery<ParseObject>query = ParseQuery.getQuery(SCORE_TABLE_NAME);
		query.whereEqualTo(TABLE_ROWS_USER_ID, userID);
		query.getFirstInBackground(new GetCallback<ParseObject>() {

			@Override
			public void done(final ParseObject ownOBJ, ParseException e) {
				if (e == null) {					
					
					ParseQuery<ParseObject> query = ParseQuery.getQuery(SCORE_TABLE_NAME);
				    query.whereGreaterThanOrEqualTo(type, Integer.parseInt(userScore));	  
				    query.whereNotEqualTo(TABLE_ROWS_USER_ID, userID);
				    query.countInBackground(new CountCallback() {
				      public void done(int count, ParseException e) {				    	  
				        if (e == null) {
				        		
				        	// count covers only other users at or above the score. Example: 14
				        	// others gives the user rank 15.
				        	onSetObjectIntoResultString(strBul,type,ownOBJ,count + 1);
				        	onSetPushNotificStatus(PUSH_OWN_SCORE_INDEX,true);
					        onSetLowScoreIntoStringNotFind(strBul,type,userScore,userID);
				        	
				        }  	        
				      }
				    });
					
					
				}
			}
		});
	}
	
	/**
	 * Finds the highest score at or below the user's, from another user, and ranks it one past the
	 * count of all rows at or above the user's score. It then marks the lower part ready and tries
	 * to push.
	 */
	private void onSetLowScoreIntoStringNotFind(final StringBuilder strBul, final String type, final String userScore, final String userID){
		
		ParseQuery<ParseObject>query = ParseQuery.getQuery(SCORE_TABLE_NAME);
		query.whereLessThanOrEqualTo(type, Integer.parseInt(userScore));
		query.orderByDescending(type);
		query.whereNotEqualTo(TABLE_ROWS_USER_ID, userID);
		query.setLimit(1);
		query.getFirstInBackground(new GetCallback<ParseObject>() {

			@Override
			public void done(final ParseObject scoreRow, ParseException e) {
				if (e == null) {	
					
					ParseQuery<ParseObject> query = ParseQuery.getQuery(SCORE_TABLE_NAME);
				    // Unlike the count in the higher lookup, this one does not exclude the user,
				    // so it already includes the user's own row. Example: 15 rows at or above the
				    // score gives the lower neighbour rank 16.
				    query.whereGreaterThanOrEqualTo(type, Integer.parseInt(userScore));
				    query.countInBackground(new CountCallback() {
				      public void done(int count, ParseException e) {				    	  
				        if (e == null) {				        	
				        	
				        	onSetObjectIntoResultString(strBul,type,scoreRow,count + 1);
							
						    onSetPushNotificStatus(PUSH_LOW_SCORE_INDEX,true);
							onPushNotification(strBul);
							
				        }else{
				        	
				        	onSetPushNotificStatus(PUSH_LOW_SCORE_INDEX,true);
							onPushNotification(strBul);
							
				        }
				      }
				    });
					
				}else{
					
					// With no lower row, for example when the user has the lowest score, the part
					// is still marked ready and the reply is pushed without it.
					onSetPushNotificStatus(PUSH_LOW_SCORE_INDEX,true);
					onPushNotification(strBul);
				}
			}
		});
	}
	

	//when not at top score set  the nearest lower score
	private void onSetLowScoreIntoString(final StringBuilder strBul, final String type, final String userScore, final String userID){
		
		ParseQuery<ParseObject>query = ParseQuery.getQuery(SCORE_TABLE_NAME);
		// Descending order over scores at or below the user's, with the user excluded and a limit
		// of one, picks the row just beneath them.
		query.whereLessThanOrEqualTo(type, Integer.parseInt(userScore));
		query.whereNotEqualTo(TABLE_ROWS_USER_ID, userID);
		query.orderByDescending(type);
		query.setLimit(1);
		query.getFirstInBackground(new GetCallback<ParseObject>() {

			@Override
			public void done(final ParseObject scoreRow, ParseException e) {
				if (e == null) {	
					
					ParseQuery<ParseObject> query = ParseQuery.getQuery(SCORE_TABLE_NAME);
				    query.whereGreaterThanOrEqualTo(type, Integer.parseInt(userScore));
				    // This count includes the user's row, so count + 1 places the lower neighbour
				    // directly after the user.
				    query.countInBackground(new CountCallback() {
				      public void done(int count, ParseException e) {				    	  
				        if (e == null) {				        	
				        	
				        	onSetObjectIntoResultString(strBul,type,scoreRow,count + 1);
							
				        	onSetPushNotificStatus(PUSH_LOW_SCORE_INDEX,true);
							onPushNotification(strBul);
							
				        }else{
				        	
				        	onSetPushNotificStatus(PUSH_LOW_SCORE_INDEX,true);
							onPushNotification(strBul);
							
				        }
				      }
				    });
					
				}else{
					
					// On a failed or empty lookup, only the lower entry is skipped. The reply is
					// still sent.
					onSetPushNotificStatus(PUSH_LOW_SCORE_INDEX,true);
					onPushNotification(strBul);
				}
			}
		});
	}
	
	
	
	
	//get top 3 score record in one game
	private void getGameRankWithGameScore(final String type, final int userScore, final String userID){
		
		ParseQuery<ParseObject> query = ParseQuery.getQuery(SCORE_TABLE_NAME);
	    // Only strictly higher scores count. Example: 4 rows above the user gives rank "5", and
	    // users with the same score share a rank.
	    query.whereGreaterThan(type, userScore);
	    query.countInBackground(new CountCallback() {
	      public void done(int count, ParseException e) {
	        if (e == null) {
	        	
	        	final String stringCount = String.valueOf(count + 1);
	        	
	        	final StringBuilder strBul = new StringBuilder(stringCount);
	        	
	        	// count 0 means no one scores higher, so the reply lists the user first and then
	        	// the two scores below.
	        	if(count == 0){
	        		
					ParseQuery<ParseObject>queryTopOne = ParseQuery.getQuery(SCORE_TABLE_NAME);
					queryTopOne.whereEqualTo(TABLE_ROWS_USER_ID, userID);
					queryTopOne.getFirstInBackground(new GetCallback<ParseObject>() {
			
						@Override
						public void done(final ParseObject scoreRow, ParseException e) {
							if (e == null) {
								
								intoResultStringEachGame(strBul,type,scoreRow,stringCount,TOP_THREE_OWN_TAG);
								
								ParseQuery<ParseObject>queryGreater = ParseQuery.getQuery(SCORE_TABLE_NAME);
								// These are the up to two other rows at or below the user's score,
								// in descending order.
								queryGreater.whereLessThanOrEqualTo(type, userScore);
								queryGreater.orderByDescending(type);
								queryGreater.whereNotEqualTo(TABLE_ROWS_USER_ID, userID);
								queryGreater.setLimit(2);
								queryGreater.findInBackground(new FindCallback<ParseObject>() {
			
									@Override
									public void done(final List<ParseObject> scoreRows, ParseException e) {
										if (e == null) {
											
											
											for(int i = 0; i < scoreRows.size(); i++){
												
												// The nearest row below is tagged "high" and the
												// next one "higher".
												if(i == 0){
													
													intoResultStringEachGame(strBul,type,scoreRows.get(i),stringCount,TOP_THREE_HIGH_TAG);
												}else{
													
													intoResultStringEachGame(strBul,type,scoreRows.get(i),stringCount,TOP_THREE_HIGHER_TAG);
													
												}	
											}
												// The reply is sent even if fewer than two rows were
												// found. A failed find sends nothing.
												WJUtilsBaiduMSSP.callbackWithNotification(GET_SCORE_TOP_CALLBACK_NOTIFIC,strBul.toString());
											
										}
									}
									
								});
							}
						}
					});  			
	        		
	        	}else{
	        		
	        		// Not first: the reply adds the neighbour above, the user and the neighbour
	        		// below.
	        		onAddLowGameScoreIntoStringEachGame(strBul,type,userScore,userID,stringCount);
	        	}
	        }
	      }
	    });
	}
	
	/**
	 * Appends one entry as ",tag,rank,userName,score". Example: ",own,5,<name>,300".
	 */
	private void intoResultStringEachGame(final StringBuilder strBul,final String type,final ParseObject scoreRow,String rowNum,String rowType){
		
		String userName = scoreRow.getString(TABLE_ROWS_USER_NAME);
		String score = String.valueOf(scoreRow.getInt(type));
		
		strBul.append(",");
		strBul.append(rowType);
		strBul.append(",");
		strBul.append(rowNum);
		strBul.append(",");
		strBul.append(userName);
		strBul.append(",");
		strBul.append(score);
	}
	
	/**
	 * Used when the user is not first. It appends the nearest other score at or above the user's,
	 * tagged "low", then the user's own row, then the nearest score at or below, tagged "high".
	 * The reply is sent even if no lower row exists. If the first or second lookup finds nothing,
	 * nothing is sent.
	 */
	private void onAddLowGameScoreIntoStringEachGame(final StringBuilder strBul, final String type, final int userScore, final String userID, final String rowNum){
		
		ParseQuery<ParseObject>queryLower = ParseQuery.getQuery(SCORE_TABLE_NAME);
		// Ascending order over other users at or above the user's score, with a limit of one,
		// picks the row just above the user.
		queryLower.whereGreaterThanOrEqualTo(type, userScore);
		queryLower.whereNotEqualTo(TABLE_ROWS_USER_ID, userID);
		queryLower.orderByAscending(type);
		queryLower.setLimit(1);
		queryLower.getFirstInBackground(new GetCallback<ParseObject>() {

			@Override
			public void done(final ParseObject scoreRow, ParseException e) {
                // The null check, not the exception, decides whether to go on, so an empty result
                // ends the request without a reply.
                if (scoreRow != null) {

                    intoResultStringEachGame(strBul,type,scoreRow,rowNum,TOP_THREE_LOW_TAG);
				
				    ParseQuery<ParseObject>queryOwn = ParseQuery.getQuery(SCORE_TABLE_NAME);
				    queryOwn.whereEqualTo(TABLE_ROWS_USER_ID, userID);
				    queryOwn.getFirstInBackground(new GetCallback<ParseObject>() {

									@Override
									public void done(final ParseObject scoreRow, ParseException e) {
                                        if (scoreRow != null) {
													
                                            intoResultStringEachGame(strBul,type,scoreRow,rowNum,TOP_THREE_OWN_TAG);
										
											ParseQuery<ParseObject>queryHigh = ParseQuery.getQuery(SCORE_TABLE_NAME);
											// Descending order over other users at or below the
											// user's score picks the row just beneath them.
											queryHigh.whereLessThanOrEqualTo(type, userScore);
											queryHigh.orderByDescending(type);
											queryHigh.whereNotEqualTo(TABLE_ROWS_USER_ID, userID);
											queryHigh.setLimit(1);
											queryHigh.getFirstInBackground(new GetCallback<ParseObject>() {
						
												@Override
												public void done(final ParseObject scoreRow, ParseException e) {
                                                    if (scoreRow != null) {

                                                        intoResultStringEachGame(strBul,type,scoreRow,rowNum,TOP_THREE_HIGH_TAG);
												
														WJUtilsBaiduMSSP.callbackWithNotification(GET_SCORE_TOP_CALLBACK_NOTIFIC,strBul.toString());
																									
													}else{
														
														// Without a lower row, the reply is sent with only
														// the row above and the user's own row.
														WJUtilsBaiduMSSP.callbackWithNotification(GET_SCORE_TOP_CALLBACK_NOTIFIC,strBul.toString());
													}
												}
											});													
										}
									}
                    });

				}
			}
		});
	}
}
